/*
 * Base for the floating-button views: holds the context, bean, click callback and layout geometry,
 * and declares the create, hide, show and remove calls that subclasses implement. Its static
 * geometry fields and isSetUp flag are shared by every subclass that does not declare its own.
 */
package com.caldanor.icity.hover.view;

import android.animation.ValueAnimator;
import android.content.Context;

import com.caldanor.icity.hover.bean.FloatingBean;

public abstract class IFloatingView {
    protected String module = "";
    protected Context context;
    /**
     * Static, so all instances and subclasses that do not hide it see the single value set by the
     * first setup.
     */
    protected static int floatWidth;

    protected static int floatHeight;
    // 按钮窗口宽高，FloatingCloseView/FloatingOnceView/FloatingRotateView 初始化时计算
    protected static int w;
    protected static int h;
    protected int deviceWidth;
    //屏幕右边的结束位置
    protected static int rightEnd;
    protected static int MARGIN_BOTTOM_SPACE;
    //是否已初始化
    protected static boolean isSetUp;

    /**
     * Pixels kept below the button in FloatingStillView's bottom offset.
     */
    protected int paddingBottom = 500;

    /**
     * FloatingStillView cancels this when a new touch starts or the view is removed.
     */
    protected ValueAnimator valueAnimator;
    protected FloatingBean bean;
    protected Boolean isGuideLayerShow = false;
    protected OnFloatClick onFloatClick;

    public IFloatingView(Context context, FloatingBean bean) {
        this.context = context;
        this.bean = bean;
    }


    public void setModule(String module) {
        this.module = module;
    }


    //创建悬浮框
    public abstract void createFloatView(boolean isDefaultShowMiddle);

    // 隐藏
    public abstract void hideFloatView();

    // 显示
    public abstract void showFloatView();

    // 移除悬浮窗
    public abstract void removeFloatView();

    public void setOnFloatClick(OnFloatClick onFloatClick) {
        this.onFloatClick = onFloatClick;
    }


    /**
     * 悬浮窗点击回调
     */
    public interface OnFloatClick {
        void onFloatClicked();
    }

    /**
     * A subclass's touch handling calls this when a release counts as a tap; the implementations
     * forward it to onFloatClick.
     */
    protected abstract void onFloatViewClick();
}
