/*
 * Lays out home-page recommendations as two-column grid cards with an image, a name and a
 * description. The image size is computed once in the constructor, and each bind applies it and
 * then sets mirrored side margins by column. A click passes only the item to the listener's
 * recommend callback.
 */
package com.caldanor.busi_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

public class RecommendAdapter extends BaseHomeListAdapter<HomePageItemBean, RecommendAdapter.ViewHolder> {
    private final static String TAG = "RecommendAdapter";

    /**
     * Computed once from the screen width when the adapter is built, and reused for every bind.
     */
    private int iconWidth;
    private int iconHeight;


    public RecommendAdapter(RecyclerView recyclerView, int componentId) {
        super(recyclerView, componentId);

        // Half the screen width less twice dp_20px. For example, on a 1080 px screen where dp_20px
        // resolves to 20 px, the width is 540 - 40 = 500 px and the height is 500*192/298 = 322
        // px, which keeps a 298:192 aspect ratio.
        iconWidth = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) / 2 - ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_20px) * 2;
        iconHeight = iconWidth * 192 / 298;
    }

    @Override
    protected void itemClick(AdapterEventListener listener, int position) {
        // Only non-negative positions reach the listener, so a position of -1 produces no
        // callback.
        if (position > -1)
            listener.onRecommendClick(getItem(position));
    }


    @Override
    protected void bindView(ViewHolder holder, int position) {
        HomePageItemBean homePageItemBean = getItem(position);
        // Logs the fixed size on every bind.
        LogProxy.i(TAG, "onBindViewHolder: " + iconWidth + "  " + iconHeight);
        // The size is set before loading so that the image is laid out at the computed width and
        // height.
        LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        laParams.width = iconWidth;
        laParams.height = iconHeight;
        holder.icon.setLayoutParams(laParams);
        PictureUtils.loadPictureIntoView(recyclerView.getContext(), homePageItemBean.getImageUrl(), holder.icon);
        holder.name.setText(homePageItemBean.name);
        holder.descirption.setText(homePageItemBean.comment);
        // The adapter itself serves as the click listener and is attached again on every bind.
        holder.itemView.setOnClickListener(this);
        // The cast requires the item view's layout params to come from a GridLayoutManager.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // This assumes two columns. Even positions form the left column, with 36px outside and
        // 20px inside, and odd positions mirror this, so both columns have the same outer edge.
        if (position % 2 == 0) {
            params.leftMargin = ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_36px);
            params.rightMargin = ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_20px);
        } else {
            params.leftMargin = ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_20px);
            params.rightMargin = ResourcesUtil.getDimen(recyclerView.getContext(), R.dimen.dp_36px);
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_layout_recommend_item, parent, false));
        return holder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView descirption;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_recommend_icon);
            name = itemView.findViewById(R.id.tv_recommend_name);
            descirption = itemView.findViewById(R.id.tv_recommend_description);
        }
    }
}
