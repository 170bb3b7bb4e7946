/*
 * Serves a fixed list of fragments as pager pages, with titles drawn from a parallel list; the
 * page count comes from the fragment list alone.
 */
package com.caldanor.busi_cert.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 电子凭证页的二维码/证件包两页
 */
public class QRPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public QRPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must have at least as many entries as the fragment list, or this throws
        // an index error.
        return mTitles.get(position);
    }
}
