/*
 * Wraps whatever adapter is set in MenuAdapter, so every row becomes a SwipeMenuLayout. That is a
 * HorizontalScrollView holding the caller's item view, stretched to the list width, followed by a
 * menu strip off-screen to the right. On each bind the caller's adapter binds the content holder,
 * then SwipeMenuCreator fills fresh menus and the right one is rebuilt into the strip. Menu clicks
 * reach OnItemMenuClickListener with a SwipeMenuBridge for the row.
 */
package com.caldanor.icity.buscode.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 支持侧滑菜单的列表：每一行包在可横向滑动的容器里，左滑露出 SwipeMenuCreator 创建的右侧菜单。
 * （只有右侧菜单会显示）
 */
public class SwipeRecyclerView extends RecyclerView {

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnItemMenuClickListener mOnItemMenuClickListener;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        this.mOnItemMenuClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The wrapper is what the RecyclerView holds, so getAdapter() returns the MenuAdapter, not
        // the caller's adapter.
        super.setAdapter(new MenuAdapter(adapter));
    }

    /**
     * 包装调用方的适配器，为每一行加上菜单
     */
    private class MenuAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        MenuAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Every change from the wrapped adapter, however narrow, is forwarded as a full
            // data-set change, so all visible rows rebind.
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so the caller's onCreateViewHolder still receives
            // its own types.
            return mAdapter.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder contentHolder = mAdapter.onCreateViewHolder(parent, viewType);
            // The caller's item view becomes a child of the row. Each holder made here is a
            // MenuViewHolder, which the cast in onBindViewHolder relies on.
            return new MenuViewHolder(new SwipeMenuLayout(parent.getContext(), contentHolder.itemView), contentHolder);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MenuViewHolder menuHolder = (MenuViewHolder) holder;
            mAdapter.onBindViewHolder(menuHolder.contentHolder, position);
            // Both menus are created fresh on every bind, and only rightMenu's items are passed on
            // to the row.
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            if (mSwipeMenuCreator != null) {
                mSwipeMenuCreator.onCreateMenu(leftMenu, rightMenu, position);
            }
            menuHolder.menuLayout.setMenu(rightMenu.getMenuItems(), menuHolder);
        }
    }

    private static class MenuViewHolder extends ViewHolder {
        private final SwipeMenuLayout menuLayout;
        private final ViewHolder contentHolder;

        MenuViewHolder(SwipeMenuLayout menuLayout, ViewHolder contentHolder) {
            super(menuLayout);
            this.menuLayout = menuLayout;
            this.contentHolder = contentHolder;
        }
    }

    /**
     * 一行：内容占满列表宽度，菜单在右侧，松手时按滑出的距离展开或收起
     */
    class SwipeMenuLayout extends HorizontalScrollView {

        private final View mContentView;
        private final LinearLayout mMenuView;

        SwipeMenuLayout(Context context, View contentView) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            mContentView = contentView;
            // Width starts at 0 and is set in onMeasure. Height is copied from the item view's own
            // layout params, which must therefore be non-null.
            row.addView(contentView, new LinearLayout.LayoutParams(0, contentView.getLayoutParams().height));
            mMenuView = new LinearLayout(context);
            row.addView(mMenuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(row);
        }

        void setMenu(List<SwipeMenuItem> items, final ViewHolder holder) {
            // Rows are recycled, so a reused row is scrolled closed and its old menu views removed
            // before rebuilding.
            scrollTo(0, 0);
            mMenuView.removeAllViews();
            for (SwipeMenuItem item : items) {
                ImageView menuItemView = new ImageView(getContext());
                menuItemView.setBackgroundResource(item.getBackground());
                menuItemView.setImageResource(item.getImage());
                menuItemView.setScaleType(ImageView.ScaleType.CENTER);
                menuItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemMenuClickListener != null) {
                            // getAdapterPosition is read at click time, so the position matches
                            // the current data rather than the bind-time position.
                            mOnItemMenuClickListener.onItemClick(new SwipeMenuBridge(SwipeMenuLayout.this,
                                    SwipeMenuBridge.RIGHT_DIRECTION), holder.getAdapterPosition());
                        }
                    }
                });
                mMenuView.addView(menuItemView, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 内容宽度与列表一致，菜单在屏幕外
            mContentView.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int menuWidth = mMenuView.getWidth();
                // Snaps on release: with a 200 px menu, a row scrolled 120 px (past 100) opens to
                // 200, while one scrolled 80 px closes to 0. Returning true consumes the up or
                // cancel event.
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                return true;
            }
            return handled;
        }
    }
}
