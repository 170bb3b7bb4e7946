/*
 * Renders shortcut cells in one of several styles, chosen by the componentId passed at
 * construction, which is kept as shortCutType and returned as the view type for every position.
 * Styles 1 and 3 show at most nine items plus a trailing "more" cell, while styles 0 and 2 show
 * the plain list. getItemCount, bindView and itemClick each derive which position is the "more"
 * cell, so they must stay in step. Item cells show a corner label from an image URL or text, and
 * prefer the alias over the name.
 */
package com.caldanor.busi_home.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

public class ShortCutAdapter extends BaseHomeListAdapter<HomePageItemBean, ShortCutAdapter.ViewHolder> {
    private final static String TAG = "ShortCutAdapter";
    /**
     * 0是以前的样式，1是我的收藏样式，最多显示9个，第十个是更多,2是我的应用
     */
    private int shortCutType = 0;
    /**
     * Forwarded unchanged with every shortcut click.
     */
    private String MmoduleType;
    /**
     * Applied only in bindView's default branch, which covers styles outside 0 to 3. The value
     * must be a colour string that Color.parseColor accepts, or that call throws.
     */
    private String textColor;

    public ShortCutAdapter(String moduleType, RecyclerView recyclerView, int componentId) {
        super(recyclerView, componentId);
        // The component id doubles as the style number that every other method switches on.
        shortCutType = componentId;
        MmoduleType = moduleType;
        LogProxy.d(TAG, "shortCutType=" + shortCutType);
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Styles 1, 2 and 3 use the newer layout, and all other values use the original one. Both
        // layouts must contain the ids the ViewHolder looks up.
        if (viewType == 1 || viewType == 2 || viewType == 3) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_layout_short_cut_item_newtype, parent, false));
            return holder;
        } else {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_layout_short_cut_item, parent, false));
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has the same type, so an adapter instance only ever inflates one of the
        // two layouts.
        return shortCutType;
    }

    @Override
    protected void itemClick(AdapterEventListener listener, int position) {
        switch (shortCutType) {
            case 1:
            case 3: {
                // The same test bindView uses to choose the "more" cell. With 4 items the count is
                // 5, positions 0 to 3 send their item, and position 4 sends TRUE, null and -1.
                // With 12 items the count is 10 and position 9 is "more".
                if (position < getItemCount() - 1 && position < 9) {
                    listener.onShortCutClick(Boolean.FALSE, getItem(position), position, MmoduleType);
                } else {
                    listener.onShortCutClick(Boolean.TRUE, null, -1, MmoduleType);
                }
                break;
            }
            case 2: {
                listener.onShortCutClick(Boolean.FALSE, getItem(position), position, MmoduleType);
                break;
            }
            case 0: {
                listener.onShortCutClick(Boolean.FALSE, getItem(position), position, MmoduleType);
                break;
            }
            // Clicks in any other style are dropped without a callback.
            default: {
                break;
            }
        }
    }


    @Override
    protected void bindView(ViewHolder holder, int position) {
        switch (shortCutType) {
            case 1:
            case 3: {
                /**
                 * 我的收藏
                 */
                if (position < getItemCount() - 1 && position < 9) {
                    HomePageItemBean bean = getItem(position);
                    bindDataToView(holder, position, bean);
                } else if (position == getItemCount() - 1 || position == 9) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                    // Only style 1 sets a bottom margin on the "more" label, so style 3 keeps
                    // whatever margin the recycled holder last had.
                    if (shortCutType == 1){
                        params.bottomMargin = ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_40px);
                        holder.name.setLayoutParams(params);
                    }
                    holder.name.setText(ResourcesUtil.getString(recyclerView.getContext(), R.string.home_collection_more));
                    holder.icon.setImageResource(R.drawable.home_collection_more_2x);
                    // Both labels are hidden because the recycled holder may have shown one for an
                    // earlier item.
                    holder.labelImageView.setVisibility(View.GONE);
                    holder.labelTextView.setVisibility(View.GONE);
                } else {
                    return;
                }
                break;
            }
            case 2: {
                /**
                 * 我的应用
                 */
                bindDataToView(holder, position, getItem(position));
                break;
            }
            case 0: {
                bindDataToView(holder, position, getItem(position));
                break;
            }
            default: {
                // In this branch no item data is bound; only the optional text colour is applied.
                if (!TextUtils.isEmpty(textColor)) {
                    holder.name.setTextColor(Color.parseColor(textColor));
                }
                break;
            }
        }
        // The adapter itself handles the tap, and itemClick decides what it means.
        holder.itemView.setOnClickListener(this);
    }


    /**
     * Fills an item cell: the icon, then at most one corner label, then the name, and finally a
     * bottom margin that depends on the style and position.
     */
    private void bindDataToView(ViewHolder holder, int position, HomePageItemBean bean) {
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), bean.getImageUrl(), holder.icon);
        // The image label wins when iconUrl is set, then the text label when iconContent is set,
        // and otherwise both are hidden. Every branch sets both visibilities because holders are
        // reused.
        if (TextUtils.isEmpty(bean.iconUrl)) {
            if (TextUtils.isEmpty(bean.iconContent)) {
                holder.labelImageView.setVisibility(View.GONE);
                holder.labelTextView.setVisibility(View.GONE);
            } else {
                holder.labelImageView.setVisibility(View.GONE);
                holder.labelTextView.setVisibility(View.VISIBLE);
                holder.labelTextView.setText(bean.iconContent);
            }
        } else {
            holder.labelImageView.setVisibility(View.VISIBLE);
            holder.labelTextView.setVisibility(View.GONE);
            PictureUtils.loadPictureIntoViewAndDefaut(recyclerView.getContext(), bean.iconUrl, holder.labelImageView,
                    R.drawable.square_icon_default, R.drawable.square_icon_default);
        }
        // An empty or null alias falls back to name.
        if (!TextUtils.isEmpty(bean.alias)) {
            holder.name.setText(bean.alias);
        } else {
            holder.name.setText(bean.name);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        switch (shortCutType) {
            case 1: {
                /**
                 * 我的收藏
                 */
                if (getItemCount() > 5) {
                    if (position <= 4) {
                        params.bottomMargin = 0;
                    } else {
                        params.bottomMargin = ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_40px);
                    }
                } else {
                    params.bottomMargin = ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_40px);
                }
                break;
            }
            case 3: {
                params.bottomMargin = 0;
                break;
            }
            case 2: {
                /**
                 * 我的应用
                 */
                params.bottomMargin = 0;
                break;
            }
            case 0: {
                // Positions 0 to 3 get no bottom margin, and every later position gets dp_20px.
                if (position <= 3) {
                    params.bottomMargin = 0;
                } else {
                    params.bottomMargin = ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_20px);
                }
                break;
            }
            default: {
                params.bottomMargin = 0;
                break;
            }
        }
        holder.name.setLayoutParams(params);
    }

    /**
     * True when a location city code is stored or the chosen-city flag is set, and also the
     * first-homepage flag has been stored as false. Its default of true keeps the result false
     * until that flag is written.
     */
    private boolean isLocated() {
        return (!TextUtils.isEmpty(SpHelper.getInstance().readStringPreference("location_city_code"))
                || SpHelper.getInstance().readBooleanPreferences("chosed_city_code", false))
                && !SpHelper.getInstance().readBooleanPreferences("is_first_get_homepage", true);
    }

    @Override
    public int getItemCount() {
        switch (shortCutType) {
            case 1:
            case 3: {
                // Adds one cell for "more" and caps the total at 10. An empty list gives 1 (only
                // "more"), 4 items give 5, and 10 or more items give 10, which shows nine items.
                if (mList.size() >= 10) {
                    return 10;
                } else {
                    return mList.size() + 1;
                }
            }
            case 2: {
                return mList.size();
            }
            default: {
                return mList.size();
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public RelativeLayout rootView;
        public TextView name;
        public ImageView labelImageView;
        public TextView  labelTextView;

        ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.image_short_cut_icon_root);
            icon = itemView.findViewById(R.id.image_short_cut_icon);
            name = itemView.findViewById(R.id.tv_short_cut_name);
            labelImageView=itemView.findViewById(R.id.image_view_label);
            labelTextView=itemView.findViewById(R.id.tv_application_label);
        }
    }
}
