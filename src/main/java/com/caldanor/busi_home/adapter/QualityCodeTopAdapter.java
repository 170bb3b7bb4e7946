/*
 * Shows one wide image per home-page item, sized from the screen width on each bind. On click it
 * passes the item and its position to the listener's quality-code callback. The view holder looks
 * up only the image view.
 */
package com.caldanor.busi_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.RoundRectImageView;

public class QualityCodeTopAdapter extends BaseHomeListAdapter<HomePageItemBean, QualityCodeTopAdapter.ViewHolder> {

    public QualityCodeTopAdapter(RecyclerView recyclerView, int componentId) {
        super(recyclerView, componentId);
    }

    @Override
    protected void itemClick(AdapterEventListener listener, int position) {
        // Indexes mList directly, so the position must be within the list.
        listener.onQualityCodeClick(mList.get(position), position);
    }


    @Override
    protected void bindView(ViewHolder holder, int position) {
        HomePageItemBean homePageItemBean = getItem(position);
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), homePageItemBean.getImageUrl(), holder.icon);
        LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        // Integer division truncates. On a 1080 px wide screen the image is 1080*170/750 = 244 px
        // high and 1080*314/750 = 452 px wide, about a 1.85:1 ratio.
        laParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 170 / 750;
        laParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 314 / 750;
        holder.icon.setLayoutParams(laParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item_quality_code, parent, false));
        return holder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundRectImageView icon;
        public TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast in bindView requires this view's parent in the item layout to be a
            // LinearLayout.
            icon = itemView.findViewById(R.id.img_quality_oode);
        }
    }
}
