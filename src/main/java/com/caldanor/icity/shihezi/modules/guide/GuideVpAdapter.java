/*
 * Supplies three pre-inflated guide pages to a ViewPager and keeps the same view objects in mViews
 * for the adapter's lifetime. It only adds these views to the container or removes them as the
 * pager asks. Pages that contain agreement links route their taps through one
 * NoDoubleClickListener. That listener builds a web IcityBean for the matching text view and hands
 * it to ClickHelperUtil. A tap anywhere on the last page's root view is passed to the
 * OnClickListener set by the owning screen.
 */
package com.caldanor.icity.shihezi.modules.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.shihezi.R;

import java.util.ArrayList;

/**
 * 引导页适配器
 */
public class GuideVpAdapter extends PagerAdapter {
    /**
     * Used to inflate the pages and to read the link titles from string resources.
     */
    private Context mContext;
    private ArrayList<View> mViews = new ArrayList<>();
    private OnClickListener mOnClickListener;

    /**
     * Shared by every page; the tapped view's id picks which agreement page opens, and any other
     * id falls through the switch without action.
     */
    private NoDoubleClickListener listener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_compact01:
                    IcityBean icityBean = new IcityBean();
                    icityBean.setType("web");
                    icityBean.setGotoUrl("https://app-portal.example:7443/icity/apps/areas/shihezi/agreement3/agreement_user.html");
                    icityBean.setName(mContext.getString(R.string.shell_compact03));
                    ClickHelperUtil.getInstance().doJump(icityBean,false);
                    break;
                case R.id.tv_compact02:
                    IcityBean icityBean1 = new IcityBean();
                    icityBean1.setType("web");
                    icityBean1.setGotoUrl("https://app-portal.example:7443/icity/apps/areas/shihezi/agreement3/agreement_real.html");
                    icityBean1.setName(mContext.getString(R.string.shell_compact04));
                    ClickHelperUtil.getInstance().doJump(icityBean1,false);
                    break;
            }
        }
    };

    public GuideVpAdapter(Context context) {
        mContext = context;
        initPagers();
    }

    /**
     * Read when the last page's root is tapped, not when the page is instantiated, so it only
     * needs to be set before that tap.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * 设置引导页.
     */
    private void initPagers() {
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.shell_layout_guide_02, null);
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.shell_layout_guide_03, null);
        View view3 = LayoutInflater.from(mContext).inflate(R.layout.shell_layout_guide_04, null);
        mViews.add(view1);
        mViews.add(view2);
        mViews.add(view3);
        // Not every layout has both links, so each lookup is null-checked; a page with neither
        // link gets no listener.
        for (View view : mViews) {
            View compact01 = view.findViewById(R.id.tv_compact01);
            if (compact01 != null) {
                compact01.setOnClickListener(listener);
            }
            View compact02 = view.findViewById(R.id.tv_compact02);
            if (compact02 != null) {
                compact02.setOnClickListener(listener);
            }
        }
    }


    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cached view is added again each time the pager asks, so its state and listeners
        // persist across destroyItem and instantiateItem.
        container.addView(mViews.get(position));
        // With three pages only position 2 gets the root listener; re-instantiating that page
        // replaces the listener with an equivalent one.
        if (position == mViews.size() - 1) {
            // 为最后一页设置按钮监听 跳转主页
            mViews.get(position).findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onclick();
                }
            });
        }
        // Returning the view itself is what lets isViewFromObject compare by identity.
        return mViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; it stays in mViews and is reused by the next instantiateItem for
        // this position.
        container.removeView(mViews.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Callback for the last-page tap; GuideActivity implements it to start the location step.
     */
    public interface OnClickListener {
        void onclick();

    }

}
