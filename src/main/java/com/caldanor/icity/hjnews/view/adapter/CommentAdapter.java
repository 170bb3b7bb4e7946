/*
 * Pages a supplied list of comment fragments in a tab pager, titled "hot comments" and "latest
 * comments", and keeps every page once it is created.
 */
package com.caldanor.icity.hjnews.view.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caldanor.icity.hjnews.view.CommentFragment;

import java.util.ArrayList;

public class CommentAdapter extends FragmentPagerAdapter {
  private ArrayList<CommentFragment> mCommentFragment;
  private String[] titles = new String[]{"热门评论", "最新评论"};

  public CommentAdapter(FragmentManager fm, ArrayList<CommentFragment> mCommentFragments) {
    super(fm);
    this.mCommentFragment = mCommentFragments;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // 不销毁页面，保留已创建的 Fragment
  }

  @Override
  public Fragment getItem(int position) {

    return mCommentFragment.get(position);
  }


  @Override
  public int getCount() {
    return (mCommentFragment == null) ? 0 : mCommentFragment.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // The title array covers positions 0 and 1 only, which matches a list of two fragments.
    return titles[position];
  }

}
