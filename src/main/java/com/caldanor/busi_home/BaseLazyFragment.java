/*
 * Base fragment that calls initView and then initData once its view exists, tracks whether the
 * view is alive and whether it was just resumed, and forwards hide and show switches to subclass
 * hooks. Each switch also records an analytics event carrying the platform, stored user id and
 * current time.
 */
package com.caldanor.busi_home;

import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;

import java.util.Calendar;

/**
 * 包含懒加载机制的fragment
 */
public abstract class BaseLazyFragment extends BaseFragment {
    /**
     * True from onViewCreated until onDestroyView.
     */
    protected boolean fragmentCreated;
    /**
     * Set to true on every resume and cleared on any hidden change, so it stays true only until
     * the next show or hide switch.
     */
    protected boolean fragmentFirstShow;

    public BaseLazyFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentCreated = true;
        // initView runs before initData, so data loading can use the views it found.
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentFirstShow = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentFirstShow = false;

        // Both the leave and the come event send this map. userId carries the stored "custId"
        // value, or -1 when it is unset. The timestamp is in epoch milliseconds.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("from", "mobile");
        arrayMap.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
        arrayMap.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));

        if (hidden) {
            // The subclass hook runs before the leave event is recorded; the come event below
            // follows the same order.
            fragmentHide();
            CountlyUtil.getInstance().markNormalPoint("home_leaveTimestamp", arrayMap);
        } else {
            fragmentShow();
            CountlyUtil.getInstance().markNormalPoint("home_comeTimestamp", arrayMap);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the superclass.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentCreated = false;
    }

    public abstract void fragmentShow();

    public abstract void fragmentHide();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public String getViewName() {
        return "BaseLazyFragment";
    }

    @Override
    public String getTitle() {
        return "懒加载基础页面";
    }
}
