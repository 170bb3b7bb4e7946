/*
 * Shows a collection of often-used apps as a RecyclerView list with one extra slot after the last
 * app, in two modes. In normal mode each app row loads its icon and an optional label. It can also
 * show an unread badge, picked by app code from messageCount. A tap builds an IcityBean and hands
 * it to ClickHelperUtil. In editing mode badges are hidden and each app gets a delete button. The
 * trailing slot shows a blank placeholder while the collection is below its appCount limit.
 * Removals and drag moves go to RemoveFromCollectionListener, and the adapter itself never edits
 * mSquareBean.list.
 */
package com.caldanor.icity.square.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;

/**
 * ItemTouchHelperAdapter supplies the drag callback handled in onItemMove.
 */
public class OfenUseAdater extends RecyclerView.Adapter<OfenUseAdater.SquareViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * getItemViewType returns COMMON_ITEM for every position, so every row, the trailing slot
     * included, is inflated from the same layout.
     */
    public static final int COMMON_HEADER = 1;          // header
    public static final int COMMON_ITEM = 2;          // normal item

    private static final String TAG = "OfenUseAdater";

    private Context mContext;
    private SquareBean mSquareBean;
    /**
     * Selects which branch dealSquareView takes. Change it through setEditing so that visible rows
     * are rebound.
     */
    private boolean isEditing = false;
    /**
     * Unread counts indexed by app code: 0 H_suishoupai, 1 H_gov_illegalBuilding, 2
     * H_gov_woodpecker, 3 H_gov_12345hotline. A null array turns badges off. When any of those
     * codes appears, the array needs at least four entries.
     */
    private int[] messageCount;

    /**
     * Rebinds every row, because switching modes changes the delete button, the badge and the
     * trailing slot of each visible row.
     */
    public void setEditing(boolean editing) {
        isEditing = editing;
        notifyDataSetChanged();
    }

    /**
     * The host's callbacks for deleting an app and for reporting a drag reorder.
     */
    public interface RemoveFromCollectionListener {
        void removeFromCollectionFromAdapter(SquareBean.SquareItemBean squareItemBean);

        void callClickFromAdapter();

        void notifyResultSquenceChanged(int fromPosition, int toPosition);
    }

    class SquareViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemRelativeLayout;
        private ImageView iconImageView;
        private ImageView labelImageView;
        private TextView nameTextView;
        private ImageView addImageView;
        private BadgeView badgeView;
        private TextView labelTextView;
        private RelativeLayout emptymageView;

        public SquareViewHolder(View itemView) {
            super(itemView);
            itemRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout_item);
            iconImageView = (ImageView) itemView.findViewById(R.id.image_view_icon);
            labelImageView = (ImageView) itemView.findViewById(R.id.image_view_label);
            nameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
            addImageView = (ImageView) itemView.findViewById(R.id.image_view_add);
            // The badge is built in code with the adapter's context rather than found in the item
            // layout. Binding attaches it to the label image through setTargetView.
            badgeView = new BadgeView(mContext);
            labelTextView = (TextView) itemView.findViewById(R.id.tv_application_label);
            emptymageView = itemView.findViewById(R.id.relative_layout_empty);
        }
    }

    public OfenUseAdater(Context context, SquareBean squareBean, int[] messageCount) {
        mContext = context;
        mSquareBean = squareBean;
        this.messageCount = messageCount;
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SquareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sq_section_application_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SquareViewHolder holder, int position) {
        dealSquareView(holder, position);
    }

    @Override
    public int getItemCount() {
        // Always one slot more than the app list, for the trailing placeholder. For example, 5
        // apps give 6 positions, and a null bean gives just 1.
        return mSquareBean != null ? 1 + mSquareBean.list.size() : 1;
    }

    private RemoveFromCollectionListener removeFromCollectionListener;

    private void dealSquareView(final SquareViewHolder holder, final int position) {
        // With no data, the single slot hides both the app row and the placeholder.
        if (mSquareBean == null) {
            holder.itemRelativeLayout.setVisibility(View.GONE);
            holder.emptymageView.setVisibility(View.GONE);
            return;
        }
        if (isEditing) {
            //设置remove按钮
            holder.badgeView.setVisibility(View.GONE);
            // appCount is held as a string and must contain a decimal integer for parseInt. It is
            // the limit compared against the number of collected apps.
            int appCount = Integer.parseInt(mSquareBean.appCount);

            int collectListSize = mSquareBean.list.size();
            //空白位
            if (position == collectListSize) {
                if (collectListSize < appCount) {
                    holder.emptymageView.setVisibility(View.VISIBLE);
                    holder.itemRelativeLayout.setVisibility(View.GONE);
                } else {
                    holder.emptymageView.setVisibility(View.GONE);
                    holder.itemRelativeLayout.setVisibility(View.GONE);
                }
            } else if (position < mSquareBean.list.size()) {
                final SquareBean.SquareItemBean squareItemBean = mSquareBean.list.get(position);
                if (squareItemBean != null) {
                    IcityPUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
                    holder.nameTextView.setText(squareItemBean.name);
                    // A label image from iconUrl wins over label text from iconContent. When both
                    // are empty, both label views are hidden.
                    if (TextUtils.isEmpty(squareItemBean.iconUrl)) {
                        if (TextUtils.isEmpty(squareItemBean.iconContent)) {
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.GONE);
                        } else {
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.VISIBLE);
                            holder.labelTextView.setText(squareItemBean.iconContent);
                        }
                    } else {
                        holder.labelImageView.setVisibility(View.VISIBLE);
                        holder.labelTextView.setVisibility(View.GONE);
                        PictureUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.iconUrl, holder.labelImageView,
                                R.drawable.square_icon_default, R.drawable.square_icon_default);
                    }
                }

                // 显示已经存在的应用
                holder.emptymageView.setVisibility(View.GONE);
                holder.itemRelativeLayout.setVisibility(View.VISIBLE);
                // setClickable(false) stops taps on a recycled row from reaching the jump listener
                // left there by an earlier normal-mode bind.
                holder.itemRelativeLayout.setBackgroundResource(R.color.color_F4F4F4);
                holder.itemRelativeLayout.setClickable(false);
                holder.addImageView.setVisibility(View.VISIBLE);
                // The position is stored as a tag so the click handler reads it when clicked and
                // looks up the item in the list as it is then.
                holder.addImageView.setTag(position);
                holder.addImageView.setImageResource(R.drawable.collection_del);
                holder.addImageView.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View view) {
                        if (removeFromCollectionListener != null) {
                            int tempPos = (int) view.getTag();
                            SquareBean.SquareItemBean mSquareItemBean = mSquareBean.list.get(tempPos);
                            removeFromCollectionListener.removeFromCollectionFromAdapter(mSquareItemBean);
                        }
                    }
                });
            }
        } else {
            // Normal mode. Only real app positions get content and a click action.
            if (position < mSquareBean.list.size()) {
                final SquareBean.SquareItemBean squareItemBean = mSquareBean.list.get(position);
                if (squareItemBean != null) {
                    IcityPUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
                    holder.nameTextView.setText(squareItemBean.name);
                    if (TextUtils.isEmpty(squareItemBean.iconUrl)) {
                        if (TextUtils.isEmpty(squareItemBean.iconContent)) {
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.GONE);
                        } else {
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.VISIBLE);
                            holder.labelTextView.setText(squareItemBean.iconContent);
                        }
                    } else {
                        holder.labelImageView.setVisibility(View.VISIBLE);
                        holder.labelTextView.setVisibility(View.GONE);
                        IcityPUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.iconUrl, holder.labelImageView,
                                R.drawable.square_icon_default, R.drawable.square_icon_default);
                    }
                    if (messageCount != null) {
                        int count = 0;
                        // The app code selects the count. For example, code H_gov_woodpecker reads
                        // messageCount[2]. Any other code keeps count 0, so no badge shows.
                        switch (squareItemBean.code) {
                            case "H_suishoupai":
                                count = messageCount[0];
                                break;
                            case "H_gov_illegalBuilding":
                                count = messageCount[1];
                                break;
                            case "H_gov_woodpecker":
                                count = messageCount[2];
                                break;
                            case "H_gov_12345hotline":
                                count = messageCount[3];
                                break;
                            default:
                                break;
                        }

                        // The holder keeps one badge. It is hidden on each bind and shown again
                        // only when count > 0, so a recycled row does not keep a stale badge.
                        BadgeView badgeView = holder.badgeView;
                        badgeView.setTargetView(holder.labelImageView);
                        badgeView.setBackgroundResource(R.drawable.sq_micro_app_message);
                        badgeView.setBadgeCount(count);
                        badgeView.setVisibility(View.GONE);
                        if (count > 0) {
                            badgeView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                holder.itemRelativeLayout.setVisibility(View.VISIBLE);
                holder.itemRelativeLayout.setBackgroundResource(R.drawable.sq_item_selector);
                holder.itemRelativeLayout.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View view) {
                        // Copies the tapped item into an IcityBean for the jump. The alias is used
                        // as the name when it is non-empty, and the item name otherwise.
                        IcityBean bean = new IcityBean();
                        bean.setType(squareItemBean.type);
                        bean.setCode(squareItemBean.code);
                        bean.setGotoUrl(squareItemBean.gotoUrl);
                        bean.setIsShare(squareItemBean.isShare);
                        bean.setLevel(squareItemBean.level);
                        if (!TextUtils.isEmpty(squareItemBean.alias)) {
                            bean.setName(squareItemBean.alias);
                        } else {
                            bean.setName(squareItemBean.name);
                        }
                        bean.setDescription(squareItemBean.description);
                        bean.setId(squareItemBean.id);
                        bean.setImgUrl(squareItemBean.imgUrl);
                        // Marks the jump as coming from this tab, using the string resource
                        // sq_tab.
                        bean.setFromPage(mContext.getString(R.string.sq_tab));
                        bean.isSupportShortcut = squareItemBean.isSupportShortcut;
                        bean.setSecurity(squareItemBean.security);
                        bean.isShowTopTitle = squareItemBean.isShowTopTitle;
                        bean.disableTip = squareItemBean.tip;
                        bean.appType = squareItemBean.appType;
                        bean.levelJson = squareItemBean.levelJson;
                        bean.hintJson = squareItemBean.hintJson;
                        ClickHelperUtil.getInstance().doJump(bean, false);
                    }
                });
                // In normal mode the delete button is hidden, but the tags are still refreshed to
                // this position.
                holder.itemRelativeLayout.setTag(position);
                holder.addImageView.setTag(position);
                holder.addImageView.setVisibility(View.GONE);
                holder.emptymageView.setVisibility(View.GONE);
            } else if (position == mSquareBean.list.size()) {
                holder.itemRelativeLayout.setVisibility(View.GONE);
                holder.emptymageView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Replaces the whole bean, which may be null, and rebinds every row.
     */
    public void setData(SquareBean squareBean) {
        mSquareBean = squareBean;
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Moves with a target at or past the trailing slot, or a source at the trailing slot, are
        // ignored. For example, with 3 apps any toPosition above 2 is dropped.
        int listSize = mSquareBean.list.size();
        if (toPosition < (listSize)) {
            if (fromPosition >= listSize) { // 空数据禁止移动
                return;
            }
        } else {
            return;
        }

        // The listener is called before notifyItemMoved without a null check, so
        // setRemoveFromCollectionListener must be called before any drag. This method only reports
        // and animates the move, and leaves mSquareBean.list unchanged.
        removeFromCollectionListener.notifyResultSquenceChanged(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Rebinds without replacing mSquareBean, for when the caller has changed the bean it passed
     * in.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    public void setRemoveFromCollectionListener(RemoveFromCollectionListener removeFromCollectionListener) {
        this.removeFromCollectionListener = removeFromCollectionListener;
    }

    @Override
    public int getItemViewType(int position) {
        return COMMON_ITEM;
    }
}
