/*
 * Serves a ViewPager from a fixed list of TuJiFragment pages. Each position maps directly to the
 * list index, and the list size is the page count.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.caldanor.icity.hjnews.view.TuJiFragment;

import java.util.List;

/**
 * 图集查看页面适配器
 *
 */
public class TuJiPageAdapter extends FragmentStatePagerAdapter {

    private List<TuJiFragment> tuJiFragments;

    public TuJiPageAdapter(FragmentManager fm, List<TuJiFragment> tuJiFragments) {
        super(fm);
        this.tuJiFragments = tuJiFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return tuJiFragments.get(position);
    }

    @Override
    public int getCount() {
        return tuJiFragments.size();
    }

    /**
     * With no call to the superclass, pages that leave the pager are neither removed from the
     * FragmentManager nor have their state saved.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

}
