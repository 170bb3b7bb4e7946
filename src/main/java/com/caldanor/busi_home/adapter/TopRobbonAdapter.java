/*
 * Shows up to four home-page items as a row of square icons with titles, sized from the screen
 * width on each bind. A click passes the item and its position to the listener's ribbon callback.
 */
package com.caldanor.busi_home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

/**
 * 首页排版
 */
public class TopRobbonAdapter extends BaseHomeListAdapter<HomePageItemBean, TopRobbonAdapter.ViewHolder> {

    public TopRobbonAdapter(RecyclerView recyclerView, int componentId) {
        super(recyclerView, componentId);
    }

    @Override
    protected void itemClick(AdapterEventListener listener, int position) {
        // Indexes mList directly; the position is always below the capped count, so it stays
        // within the list.
        listener.onTopRobbon(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and the count is capped at four, so 6 items give 4 and 3
        // items give 3.
        return mList == null ? 0 : mList.size() <= 4 ? mList.size() : 4;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        HomePageItemBean homePageItemBean = getItem(position);
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), homePageItemBean.getImageUrl(), holder.icon);
        // The cast requires the icon's parent in the item layout to be a ConstraintLayout.
        ConstraintLayout.LayoutParams laParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
        // Square icon at 80/750 of the screen width, for example 1080*80/750 = 115 px on a 1080 px
        // wide screen.
        laParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 80 / 750;
        laParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 80 / 750;
        holder.icon.setLayoutParams(laParams);
        // The alias is used when it is non-empty, and otherwise the name.
        if (!TextUtils.isEmpty(homePageItemBean.alias)) {
            holder.title.setText(homePageItemBean.alias);
        } else {
            holder.title.setText(homePageItemBean.name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item_top_ribbon, parent, false));
        return holder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_apps);
            title = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
