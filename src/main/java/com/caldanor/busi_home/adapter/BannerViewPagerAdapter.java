/*
 * Feeds a ViewPager with banner images: a carousel whose pages can carry an ad badge (type 0) or
 * plain images (type 1). With more than one item, it reports two extra pages and maps each
 * position through getIndex, so the first and last pages show the last and first items, which
 * gives wrap-around. Each page view is built once, cached in viewList by position and re-added on
 * later instantiateItem calls. refreshView diffs new data and, through notifyDataChange, swaps the
 * list, resets the counts, jumps to the first real item and rebinds the attached pages.
 */
package com.caldanor.busi_home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.ICityDiffCallBack;

import java.util.ArrayList;
import java.util.Arrays;

public class BannerViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private static final String TAG = "BannerViewPagerAdapter";
    private static final int FIRST_BANNER = 0;
    private ArrayList<HomePageItemBean> bannerList;
    private Context mContext;
    private ViewPager viewPager;
    private int itemCount;
    private AdapterEventListener adapterEventListener;
    /**
     * One cached page view per pager position, where the array index equals the position. Clicks
     * are resolved by searching this array.
     */
    private View[] viewList;
    /**
     * Always itemCount + 2, one past the last wrap page. getIndex uses it to detect the trailing
     * wrap position.
     */
    private int endlessCount;
    private String mModuleType;
    /**
     * Guards so that a single diff dispatch triggers at most one notifyDataChange.
     */
    private boolean isNotify = false;
    //核心板  0：轮播图   1：九宫图
    private int bannerType = 0;


    public BannerViewPagerAdapter(@NonNull String moduleKey, ArrayList<HomePageItemBean> containBeans, Context context, ViewPager viewpager, int bannerType) {
        bannerList = containBeans;
        mContext = context;
        viewPager = viewpager;
        itemCount = bannerList.size();
        // Sized for two wrap pages even when only one item or none is shown.
        viewList = new View[itemCount + 2];
        endlessCount = itemCount + 2;
        this.bannerType = bannerType;
        mModuleType = moduleKey;
    }

    @Override
    public int getCount() {
        // For example, 3 items give 5 pages, 1 item gives a single page with no wrap, and 0 items
        // give 0 pages.
        return itemCount > 1 ? itemCount + 2 : itemCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        if (bannerType == 0) {
            //轮播图 (支持角标)
            FrameLayout frameLayout = new FrameLayout(mContext);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(this);
            // The first visit to a position builds and caches the frame. Later visits use the
            // cached frame and its first child image. The frame is removed before it is added
            // again, because addView throws when a view already has a parent.
            if (viewList[position] == null) {
                frameLayout.addView(imageView);
                viewList[position] = frameLayout;
                container.addView(frameLayout);
            } else {
                frameLayout = (FrameLayout) viewList[position];
                container.removeView(frameLayout);
                imageView = (ImageView) frameLayout.getChildAt(0);
                container.addView(frameLayout);
            }
            bindItem(position, imageView, frameLayout);
            return frameLayout;
        } else {
            // 九宫图
            ImageView imageView;
            if (viewList[position] == null) {
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                viewList[position] = imageView;
                container.addView(imageView);
                imageView.setOnClickListener(this);
            } else {
                // The nine-grid path reuses the cached ImageView the same way, removing it before
                // re-adding it to the container.
                imageView = (ImageView) viewList[position];
                container.removeView(imageView);
                container.addView(imageView);
            }

            bindItem(position, imageView, null);
            return imageView;
        }
    }

    private void bindItem(int position, @NonNull ImageView imageView, FrameLayout frameLayout) {
        HomePageItemBean homePageItemBean;
        // A badge is built only when StringUtil.isValidate returns false for advertState and the
        // value equals "1". It is 25×13 dp and sits at the bottom left with 10 dp margins.
        if (frameLayout != null) {
            TextView textView = null;
            int index = getIndex(position);
            homePageItemBean = bannerList.get(index);
            if (!StringUtil.isValidate(homePageItemBean.advertState) && homePageItemBean.advertState.equals("1")) {
                textView = new TextView(mContext);
                textView.setText("广告");
                textView.setTextSize(8);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.home_shape_banner_ad_tv_bg));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceUtil.dpTopx(mContext, 25), DeviceUtil.dpTopx(mContext, 13));
                layoutParams.leftMargin = DeviceUtil.dpTopx(mContext, 10);
                layoutParams.gravity = Gravity.BOTTOM;

                layoutParams.bottomMargin = DeviceUtil.dpTopx(mContext, 10);
                textView.setLayoutParams(layoutParams);
            }

            // Every child after the image is removed before a new badge goes in. Rebinding
            // therefore never stacks badges, and child 0 stays the image that onClick and
            // notifyDataChange rely on.
            if (frameLayout.getChildCount() > 1) {
                frameLayout.removeViews(1, frameLayout.getChildCount() - 1);
            }
            if (textView != null) {
                frameLayout.addView(textView);
            }
        } else {
            int index = getIndex(position);
            homePageItemBean = bannerList.get(index);
        }
        PictureUtils.loadPictureIntoView(viewPager.getContext(), homePageItemBean.getImageUrl(), imageView, R.drawable.banner_default);

    }

    /**
     * For example, with itemCount 3 and endlessCount 5, positions 0..4 map to items 2, 0, 1, 2, 0.
     * With a single item, position 0 maps to item 0.
     */
    private int getIndex(int position) {
        int index;
        if (position == FIRST_BANNER) {
            index = itemCount - 1;
        } else if (position == endlessCount - 1) {
            index = 0;
        } else {
            index = position - 1;
        }
        return index;
    }

    /**
     * Pages are never removed from the container here. instantiateItem handles re-adding the
     * cached views.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    public void setAdapterEventListener(AdapterEventListener adapterEventListener) {
        this.adapterEventListener = adapterEventListener;
    }

    @Override
    public void onClick(View v) {

        // position counts viewList entries until a match is found. Type 0 images sit inside their
        // cached frame, so their parent is compared; type 1 images are the cached views
        // themselves. The listener is called without a null check, so setAdapterEventListener must
        // run before any click.
        int position = 0;

        if (bannerType == 0) {
            // 对于子角标的处理比较特殊
            for (int i = 0; i < viewList.length; i++) {
                if (v.getParent() == viewList[i]) {
                    break;
                }
                position++;
            }
        } else {
            for (View ct : viewList) {
                if (ct == v) {
                    break;
                }
                position++;
            }
        }

        adapterEventListener.onBannerClick(bannerList.get(getIndex(position)), bannerType, position, mModuleType);
    }

    public void refreshView(ArrayList<HomePageItemBean> dataList) {
        // Reset so that the first callback from this dispatch runs notifyDataChange, while later
        // callbacks for the same diff return early. If the diff finds no change, no callback fires
        // and bannerList keeps the old list.
        isNotify = false;

        DiffUtil.calculateDiff(new ICityDiffCallBack(this.bannerList, dataList), true).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                // 使用最新值
                bannerList = dataList;
                notifyDataChange();
            }

            @Override
            public void onRemoved(int position, int count) {
                // 使用最新值
                bannerList = dataList;
                notifyDataChange();
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                // 使用最新值
                bannerList = dataList;
                notifyDataChange();
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                // 使用最新值
                bannerList = dataList;
                notifyDataChange();
            }
        });
    }


    private void notifyDataChange() {
        if (isNotify) {
            return;
        }
        isNotify = true;
        LogProxy.i(TAG, "notifyDataChange: " + bannerList.size() + "====" + itemCount);
        //banner数量和itemCount比较，如果变大，数组复制
        if (bannerList.size() > itemCount) {
            // viewList grows when the list grows, and the copy keeps cached views at their
            // positions. It is never shrunk, so entries beyond getCount stay unused.
            viewList = Arrays.copyOf(viewList, bannerList.size() + 2);
        }
        itemCount = bannerList.size();
        endlessCount = itemCount + 2;
        //不能放在for循环里面,这个方法会重新初始化数据
        notifyDataSetChanged();
        // Jumps to position 1, the first real item, when wrap pages exist, and to 0 otherwise.
        if (itemCount > 1) {
            viewPager.setCurrentItem(1, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }

        // Only cached views still attached to a parent are rebound, each through bindItem with its
        // array index as the pager position.
        int i = 0;

        for (View view : viewList) {
            if (bannerType == 0) {
                if (view != null && view.getParent() != null) {
                    FrameLayout frameLayout = (FrameLayout) view;
                    if (frameLayout.getChildAt(0) != null) {
                        ImageView imageView = (ImageView) frameLayout.getChildAt(0);
                        bindItem(i, imageView, frameLayout);
                    }
                }
            } else {
                if (view != null && view.getParent() != null) {
                    ImageView imageView = (ImageView) view;
                    bindItem(i, imageView, null);
                }
            }


            i++;
            // Rebinding stops once i reaches the page count, so every pager position is
            // refreshed here.
            if (i >= getCount()) {
                return;
            }
        }

    }

}
