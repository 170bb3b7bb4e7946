/*
 * Binds home-page items into cards that show an image with rounded top corners, a title and a
 * description, and sizes each card from the screen width on every bind. The base adapter routes
 * clicks into itemClick, which passes the item and its position to the listener's
 * vertical-operation callback. A flag set by the caller can cap how many cards are shown.
 */
package com.caldanor.busi_home.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

/**
 * 首页排版
 */
public class OperationVerticalAdapter extends BaseHomeListAdapter<HomePageItemBean, OperationVerticalAdapter.ViewHolder> {

    /**
     * When true, getItemCount shows at most 12 items. setHasGotoUrl only stores the value, so the
     * list must be redrawn before the new count takes effect.
     */
    private boolean hasGotoUrl;

    public OperationVerticalAdapter(RecyclerView recyclerView, int componentId) {
        super(recyclerView, componentId);
    }

    @Override
    protected void itemClick(AdapterEventListener listener, int position) {
        listener.onOperationVerticalClick(getItem(position), position);
    }

    public void setHasGotoUrl(boolean hasGotoUrl) {
        this.hasGotoUrl = hasGotoUrl;
    }

    @Override
    public int getItemCount() {
        // The cap applies only while the flag is set. With 15 items the count is 12 and with 7
        // items it is 7; with the flag off, the base adapter's count is used.
        if (hasGotoUrl) {
            return mList.size() <= 12 ? mList.size() : 12;
        }
        return super.getItemCount();
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        HomePageItemBean homePageItemBean = getItem(position);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The image is loaded before the heights are set. The corner value 6 and the default
        // drawable are handed to the picture helper as they stand.
        PictureUtils.loadTopCircleCornerIntoView(recyclerView.getContext(), homePageItemBean.getImageUrl(),
                holder.image, 6, R.drawable.operation_vertical_item_image_default);
        // Only the exact style "small" gets the shorter heights; any other value, including null,
        // takes the else branch. Gravity is the same in both branches, so only the heights differ.
        // On a 1080 px wide screen, "small" gives an image 1080*190/750 = 273 px and a card 504 px
        // high; otherwise the image is 316 px and the card 547 px.
        if (TextUtils.equals(homePageItemBean.style, "small")) {
            holder.title.setGravity(Gravity.START);
            holder.description.setGravity(Gravity.START);
            params.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 190 / 750;
            params1.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 350 / 750;
        } else {
            holder.title.setGravity(Gravity.START);
            holder.description.setGravity(Gravity.START);
            params.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 220 / 750;
            params1.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 380 / 750;
        }
        // Heights are written back on every bind because a recycled holder still carries the
        // previous item's params.
        holder.image.setLayoutParams(params);
        holder.itemView.setLayoutParams(params1);
        holder.title.setText(homePageItemBean.name);
        holder.description.setText(homePageItemBean.comment);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_layout_main_operation_vertical_item_new, parent, false));
        return holder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.operation_vertical_item_image);
            title = itemView.findViewById(R.id.operation_vertical_item_title);
            description = itemView.findViewById(R.id.operation_vertical_item_description);
        }
    }
}
