/*
 * Shows a list of image cards, one per item, each sized from the screen width and loaded from the
 * item's imageUrl. A tap reports the item and its bound position through
 * AdapterEventListener.onColorfulCardsClick. The list comes from the constructor and can be
 * swapped with setData, which redraws every row. The listener is optional, and taps are dropped
 * while it is unset.
 */
package com.caldanor.busi_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;

import java.util.ArrayList;

/**
 * @Description: 多彩行如意图集
 */

public class ColorfulCardsAdapter extends RecyclerView.Adapter<ColorfulCardsAdapter.ViewHolder> {
    private static final String TAG = "ColorfulCardsAdapter";
    private Context mContext;
    // 图集数据列表
    private ArrayList<HomePageItemBean> mCityCardsList;
    /**
     * May stay null; the click handler checks it before each call.
     */
    private AdapterEventListener listener;

    public ColorfulCardsAdapter(Context context, ArrayList<HomePageItemBean> cityCardsList) {
        this.mCityCardsList = cityCardsList;
        this.mContext = context;
    }

    public void setAdapterEventListener(AdapterEventListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_colorful_cards, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HomePageItemBean homePageItemBean = mCityCardsList.get(position);
        ImageView imageView = holder.mIvCard;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Card width is the screen width minus 15dp on each side, then minus 5dp on each side. For
        // example, if 15dp is 45px and 5dp is 15px, a 1080px screen gives 1080 - 90 - 30 = 960.
        int width = (int) ((int) (DeviceUtil.getDeviceScreenWidth(mContext) - DeviceUtil.dp2px(mContext, 15.0F) * 2.0F) - DeviceUtil.dp2px(mContext, 5.0F) * 2.0F);
        // Height is 22% of the width, truncated to an int: 960 gives 211.
        layoutParams.height = (int) (width * 0.22);
        layoutParams.width = width;
        imageView.setLayoutParams(layoutParams);
        PictureUtils.loadPictureIntoView(mContext, homePageItemBean.imageUrl, imageView);
        // The handler captures this bind's item and position, so a tap reports what was bound last
        // to this holder.
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onColorfulCardsClick(homePageItemBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return mCityCardsList.size();
    }

    /**
     * Only the reference is replaced, and notifyDataSetChanged rebinds every visible row.
     */
    public void setData(ArrayList<HomePageItemBean> cityCardsList) {
        this.mCityCardsList = cityCardsList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCard;

        public ViewHolder(View view) {
            super(view);
            mIvCard = (ImageView) view.findViewById(R.id.iv_card);
        }
    }
}
