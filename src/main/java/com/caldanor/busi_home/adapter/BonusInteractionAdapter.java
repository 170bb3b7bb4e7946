/*
 * Shows bonus-interaction cards in a RecyclerView. The list, click wiring and diff refresh come
 * from BaseHomeListAdapter. bindView loads each image and sizes both the card and the icon from
 * the screen width against a 750-unit design base.
 */
package com.caldanor.busi_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

public class BonusInteractionAdapter extends BaseHomeListAdapter<HomePageItemBean, BonusInteractionAdapter.ViewHolder> {
    public BonusInteractionAdapter(RecyclerView recyclerView, int viewType) {
        super(recyclerView, viewType);
    }

    @Override
    protected void itemClick(AdapterEventListener listener, int position) {
        // The position comes from getChildAdapterPosition in the base class.
        listener.onBonusInteracitonClick(mList.get(position), position);
    }

    @Override
    protected void bindView(@NonNull ViewHolder holder, int position) {
        HomePageItemBean item = getItem(position);
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), item.getImageUrl(), holder.icon);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
        // Integer maths truncates. On a 1080 px wide screen, the height is 1080*270/750 = 388 and
        // the width is 1080*640/750 = 921. The same 921×388 size is given to the item container so
        // the card and image match.
        layoutParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 270 / 750;
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 640 / 750;

        RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) holder.csItem.getLayoutParams();
        layoutParams1.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 640 / 750;
        layoutParams1.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 270 / 750;
        holder.csItem.setLayoutParams(layoutParams1);
        holder.csItem.isHardwareAccelerated();
        holder.icon.setLayoutParams(layoutParams);

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false, because RecyclerView adds the item view itself.
        return new BonusInteractionAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_bonus_interaction, parent, false));
    }

    /**
     * bindView casts csItem's layout params to RecyclerView's type and icon's to
     * ConstraintLayout's. The layout must therefore keep cs_item as the item root and img_icon
     * inside a ConstraintLayout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ConstraintLayout csItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            csItem = itemView.findViewById(R.id.cs_item);
        }

    }
}
