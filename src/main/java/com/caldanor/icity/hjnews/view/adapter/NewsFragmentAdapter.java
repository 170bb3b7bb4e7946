/*
 * Serves a ViewPager from prebuilt page views, one per tab in the data list, with each tab's name
 * as its page title. Pages are attached only when detached and are removed on destroy, so each
 * view is reused rather than rebuilt; mViews must hold at least as many views as mDataBeanList has
 * entries.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.caldanor.icity.hjnews.model.NewsTabBean;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentAdapter extends PagerAdapter {
    private static final String TAG = NewsFragmentAdapter.class.getSimpleName();
    private ArrayList<View> mViews;
    private List<NewsTabBean.DataBean> mDataBeanList;

    public NewsFragmentAdapter(List<NewsTabBean.DataBean> mDataBeanList, ArrayList<View> mViews) {
        this.mDataBeanList = mDataBeanList;
        this.mViews = mViews;
    }

    @Override
    public int getCount() {
        return mDataBeanList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Skipping a view that already has a parent keeps the same view from being added to a
        // container twice.
        if (mViews.get(position).getParent() == null) {
            container.addView(mViews.get(position));
        }
        return mViews.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataBeanList.get(position).getName();
    }
}
