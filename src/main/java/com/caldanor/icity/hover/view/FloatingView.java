/*
 * Shows a floating button in an application-level window, with an animated image loaded from the
 * bean's URL. The button docks at a screen edge tilted 45 degrees and straightens while dragged.
 * Its geometry lives in private statics that hide the base class's, computed once per process on
 * the first createFloatView, so it shares no sizes with siblings that use the base fields. A drag
 * away from both edges clears the tilt and sets isLeftOrRight to dragging. A release near an edge
 * pushes params.x GET_BACK_SPACE past that edge and tilts the button toward it, and a release
 * within 20 px of the start is a tap.
 */
package com.caldanor.icity.hover.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.hover.R;
import com.caldanor.icity.hover.bean.FloatingBean;

public class FloatingView extends IFloatingView{

    private View view;

    private WindowManager wm;

    // 本类独立的布局参数，不与父类共用
    private static int GET_BACK_SPACE;
    private static int MARGIN_BOTTOM_SPACE;
    private static int floatHeight;
    private static boolean isSetUp;
    private static int rightEnd;
    private static int floatWidth;

    public FloatingView(final Context context, final FloatingBean bean) {
        super(context, bean);
    }

    @Override
    public void createFloatView(boolean isLeft) {
        //准备初始化参数
        if (!isSetUp) {
            //初始化
            floatWidth = DeviceUtil.dpTopx(context, LAYOUT_WIDTH);
            floatHeight = DeviceUtil.dpTopx(context, LAYOUT_HEIGHT);
            int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
            int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
            //右边结束距离
            rightEnd = deviceWidth - floatWidth;
            //回弹距离
            GET_BACK_SPACE = DeviceUtil.dpTopx(context, 30);
            // Top offset leaves one button width plus 200 px below the button; for example a 2340
            // px screen with a 240 px button gives y = 1900.
            MARGIN_BOTTOM_SPACE = deviceHeight - floatWidth - 200;
            // This isSetUp is this class's own static, so setup done by FloatingStillView neither
            // triggers nor skips this one.
            isSetUp = true;
        }

        // Without a bean or image URL nothing is added, leaving wm and view null so hide, show and
        // remove do nothing.
        if (null == bean || TextUtils.isEmpty(bean.imageUrl)) {
            return;
        }

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.hover_floating_button, null);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置效果为背景透明
        params.format = PixelFormat.TRANSLUCENT;
        //设置窗口宽高
        params.width = floatWidth;
        params.height = floatHeight;
        //设置窗口初始停靠位置
        params.gravity = Gravity.START | Gravity.TOP;
        // START|TOP makes x and y offsets from the top-left corner; the chosen side also seeds the
        // docking state on the next line.
        params.x = isLeft ? 0 : rightEnd;//设置x轴偏移距离,0为左侧区域
        params.y = MARGIN_BOTTOM_SPACE;//设置y轴偏移距离
        isLeftOrRight = isLeft ? 0 : 1;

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
                    // Re-captured on every event until the first MOVE sets tag to 1, so the tap
                    // test on UP compares against the pre-drag position.
                    oldOffsetX = params.x;
                    oldOffsetY = params.y;
                }
                // Raw minus local x gives the view's left edge in screen coordinates, which the
                // branches below use to tell whether the button is near an edge.
                float mX = event.getRawX() - event.getX();

                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = nowX;
                    lastY = nowY;
                } else if (action == MotionEvent.ACTION_MOVE) {

                    // Once per drag, when the button has left both 10 px edge zones, a 0-to-0
                    // rotation brings the tilt back to upright, and state 2 stops this from
                    // repeating on later MOVE events.
                    if (isLeftOrRight != 2 && mX > 10 && mX < (rightEnd - 10)) {
                        if (mObjectAnimator != null) {
                            mObjectAnimator.cancel();
                            mObjectAnimator = null;
                        }
                        mObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 0f);
                        mObjectAnimator.setDuration(400);
                        mObjectAnimator.setInterpolator(new LinearInterpolator());
                        mObjectAnimator.start();
                        isLeftOrRight = 2;
                    }
                    // Local-coordinate delta against the down point, cast to int and then divided
                    // by 3: 45 px moves 15, 2 px moves 0.
                    params.x += (int) (nowX - lastX) / 3;
                    params.y += (int) (nowY - lastY) / 3;
                    //记录此刻已移动
                    tag = 1;
                    //更新悬浮球控件位置
                    wm.updateViewLayout(view, params);
                } else if (action == MotionEvent.ACTION_UP) {
                    // Within 10 px of the left edge and not already docked left: x is set 30 dp
                    // past the edge and the view rotates to 45 degrees around its left side.
                    if (mX < 10 && isLeftOrRight != 0) {
                        params.x = -GET_BACK_SPACE;
                        view.setPivotX(0);
                        if (mObjectAnimator != null) {
                            mObjectAnimator.cancel();
                        }
                        mObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 45f);
                        mObjectAnimator.setDuration(400);
                        mObjectAnimator.setInterpolator(new LinearInterpolator());
                        mObjectAnimator.start();
                        isLeftOrRight = 0;
                    } else if (mX > (rightEnd - 10) && isLeftOrRight != 1) {
                        params.x = rightEnd + GET_BACK_SPACE;
                        view.setPivotX(view.getWidth());
                        if (mObjectAnimator != null) {
                            mObjectAnimator.cancel();
                        }

                        mObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, -45f);
                        mObjectAnimator.setDuration(400);
                        mObjectAnimator.setInterpolator(new LinearInterpolator());
                        mObjectAnimator.start();
                        isLeftOrRight = 1;
                    }
                    int nowParamX = params.x;
                    int nowParamsY = params.y;
                    // The tap test uses x after any docking change, so docking counts as movement
                    // when it shifts x by more than 20 px: with 30 dp at 3x density, x going from
                    // 0 to -90 differs by 90.
                    if (Math.abs(oldOffsetX - nowParamX) <= 20 && Math.abs(oldOffsetY - nowParamsY) <= 20) {
                        onFloatViewClick();
                        tag = 0;
                    } else {
                        tag = 0;
                    }
                }
                // Returning true keeps the whole gesture coming to this listener.
                return true;
            }
        });

        wm.addView(view, params);

        // The inflated layout root is cast to ImageView, so it must be one.
        PictureUtils.loadGif(context, bean.imageUrl, (ImageView) view);
    }

    /**
     * Shared by the drag and docking branches; each new rotation cancels the previous one first.
     */
    private ObjectAnimator mObjectAnimator;

    // 0 停靠左侧, 1 停靠右侧, 2 拖动中
    private int isLeftOrRight = 0;

    @Override
    protected void onFloatViewClick() {
        // onFloatClick must be set through setOnFloatClick before the first tap.
        onFloatClick.onFloatClicked();
    }


    @Override
    public void removeFloatView() {
        if (null != wm &&  view != null) {
            // Nulling both references makes repeat calls no-ops until createFloatView adds a new
            // view.
            wm.removeViewImmediate(view);
            view = null;
            wm = null;
        }
    }

    @Override
    public void hideFloatView() {
        // isShown is false when the view or an ancestor is not visible or the view is detached,
        // and then nothing changes.
        if (null != wm && null != view && view.isShown()) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFloatView() {
        if (null != wm && null != view) {
            view.setVisibility(View.VISIBLE);
        }
    }



    // 默认layout大小
    private static final int LAYOUT_WIDTH = 80;
    private static final int LAYOUT_HEIGHT = 100;


}
