/*
 * Pages through fragments with a title for each, taking both from parallel lists given to the
 * constructor, so page i shows mViews.get(i) titled mTabs.get(i). As a FragmentStatePagerAdapter
 * it can destroy off-screen fragments and keep only their saved state.
 */
package com.caldanor.icity.search.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SearchTabAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> mTabs;
    private ArrayList<Fragment> mViews;

    public SearchTabAdapter(FragmentManager fm, ArrayList<String> tabs, ArrayList<Fragment> views) {
        super(fm);
        this.mTabs = tabs;
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all
        // fragments instead of keeping existing ones.
        return POSITION_NONE;
    }
}
