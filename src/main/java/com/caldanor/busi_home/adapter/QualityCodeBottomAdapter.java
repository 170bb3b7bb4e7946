/*
 * Shows one image per home-page item, sized as a fixed fraction of the screen width. On click it
 * passes the item, the position and the type string given at construction to the listener's
 * quality-code-bottom callback.
 */
package com.caldanor.busi_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.RoundRectImageView;

public class QualityCodeBottomAdapter extends BaseHomeListAdapter<HomePageItemBean, QualityCodeBottomAdapter.ViewHolder> {

    /**
     * Fixed when the adapter is built and sent unchanged with every click, so the listener can
     * tell which list the click came from.
     */
    private String mType;

    public QualityCodeBottomAdapter(RecyclerView recyclerView, int componentId, String type) {
        super(recyclerView, componentId);
        mType = type;
    }

    @Override
    protected void itemClick(AdapterEventListener listener, int position) {
        // Reads mList directly rather than going through getItem.
        listener.onQualityCodeBottomClick(mList.get(position), position, mType);
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        HomePageItemBean homePageItemBean = getItem(position);
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), homePageItemBean.getImageUrl(), holder.icon);
        LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        // The sizes are recomputed on each bind, and integer division truncates. On a 1080 px wide
        // screen the image is 1080*172/750 = 247 px high and 1080*146/750 = 210 px wide.
        laParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 172 / 750;
        laParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 146 / 750;
        holder.icon.setLayoutParams(laParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item_quality_bottom_code, parent, false));
        return holder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundRectImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_quality_oode);
        }
    }
}
