/*
 * Serves a fixed, caller-supplied list of page views to a ViewPager, one view per position. Pages
 * are added to the container the first time they are shown and are never removed, because
 * destroyItem does nothing.
 */
package com.caldanor.icity.gov.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class GovermentPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public GovermentPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }


    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent check stops an already attached page from being added again, since addView
        // throws when the view already has a parent.
        if (this.views.get(position).getParent() == null) {
            container.addView(views.get(position));
        }
        return this.views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
