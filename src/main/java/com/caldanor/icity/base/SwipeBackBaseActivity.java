/*
 * Adds swipe-back to BaseActivity by handing the work to a SwipeBackActivityHelper. The helper is
 * created in onCreate after super.onCreate and is called again in onPostCreate.
 * getSwipeBackLayout, setSwipeBackEnable and scrollToFinishActivity all go through that helper, so
 * they work only after onCreate has run.
 */
package com.caldanor.icity.base;

import android.os.Bundle;

import com.caldanor.icity.base.view.swipeback.SwipeBackActivityBase;
import com.caldanor.icity.base.view.swipeback.SwipeBackActivityHelper;
import com.caldanor.icity.base.view.swipeback.SwipeBackLayout;
import com.caldanor.icity.base.view.swipeback.SwipeBackUtil;

public abstract class SwipeBackBaseActivity extends BaseActivity implements SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent before the layout scrolls it off, and only then does
        // the finishing scroll begin.
        SwipeBackUtil.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

}
