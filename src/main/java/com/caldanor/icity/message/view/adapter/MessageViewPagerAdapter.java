/*
 * Supplies a ViewPager with a list of page views built elsewhere and reused, and titles each page
 * from the message type list. instantiateItem attaches the stored view, destroyItem detaches it,
 * and setData swaps views and titles together before notifying the pager.
 */
package com.caldanor.icity.message.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.caldanor.icity.message.model.MessageBean;

import java.util.ArrayList;

public class MessageViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "NewsViewPagerAdapter";

    private ArrayList<View> mViews;
    private MessageBean messageBean;

    public MessageViewPagerAdapter(ArrayList<View> mViews, MessageBean messageBean) {
        this.mViews = mViews;
        this.messageBean = messageBean;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view still attached is not added again, since a child can have only one parent and a
        // second addView would throw.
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
    public int getCount() {
        return mViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the module name at the same index; a page beyond the type list gets a
        // fallback such as "3:position".
        if(position < messageBean.getCityMsgTypeList().size()){
            return messageBean.getCityMsgTypeList().get(position).getModule_name();
        }
        return position + ":position";
    }

    public void setData(ArrayList<View> mViews, MessageBean messageBean) {
        this.mViews = mViews;
        this.messageBean = messageBean;
        notifyDataSetChanged();
    }

    /**
     * After setData, views no longer in the list report POSITION_NONE so the pager destroys them,
     * while kept views report their new index.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
