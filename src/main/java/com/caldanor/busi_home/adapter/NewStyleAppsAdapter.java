/*
 * Shows a grid of up to nine apps followed by one "more" cell, and sizes the icon and the corner
 * label from the screen width. The more cell is at index mList.size() when there are nine or fewer
 * apps and at index 9 otherwise, so itemClick, bindView and getItemCount must agree on that index.
 * Each app cell shows its alias or else its name. Its corner label shows iconUrl as an image, or
 * else iconContent as text, or nothing.
 */
package com.caldanor.busi_home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

public class NewStyleAppsAdapter extends BaseHomeListAdapter<HomePageItemBean, NewStyleAppsAdapter.ViewHolder> {


    public NewStyleAppsAdapter(RecyclerView recyclerView, int limit) {
        super(recyclerView, limit);
    }

    @Override
    protected void itemClick(AdapterEventListener li, int position) {
        // 超过9个应用时第10格为"更多"
        if (mList.size()>0&&mList.size()!=position&&!(mList.size()>9&&position==9)){
            li.onNewStyleAppsClick(false,mList.get(position),position);
        } else {
            li.onNewStyleAppsClick(true,null,-1);
        }

    }

    @Override
    protected void bindView(ViewHolder holder, int position) {

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
        // The icon side is 65/750 of the screen width: 1080 px gives 70200 / 750 = 93 px. The
        // params are applied at the end of the method so every branch gets them.
        layoutParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 65 / 750;
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 65 / 750;

        //角标的高和宽
        ConstraintLayout.LayoutParams labelLayoutParams = (ConstraintLayout.LayoutParams) holder.labelImageView.getLayoutParams();
        // The label is 26 by 66 parts of 750 of the screen width: on 1080 px that is 37 px high
        // and 95 px wide.
        labelLayoutParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 26 / 750;
        labelLayoutParams.width = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 66 / 750;
        holder.labelImageView.setLayoutParams(labelLayoutParams);
        // With nine or fewer apps, the more cell comes right after the last app.
        if (mList.size()<=9){
            if ( position == mList.size()){
                // The more cell uses a fixed string and drawable and hides both label views, so
                // nothing left from a recycled app cell shows through.
                holder.title.setText(ResourcesUtil.getString(recyclerView.getContext(), R.string.home_collection_more));
                holder.icon.setImageResource(R.drawable.home_new_style_more);
                holder.labelImageView.setVisibility(View.GONE);
                holder.labelTextView.setVisibility(View.GONE);
                // The more cell's root gets a 5 dp bottom margin converted to pixels; the cast
                // expects the root's params to come from GridLayoutManager.
                GridLayoutManager.LayoutParams csItemLayoutParams = (GridLayoutManager.LayoutParams) holder.csItem.getLayoutParams();
                csItemLayoutParams.bottomMargin = DeviceUtil.dpTopx(BaseApplication.getInstance(), 5);
                holder.csItem.setLayoutParams(csItemLayoutParams);
            }else {
                HomePageItemBean item = getItem(position);
                PictureUtils.loadPictureIntoView(recyclerView.getContext(), item.getImageUrl(), holder.icon);
                if (!TextUtils.isEmpty(item.alias)) {
                    holder.title.setText(item.alias);
                } else {
                    holder.title.setText(item.name);
                }
                // Label order: an image URL wins, then text content, and with neither both label
                // views are hidden.
                if (TextUtils.isEmpty(item.iconUrl)) {
                    if (TextUtils.isEmpty(item.iconContent)) {
                        holder.labelImageView.setVisibility(View.GONE);
                        holder.labelTextView.setVisibility(View.GONE);
                    } else {
                        holder.labelImageView.setVisibility(View.GONE);
                        holder.labelTextView.setVisibility(View.VISIBLE);
                        holder.labelTextView.setText(item.iconContent);
                    }
                } else {
                    holder.labelImageView.setVisibility(View.VISIBLE);
                    holder.labelTextView.setVisibility(View.GONE);
                    // Passes square_icon_default for both drawable arguments of the loader.
                    PictureUtils.loadPictureIntoViewAndDefaut(recyclerView.getContext(), item.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
                }
            }
        }else {
            // With more than nine apps, cell 9 is the more cell, so apps from index 9 onward get
            // no cell here.
            if (position == 9){
                holder.title.setText(ResourcesUtil.getString(recyclerView.getContext(), R.string.home_collection_more));
                holder.icon.setImageResource(R.drawable.home_new_style_more);
                holder.labelImageView.setVisibility(View.GONE);
                holder.labelTextView.setVisibility(View.GONE);
                GridLayoutManager.LayoutParams csItemLayoutParams = (GridLayoutManager.LayoutParams) holder.csItem.getLayoutParams();
                csItemLayoutParams.bottomMargin = DeviceUtil.dpTopx(BaseApplication.getInstance(), 5);
                holder.csItem.setLayoutParams(csItemLayoutParams);
            }else {
                // Same app binding as in the branch for nine or fewer apps.
                HomePageItemBean item = getItem(position);
                PictureUtils.loadPictureIntoView(recyclerView.getContext(), item.getImageUrl(), holder.icon);
                if (!TextUtils.isEmpty(item.alias)) {
                    holder.title.setText(item.alias);
                } else {
                    holder.title.setText(item.name);
                }
                if (TextUtils.isEmpty(item.iconUrl)) {
                    if (TextUtils.isEmpty(item.iconContent)) {
                        holder.labelImageView.setVisibility(View.GONE);
                        holder.labelTextView.setVisibility(View.GONE);
                    } else {
                        holder.labelImageView.setVisibility(View.GONE);
                        holder.labelTextView.setVisibility(View.VISIBLE);
                        holder.labelTextView.setText(item.iconContent);
                    }
                } else {
                    holder.labelImageView.setVisibility(View.VISIBLE);
                    holder.labelTextView.setVisibility(View.GONE);
                    PictureUtils.loadPictureIntoViewAndDefaut(recyclerView.getContext(), item.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
                }
            }

        }
        // Applied here, after every branch, so app cells and the more cell share one icon size.
        holder.icon.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // The cell count is the apps plus one, capped at 10: 0 apps give 1, 9 give 10, and 15 also
        // give 10.
        return mList == null ? 0 : mList.size()>9 ? 10 : mList.size()+1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_new_style_apps, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView labelImageView;
        public TextView labelTextView;
        public ConstraintLayout csItem;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_apps);
            title = view.findViewById(R.id.tv_app_name);
            labelImageView = view.findViewById(R.id.image_view_label);
            labelTextView = view.findViewById(R.id.tv_application_label);
            csItem = view.findViewById(R.id.csl_item);

        }
    }
}
