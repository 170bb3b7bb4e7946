/*
 * Shows service entries as tiles that are laid out three to a row, and draws the right and bottom
 * divider lines to match that layout. setData swaps in a new list and redraws everything. Each
 * bound tile loads its image and name. A tap on a tile passes the bean bound to it to the
 * registered ServicesItemClick, if one is set.
 */
package com.caldanor.busi_wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.bean.ServiceBean;
import com.caldanor.icity.base.util.glide.PictureUtils;

import java.util.ArrayList;

/**
 * Description: 服务项adapter
 */
public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder> {
    private ArrayList<ServiceBean> mList = new ArrayList<>();
    private ServicesItemClick mServicesItemClick;

    /**
     * 服务项点击回调
     */
    public interface ServicesItemClick {
        void onServicesItemClick(ServiceBean serviceBean);
    }

    /**
     * 设置服务项点击回调
     *
     * @param mServicesItemClick 点击回调
     */
    public void setmServicesItemClick(ServicesItemClick mServicesItemClick) {
        // Can be set or replaced at any time; the click handler reads this field when the tap
        // happens, not when the tile is bound.
        this.mServicesItemClick = mServicesItemClick;
    }

    /**
     * 设置数据
     *
     * @param list 服务类集合数据
     */
    public void setData(ArrayList<ServiceBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        // The list must not be null, since addAll throws on null; the items are copied into mList,
        // so later changes to the caller's list do not show up here.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallet_service_item, viewGroup, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder serviceViewHolder, final int i) {
        if (mList == null) {
            return;
        }
        if (i >= mList.size()) {
            return;
        }

        // Both dividers are reset to visible first because holders are recycled, and a holder that
        // earlier hid a divider would otherwise keep it hidden.
        serviceViewHolder.mRight.setVisibility(View.VISIBLE);
        serviceViewHolder.mBootom.setVisibility(View.VISIBLE);
        // The bottom divider is hidden only on a last row that is not full: with 7 items the
        // remainder is 1, so only i = 6 (7 - 6 = 1 <= 1) loses it; with 8 items, i = 6 and 7 lose
        // it; with 6 items no tile loses it.
        if (mList.size() % 3 != 0) {
            if (mList.size() - i <= mList.size() % 3) {
                serviceViewHolder.mBootom.setVisibility(View.INVISIBLE);
            }

        }
        // Positions 2, 5, 8 and so on end a row of three, so they show no right divider.
        if (i % 3 == 2) {
            serviceViewHolder.mRight.setVisibility(View.INVISIBLE);
        }
        final ServiceBean serviceBean = mList.get(i);
        // avatar_default is passed for both fallback images.
        PictureUtils.loadPictureIntoViewAndDefaut(serviceViewHolder.itemView.getContext(), serviceBean.getImgUrl(), serviceViewHolder.mServiceIcon, R.drawable.avatar_default,R.drawable.avatar_default);
        serviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mServicesItemClick != null) {
                    mServicesItemClick.onServicesItemClick(serviceBean);
                }
            }
        });
        // A null name is shown as empty text.
        serviceViewHolder.mServiceName.setText(serviceBean.getName() == null ? "" : serviceBean.getName());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 服务项
     */
    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView mServiceName;
        ImageView mServiceIcon;
        View mBootom;
        View mRight;

        public ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            mServiceName = itemView.findViewById(R.id.service_name);
            mBootom = itemView.findViewById(R.id.bottom_divider);
            mRight = itemView.findViewById(R.id.right_divider);
            mServiceIcon = itemView.findViewById(R.id.service_icon);
        }
    }
}
