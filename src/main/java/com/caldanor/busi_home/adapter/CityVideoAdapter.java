/*
 * Lists city video entries, showing at most four. Each image is sized from the screen width, and a
 * click reports the item to the listener with the tag "city_video".
 */
package com.caldanor.busi_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

public class CityVideoAdapter extends BaseHomeListAdapter<HomePageItemBean, CityVideoAdapter.ViewHolder> {

    public CityVideoAdapter(RecyclerView recyclerView, int viewType) {
        super(recyclerView, viewType);
    }

    @Override
    protected void itemClick(AdapterEventListener listener, int position) {
        listener.onNewTypeAppsClick(mList.get(position), position, "city_video");

    }

    @Override
    protected void bindView(@NonNull ViewHolder holder, int position) {
        HomePageItemBean item = getItem(position);
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), item.getImageUrl(), holder.icon);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.icon.getLayoutParams();
        // After truncation, a 1080 px screen gives height 1080*300/750 = 432 and width
        // 1080*541/750 = 779. The cast requires img_apps to sit inside a FrameLayout.
        layoutParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 300 / 750;
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 541 / 750;
        holder.icon.setLayoutParams(layoutParams);

    }

    @Override
    public CityVideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityVideoAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_city_video, parent, false));
    }

    /**
     * Because of this cap, the base refreshView dispatches a real diff only when both the old and
     * new lists have four entries or fewer. For example, going from 6 items to 3 redraws
     * everything through notifyDataSetChanged.
     */
    @Override
    public int getItemCount() {
        // 最多显示4条
        return mList == null ? 0 : mList.size() > 4 ? 4 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_apps);

        }

    }


}
