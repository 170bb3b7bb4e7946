/*
 * Binds core operation entries on top of BaseHomeListAdapter, which supplies mList, getItem,
 * recyclerView and the spacing value. This class inflates the item layout and fills the icon, the
 * title from name and the description from comment. Clicks arrive through itemClick and are
 * forwarded to onCoreOperationClick with the item at that position.
 */
package com.caldanor.busi_home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

public class CoreOperationAdapter extends BaseHomeListAdapter<HomePageItemBean, CoreOperationAdapter.ViewHolder> {

    /**
     * The spacing value is passed to the base class unchanged.
     */
    public CoreOperationAdapter(RecyclerView recyclerView, int space) {
        super(recyclerView, space);
    }

    @Override
    protected void itemClick(AdapterEventListener adapterEventListener, int position) {
        // The item is read from mList at the clicked position, so the position must still be in
        // range when the click arrives.
        adapterEventListener.onCoreOperationClick(mList.get(position), position);
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        HomePageItemBean bean = getItem(position);
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), bean.getImageUrl(), holder.icon);
        holder.title.setText(bean.name);
        holder.description.setText(bean.comment);
        // The title color is changed only for a non-empty nameColor. With an empty value the
        // TextView keeps its current color, which on a recycled holder is whatever the previous
        // bind set.
        if (!TextUtils.isEmpty(bean.nameColor)) {
            holder.title.setTextColor(ResourcesUtil.getColor(bean.nameColor));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_layout_main_operation_item, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView description;


        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_core_operation_icon);
            title = view.findViewById(R.id.tv_operation_title);
            description = view.findViewById(R.id.tv_operation_discription);
        }
    }
}
