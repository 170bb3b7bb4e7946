/*
 * Shows items as wide image cards with a title beneath, sizing both from the screen width. Each
 * tap goes through onNewTypeAppsClick with the item, its index and the type string given at
 * construction.
 */
package com.caldanor.busi_home.adapter;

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

public class NewTypeCommonAdapter extends BaseHomeListAdapter<HomePageItemBean, NewTypeCommonAdapter.ViewHolder> {

    /**
     * Not read anywhere else in this class; it is only passed along with each tap.
     */
    private String mType;
    public NewTypeCommonAdapter(RecyclerView recyclerView, int limit, String type) {
        super(recyclerView, limit);
        this.mType = type;
    }

    @Override
    protected void itemClick(AdapterEventListener li, int position) {
        // Reads mList directly, so position must lie within the list.
        li.onNewTypeAppsClick(mList.get(position),position,mType);
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        HomePageItemBean homePageItemBean = getItem(position);

        PictureUtils.loadPictureIntoView(recyclerView.getContext(), homePageItemBean.getImageUrl(), holder.icon);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
        // The image is 304 by 170 parts of 750 of the screen width, a ratio near 1.79. On 1080 px
        // that is 328320 / 750 = 437 px wide and 183600 / 750 = 244 px high.
        layoutParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 170 / 750;
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 304 / 750;

        ConstraintLayout.LayoutParams layoutParamsTitle = (ConstraintLayout.LayoutParams) holder.title.getLayoutParams();
        // The title takes the same width as the image, so its text lines up with the card.
        layoutParamsTitle.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 304 / 750;
        holder.title.setLayoutParams(layoutParamsTitle);

        holder.icon.setLayoutParams(layoutParams);
        // Only the name is shown; alias is not consulted in this adapter.
        holder.title.setText(homePageItemBean.name);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_new_type_common, parent, false);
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
