/*
 * Lays out core items two per row and, when the ad list is non-empty, inserts one ad row at
 * adapter position 1. getItemCount, getItemViewType and onBindViewHolder share one mapping.
 * Without an ad, row r shows cores 2r and 2r+1. With an ad, row 0 shows cores 0 and 1, row 1 shows
 * the first ad, and each row r > 1 shows cores 2(r-1) and 2(r-1)+1. When a row has no second core,
 * its second slot is cleared. Taps go to onColorfulCityClick with an ad flag and a position, and
 * setData replaces both lists and redraws.
 */
package com.caldanor.busi_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.glide.PictureUtils;

import java.util.ArrayList;

/**
 * @Description: 多彩行如意 上半区2块 广告
 */

public class ColorfulCoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ColorfulCoreAdapter";
    private Context mContext;
    // 核心资源数据列表
    private ArrayList<HomePageItemBean> mItemBeanCores;
    // 广告信息
    private ArrayList<HomePageItemBean> mItemBeanAd;
    private AdapterEventListener listener;
    /**
     * View type for two-core rows; also the fallback for any other value.
     */
    private final int CORE = 1;
    /**
     * View type for the single ad row.
     */
    private final int AD = 2;
    /**
     * Scratch indices written on each core bind: the first core index and the second (-1 when
     * there is none). The first starts at 0 and the second at -1.
     */
    private int tempPostion01, tempPostion02 = -1;

    public ColorfulCoreAdapter(Context context, ArrayList<HomePageItemBean> itemBeanCores, ArrayList<HomePageItemBean> itemBeanAd) {
        this.mContext = context;
        this.mItemBeanCores = itemBeanCores;
        this.mItemBeanAd = itemBeanAd;
    }

    public void setAdapterEventListener(AdapterEventListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CORE) {
            return new CoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_colorful_core, parent, false));
        } else if (viewType == AD) {
            return new AdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_colorful_ad, parent, false));
        } else {
            return new CoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_item_colorful_core, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ad row exists only at position 1 and only while the ad list has at least one entry;
        // every other position is a core row.
        if (mItemBeanAd != null && mItemBeanAd.size() != 0) {
            if (mItemBeanAd != null && mItemBeanAd.size() >= 1 && position == 1) {
                return AD;
            }
        }
        return CORE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogProxy.i(TAG, "onBindViewHolder: " + getItemCount());
        // This must match getItemViewType, because the holder is cast to AdViewHolder or
        // CoreViewHolder on the same conditions.
        if (mItemBeanAd != null && mItemBeanAd.size() != 0) {
            if (position == 1) {
                // ad
                final HomePageItemBean homePageItemBean = mItemBeanAd.get(0);
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = adViewHolder.mLlAd.getLayoutParams();
                // Row height is screen width × 122 / 750 in integer math. For example, 1080px
                // gives 131040 / 750 = 174.
                layoutParams.height = DeviceUtil.getDeviceScreenWidth(mContext) * 122 / 750;
                adViewHolder.mLlAd.setLayoutParams(layoutParams);
                final ImageView imageView = adViewHolder.mIvAd;
                adViewHolder.mLlAd.setVisibility(View.VISIBLE);
                PictureUtils.loadPictureIntoView(mContext, homePageItemBean.imageUrl, imageView);
                imageView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Reports the first ad with the flag true and this adapter position, which
                        // is 1.
                        listener.onColorfulCityClick(true, homePageItemBean, position);
                    }
                });
            } else {
                // core
                if (position == 0) {
                    // Row 0 holds cores 0 and 1, or only core 0 when there is a single core.
                    tempPostion01 = position * 2;
                    tempPostion02 = (tempPostion01 + 1) == mItemBeanCores.size() ? -1 : (tempPostion01 + 1);
                } else if (position > 1) {
                    // Rows after the ad are shifted back by one. For example, row 3 holds cores 4
                    // and 5, or only core 4 when there are exactly 5 cores.
                    tempPostion01 = (position - 1) * 2;
                    tempPostion02 = (tempPostion01 + 1) == mItemBeanCores.size() ? -1 : (tempPostion01 + 1);
                }
                dealWithData2Show(mItemBeanCores, holder, tempPostion01, tempPostion02, true);
            }
        } else {
            // core
            tempPostion01 = position * 2;
            // No ad: row r holds cores 2r and 2r+1. For example, row 2 holds cores 4 and 5.
            tempPostion02 = (tempPostion01 + 1) == mItemBeanCores.size() ? -1 : (tempPostion01 + 1);
            dealWithData2Show(mItemBeanCores, holder, tempPostion01, tempPostion02, false);
        }
    }

    private void dealWithData2Show(final ArrayList<HomePageItemBean> itemBeans, RecyclerView.ViewHolder holder, int postion01, int postion02, final boolean hasAd) {
        final HomePageItemBean homePageItemBean = itemBeans.get(postion01);
        CoreViewHolder coreViewHolder = (CoreViewHolder) holder;
        final ImageView core1 = coreViewHolder.mIvCore1;
        ViewGroup.LayoutParams layoutParams = coreViewHolder.mLlCore1.getLayoutParams();
        layoutParams.height = DeviceUtil.getDeviceScreenWidth(mContext) * 122 / 750;
        coreViewHolder.mLlCore1.setLayoutParams(layoutParams);
        coreViewHolder.mIvCore1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The reported position is the core index, plus one when an ad is present and this
                // is not row 0. For example, core 4 with an ad reports 5, and without an ad
                // reports 4; core 0 always reports 0.
                int postion = postion01 == 0 ? postion01 : (hasAd ? postion01 + 1 : postion01);
                listener.onColorfulCityClick(false, homePageItemBean, postion);
            }
        });
        PictureUtils.loadPictureIntoView(mContext, homePageItemBean.imageUrl, core1);
        // -1 means this row has only one core, which happens on the last row when the core count
        // is odd.
        if (postion02 != -1) {
            ViewGroup.LayoutParams layoutParams2 = coreViewHolder.mLlCore2.getLayoutParams();
            layoutParams2.height = DeviceUtil.getDeviceScreenWidth(mContext) * 122 / 750;
            coreViewHolder.mLlCore2.setLayoutParams(layoutParams2);
            final HomePageItemBean secondItem = itemBeans.get(postion02);
            final ImageView core2 = coreViewHolder.mIvCore2;
            PictureUtils.loadPictureIntoView(mContext, secondItem.imageUrl, core2);
            coreViewHolder.mIvCore2.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Same rule as the first slot, decided by the first slot's index. In row 0,
                    // core 1 reports 1 even when an ad is present.
                    int postion = postion01 == 0 ? postion02 : (hasAd ? postion02 + 1 : postion02);
                    listener.onColorfulCityClick(false, secondItem, postion);
                }
            });
        } else {
            // Holders are recycled, so the second slot's old image and click handler are cleared
            // here; otherwise a tap would report a core from an earlier bind.
            coreViewHolder.mIvCore2.setImageDrawable(null);
            coreViewHolder.mIvCore2.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Rows are the core count divided by two, rounded up, plus one for the ad row. For
        // example, 5 cores give 3 rows, or 4 with an ad. The cores list must be non-null.
        double temp = mItemBeanCores.size();
        if (mItemBeanAd != null && mItemBeanAd.size() != 0) {
            return ((int) Math.ceil(temp / 2)) + 1;
        }
        return (int) Math.ceil(temp / 2);
    }

    /**
     * Both lists are replaced together and every row is rebound, so the ad row's presence and the
     * row mapping are recomputed.
     */
    public void setData(ArrayList<HomePageItemBean> itemBeanCores, ArrayList<HomePageItemBean> itemBeanAd) {
        this.mItemBeanCores = itemBeanCores;
        this.mItemBeanAd = itemBeanAd;
        notifyDataSetChanged();
    }

    class CoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCore1, mIvCore2;
        private LinearLayout mLlCore1, mLlCore2;

        public CoreViewHolder(View view) {
            super(view);
            mIvCore1 = (ImageView) view.findViewById(R.id.iv_core1);
            mIvCore2 = (ImageView) view.findViewById(R.id.iv_core2);
            mLlCore1 = (LinearLayout) view.findViewById(R.id.ll_core01);
            mLlCore2 = (LinearLayout) view.findViewById(R.id.ll_core02);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvAd;
        private LinearLayout mLlAd;

        public AdViewHolder(View view) {
            super(view);
            mIvAd = (ImageView) view.findViewById(R.id.iv_ad);
            mLlAd = (LinearLayout) view.findViewById(R.id.ll_ad);

        }
    }
}
