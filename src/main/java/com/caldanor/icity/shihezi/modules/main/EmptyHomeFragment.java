/*
 * Placeholder home fragment that uses the base class's view and logs some lifecycle events. It
 * dismisses any progress dialog when it is hidden or shown, paused or detached.
 */
package com.caldanor.icity.shihezi.modules.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.LogProxy;

/**
 * 功能描述：空白的fragment
 */
public class EmptyHomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogProxy.d("EmptyHomeFragment","onCreateView--->");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return "空白界面";
    }

    @Override
    public String getViewName() {
        return EmptyHomeFragment.class.getSimpleName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs for both values of hidden, so a dialog is dismissed when the fragment is shown as
        // well as when it is hidden.
        hideProgressDialog();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDetach() {
        LogProxy.d("EmptyHomeFragment","onDetach--->");
        hideProgressDialog();
        super.onDetach();
    }

    @Override
    public void onPause() {
        hideProgressDialog();
        super.onPause();
        LogProxy.d("EmptyHomeFragment","onPause--->");
    }
}
