/*
 * A vertical layout that shows a placeholder screen for a third-party app that cannot be found. It
 * fills in the app's name and logo when asked, and its back button closes the host activity. All
 * three constructors run the same init, so the child views exist before either setter can be
 * called.
 */
package com.caldanor.icity.busiweb.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.ib.util.IcityPUtils;

public class ThirdAppNotExistView extends LinearLayout {
    private Context mContext;

    private TextView mTvDescription;

    private TextView mTvAppName;

    private ImageView mIvLogo;

    private TextView mTvBack;

    public ThirdAppNotExistView(Context context) {
        super(context);
        init(context);
    }

    public ThirdAppNotExistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThirdAppNotExistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setAppName(String appName) {
        // The resource string is a format template, and appName fills its placeholder. The name is
        // also shown on its own in the name view.
        mTvDescription.setText(String.format(getResources().getString(R.string.bweb_3app_not_exist), appName));
        mTvAppName.setText(appName);
    }

    public void setAppLogo(String logoUrl) {
        IcityPUtils.loadPictureIntoView(mContext,logoUrl,mIvLogo);
    }

    private void init(Context context) {
        this.mContext = context;
        setOrientation(VERTICAL);
        // The layout is inflated with attachToRoot set to false and added by hand below, so it
        // becomes a single child of this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.bweb_notexist_view, this, false);
        mTvDescription = view.findViewById(R.id.tv_description);
        mTvAppName = view.findViewById(R.id.tv_thirdapp_name);
        mIvLogo = view.findViewById(R.id.iv_thirdapp_logo);
        mTvBack = view.findViewById(R.id.tv_thirdapp_back);
        // The construction context is cast to Activity. The view must therefore be built with an
        // activity context, or the back click throws ClassCastException.
        mTvBack.setOnClickListener(v -> ((Activity) context).finish());
        addView(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

}
