/*
 * Shows at most five key apps, each a square icon sized from the screen width with a label that
 * prefers the alias over the name. A tap is reported through onKeyAppsClick with the item and its
 * index.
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

public class KeyAppsAdapter extends BaseHomeListAdapter<HomePageItemBean, KeyAppsAdapter.ViewHolder> {

    public KeyAppsAdapter(RecyclerView recyclerView, int limit) {
        super(recyclerView, limit);
    }

    @Override
    protected void itemClick(AdapterEventListener li, int position) {
        li.onKeyAppsClick(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        // Caps the list at five: 8 items show 5, 3 items show 3, and a null list shows none.
        return mList == null ? 0 : mList.size() > 5 ? 5 : mList.size();
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        HomePageItemBean app = getItem(position);
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), app.getImageUrl(), holder.icon);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
        // Each side is 124/750 of the screen width in integer math, so a 1080 px screen gives
        // 133920 / 750 = 178 px. Equal height and width keep the icon square.
        layoutParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 124 / 750;
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 124 / 750;
        holder.icon.setLayoutParams(layoutParams);
        // A null or empty alias falls back to the name.
        if (!TextUtils.isEmpty(app.alias)) {
            holder.title.setText(app.alias);
        } else {
            holder.title.setText(app.name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_key_apps, parent, false);
        return new ViewHolder(view);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_apps);
            title = view.findViewById(R.id.tv_app_name);
        }
    }
}
