/*
 * Shows a draggable floating button in an application-level window over the current screen, with
 * an animated image loaded from the bean's URL. createFloatView computes size and start position
 * once, using static geometry inherited from IFloatingView and so shared with any subclass that
 * does not hide it, then adds the window with a touch listener. Dragging moves the window by a
 * third of the finger delta. A release slides it to the nearer side over 400 ms, and a release
 * within 20 px of the start also counts as a tap.
 */
package com.caldanor.icity.hover.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.hover.R;
import com.caldanor.icity.hover.bean.FloatingBean;

public class FloatingStillView extends IFloatingView {

    private View view;

    private WindowManager wm;


    public FloatingStillView(Context context, FloatingBean bean) {
        super(context, bean);
    }

    @Override
    public void createFloatView(boolean isLeft) {
        //准备初始化参数
        if (!isSetUp) {
            //初始化
            floatWidth = DeviceUtil.dpTopx(context, LAYOUT_WIDTH);
            floatHeight = DeviceUtil.dpTopx(context, LAYOUT_HEIGHT);
            deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
            int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
            //右边结束距离
            rightEnd = deviceWidth - floatWidth;
            // Top offset leaves paddingBottom (500 px) plus one button width below the button; for
            // example a 2340 px tall screen with a 240 px button gives y = 1600.
            MARGIN_BOTTOM_SPACE = deviceHeight - floatWidth - paddingBottom;
            // The flag is a static of the base class, so this setup runs once per process and
            // later instances reuse the same sizes.
            isSetUp = true;
        }

        // Without a bean or image URL no window is added and wm and view stay null, so the hide,
        // show and remove methods then do nothing.
        if (null == bean || TextUtils.isEmpty(bean.imageUrl)) {
            return;
        }

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.hover_floating_button, null);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable and not touch-modal: key input stays with the activity, and touches
        // outside the button reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置效果为背景透明
        params.format = PixelFormat.TRANSLUCENT;
        //设置窗口宽高
        params.width = floatWidth;
        params.height = floatHeight;
        //设置窗口初始停靠位置
        params.gravity = Gravity.START | Gravity.TOP;
        // With START|TOP gravity x and y are offsets from the top-left corner, so the button
        // starts flush against the left or the right edge.
        params.x = isLeft ? 0 : rightEnd;//设置x轴偏移距离,0为左侧区域
        params.y = MARGIN_BOTTOM_SPACE;//设置y轴偏移距离

        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVisibility(View.VISIBLE);
        //处理view的TouchListener
        view.setOnTouchListener(new View.OnTouchListener() {
            //Down时按下的xy点
            float lastX, lastY;
            //Down时window的x、y偏移
            int oldOffsetX, oldOffsetY;
            //判断移动View
            int tag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取控件事件状态
                int action = event.getAction();
                //获取当前触摸在窗口中的位置
                final float nowX = event.getX(), nowY = event.getY();
                //是点击 or 移动
                if (tag == 0) {
                    // While no drag has happened (tag 0) the start position is re-captured on each
                    // event, so it freezes at the pre-drag position once the first MOVE sets tag
                    // to 1.
                    oldOffsetX = params.x;
                    oldOffsetY = params.y;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = nowX;
                    lastY = nowY;
                    // Stops a running snap animation so it does not keep overwriting params.x
                    // while the new gesture moves the window.
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                        valueAnimator = null;
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // The delta is in view-local coordinates against the down point, cast to int
                    // and then integer-divided by 3 to damp the motion: 45 px moves 15, 2 px moves
                    // 0.
                    params.x += (int) (nowX - lastX) / 3;
                    params.y += (int) (nowY - lastY) / 3;
                    //记录此刻已移动
                    tag = 1;
                    //更新悬浮球控件位置
                    wm.updateViewLayout(view, params);
                } else if (action == MotionEvent.ACTION_UP) {
                    int nowParamX = params.x;
                    int nowParamsY = params.y;
                    // A drift of at most 20 px on both axes from the pre-drag position counts as a
                    // click; tag is reset either way so the next gesture recaptures its start.
                    if (Math.abs(oldOffsetX - nowParamX) <= 20 && Math.abs(oldOffsetY - nowParamsY) <= 20) {
                        onFloatViewClick();
                        tag = 0;
                    } else {
                        tag = 0;
                    }


                    //松手后吸附到较近的一侧
                    float left;
                    // The target is the edge on the same side of the travel midpoint; on a 1080 px
                    // screen with a 240 px button the midpoint is 420, so x = 300 goes to 0 and x
                    // = 500 goes to 840. This also runs after a tap.
                    if (params.x < (DeviceUtil.getDeviceScreenWidth(context) - floatWidth) / 2) {
                        left = 0;
                    } else {
                        left = (DeviceUtil.getDeviceScreenWidth(context) - floatWidth);
                    }
                    // Animates x from its current value to the target over 400 ms, relayouting the
                    // window on every frame.
                    valueAnimator = ValueAnimator.ofFloat(params.x, left);
                    valueAnimator.setDuration(400);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float mf = (float) animation.getAnimatedValue();
                            params.x = (int) mf;
                            //更新悬浮球控件位置
                            wm.updateViewLayout(view, params);
                        }
                    });
                    valueAnimator.start();
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }
        });

        wm.addView(view, params);
        // The layout root is cast to ImageView, so the inflated layout must have an ImageView as
        // its root.
        PictureUtils.loadGif(context, bean.imageUrl, (ImageView) view);
    }


    // 默认layout大小
    private static final int LAYOUT_WIDTH = 80;
    private static final int LAYOUT_HEIGHT = 100;


    @Override
    protected void onFloatViewClick() {
        // Forwards taps only while visible; onFloatClick must be set through setOnFloatClick
        // before the first tap.
        if (view.getVisibility() == View.VISIBLE)
            onFloatClick.onFloatClicked();
    }


    /**
     * 移除悬浮窗
     */
    @Override
    public void removeFloatView() {
        if (null != wm && view != null) {
            // Cancelled first so no animation frame calls updateViewLayout on a view that is no
            // longer attached.
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }
            // Nulling the references makes repeat calls no-ops; a later createFloatView inflates
            // and adds a new view.
            wm.removeViewImmediate(view);
            view = null;
            wm = null;
        }
    }

    @Override
    public void hideFloatView() {
        if (null != wm && null != view) {
            // GONE keeps the window attached but hides the button and stops its taps;
            // showFloatView restores it.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFloatView() {
        if (null != wm && null != view) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
