/*
 * Wraps a PopupWindow that is configured through PopupWindowBuilder. The builder writes settings
 * into the private fields, create() runs build() to make the PopupWindow, and only after that can
 * showAtLocation be called. When background dimming is on, showing the popup lowers the host
 * Activity window's alpha, and this object, registered as the dismiss listener, sets it back to 1.
 */
package com.caldanor.icity.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通过 PopupWindowBuilder 创建的弹窗，可在显示时让背后的页面变暗
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {
    /**
     * With background dimming enabled this must be an Activity, because showAtLocation casts it to
     * get the window.
     */
    private final Context mContext;
    private View mContentView;
    /**
     * A width or height of 0 means wrap content for that dimension.
     */
    private int mWidth;
    private int mHeight;
    private boolean mOutsideTouchable = true;
    private boolean mTouchable = true;
    private boolean mClippingEnable = true;
    private boolean mIsBackgroundDark;
    private float mBackgroundDarkAlpha = 0.7f;
    /**
     * -1 here and in mInputMethodMode means the PopupWindow keeps its default.
     */
    private int mAnimationStyle = -1;
    private int mInputMethodMode = -1;
    private PopupWindow mPopupWindow;
    /**
     * Set only when dimming was applied, so onDismiss restores alpha only in that case.
     */
    private Window mWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mIsBackgroundDark) {
            // 背景变暗：降低页面窗口的透明度，弹窗消失时恢复
            mWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = mBackgroundDarkAlpha;
            mWindow.setAttributes(params);
        }
        // Throws NullPointerException unless create() has built the popup first.
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dissmiss() {
        // Does nothing when the popup has not been built or is not showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Dismissal by an outside tap, the back key or dissmiss() arrives here, because build
        // registers this object as the listener.
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = 1.0f;
            mWindow.setAttributes(params);
        }
    }

    private void build() {
        // Example: size(600, 0) gives a popup 600 px wide whose height wraps its content.
        int width = mWidth != 0 ? mWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = mHeight != 0 ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        mPopupWindow = new PopupWindow(mContentView, width, height);
        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        if (mInputMethodMode != -1) {
            mPopupWindow.setInputMethodMode(mInputMethodMode);
        }
        mPopupWindow.setClippingEnabled(mClippingEnable);
        // Always focusable, so the popup receives key events such as back.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(mTouchable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        // 设置背景后点击外部和返回键才能关闭弹窗
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(this);
    }

    public static class PopupWindowBuilder {
        /**
         * Each builder owns one popup object and writes straight into its fields. Calling create()
         * again rebuilds the PopupWindow on the same object.
         */
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mCustomPopWindow.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean touchable) {
            mCustomPopWindow.mTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mCustomPopWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setClippingEnable(boolean enable) {
            mCustomPopWindow.mClippingEnable = enable;
            return this;
        }

        public PopupWindowBuilder setInputMethodMode(int mode) {
            mCustomPopWindow.mInputMethodMode = mode;
            return this;
        }

        // 显示时背后的页面是否变暗
        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mCustomPopWindow.mIsBackgroundDark = isDark;
            return this;
        }

        // 变暗后页面的透明度(0~1)
        public PopupWindowBuilder setBgDarkAlpha(float darkValue) {
            mCustomPopWindow.mBackgroundDarkAlpha = darkValue;
            return this;
        }

        public CustomPopWindow create() {
            mCustomPopWindow.build();
            return mCustomPopWindow;
        }
    }
}
