/*
 * Pages a ViewPager over prebuilt RecyclerViews, one per page, adding each to the container and
 * removing it as the pager asks, while the list itself never changes. refreshView hands one item
 * list to each page's ShortCutAdapter.
 */
package com.caldanor.busi_home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.caldanor.busi_home.model.HomePageItemBean;

import java.util.List;

public class IconBoxPagerAdapter extends PagerAdapter {

    private List<RecyclerView> recyclerViews;

    public IconBoxPagerAdapter(List<RecyclerView> recyclerViews) {
        this.recyclerViews = recyclerViews;
    }


    @Override
    public int getCount() {
        return recyclerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, so identity is the whole match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(recyclerViews.get(position));
        return recyclerViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves only the container; the list keeps it for a later instantiateItem.
        container.removeView(recyclerViews.get(position));
    }

    public void refreshView(List<? extends List<HomePageItemBean>> homePageItemBeanList){
        // Sublist i goes to page i, so the outer list needs at least as many entries as there are
        // pages, and every page's adapter must be a ShortCutAdapter.
        for (int i = 0; i < recyclerViews.size(); i++) {
            ShortCutAdapter adapter = (ShortCutAdapter) recyclerViews.get(i).getAdapter();
            adapter.refreshView(homePageItemBeanList.get(i));
        }
    }
}
