/*
 * Pages a fixed list of prebuilt views, titling each page from the tab list at the same index, so
 * tabs needs at least as many entries as there are views.
 */
package com.caldanor.icity.news.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.news.model.NewsTypeBean;

import java.util.ArrayList;
import java.util.List;

public class NewsViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "NewsViewPagerAdapter";
    private ArrayList<View> mViews;
    private List<NewsTypeBean.result> tabs;

    public NewsViewPagerAdapter(ArrayList<View> views, List<NewsTypeBean.result> tabs) {
        this.mViews = views;
        this.tabs = tabs;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // destroyItem leaves views attached, so a returning page may still have its parent; adding
        // it again would throw, hence the check.
        if (mViews.get(position).getParent() == null) {
            container.addView(mViews.get(position));
        }
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        // The page count follows the views, not the tabs.
        return mViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LogProxy.i(TAG, "getPageTitle: " + position);
        return tabs.get(position).getContent();
    }
}
