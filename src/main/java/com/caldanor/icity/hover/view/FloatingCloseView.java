/*
 * Shows a draggable floating image with a close button in its own application window.
 * createFloatView builds the window, and its touch listener moves it with damped steps, treats
 * small travel as a tap and slides it to the nearer side edge on release. The close button adds
 * the module to the shared FloatingButtonUtil.alreadyClosed string and hides the view, and
 * showFloatView checks that string so a closed module stays hidden. hideFloatView, showFloatView
 * and removeFloatView act only after createFloatView has set wm and view, and removeFloatView
 * nulls both again.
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
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.hover.FloatingButtonUtil;
import com.caldanor.icity.hover.R;
import com.caldanor.icity.hover.bean.FloatingBean;
import com.caldanor.icity.ib.util.IcityPUtils;

public class FloatingCloseView extends IFloatingView {
    private static final String TAG = "FloatingCloseView";
    private View view;//用于显示的部分
    private WindowManager wm;//窗口
    public FloatingCloseView(Context context, FloatingBean bean) {
        super(context, bean);
    }

    @Override
    public void createFloatView(boolean isLeft) {
        // Size and anchor values are computed once per instance. At 3 px per dp, w is 240 and h is
        // 300, so on a 1080 px wide screen rightEnd is 840.
        if (!isSetUp) {
            w = DeviceUtil.dpTopx(context, 80);
            h = DeviceUtil.dpTopx(context, 100);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            rightEnd = screenWidth - w;
            MARGIN_BOTTOM_SPACE = screenHeight - w - paddingBottom;
            deviceWidth = DeviceUtil.getDeviceScreenWidth(context);
            isSetUp = true;
        }
        // With no bean or an empty image URL no window is built, and wm and view are left as they
        // were.
        if (bean == null || TextUtils.isEmpty(bean.imageUrl)) {
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            view = LayoutInflater.from(context).inflate(R.layout.hover_floating_button_close, null);
            //设置LayoutParam
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;//悬浮窗属性
            // FLAG_NOT_TOUCH_MODAL lets touches outside this small window reach the windows
            // beneath it, and FLAG_NOT_FOCUSABLE keeps key input away from it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;//半透明
            params.width = w;
            params.height = h;
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = isLeft ? 0 : rightEnd;
            params.y = MARGIN_BOTTOM_SPACE;
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setVisibility(View.VISIBLE);
            //设置拖动事件
            view.setOnTouchListener(new View.OnTouchListener() {
                // lastX and lastY are set only on ACTION_DOWN, in view-local coordinates, and are
                // never moved forward during the drag.
                float lastX;//上一次位置的X.Y坐标
                float lastY;
                int tag = 0;//0为down，1为move
                int oldOffsetX ;
                int oldOffsetY ;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    float x = event.getX();
                    float y = event.getY();
                    // The start position is recorded only while tag is 0. It stays fixed from the
                    // first move until the finger lifts and resets tag.
                    if(tag == 0){
                        oldOffsetX = params.x;
                        oldOffsetY = params.y;
                    }
                    if (action == MotionEvent.ACTION_DOWN) {
                        lastX = x;
                        lastY = y;
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                            valueAnimator = null;
                        }
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // The cast binds before the division, so the float delta is truncated and
                        // then integer-divided by three. A delta of 31.9 px moves the window 10 px
                        // on this event.
                        params.x += (int) (x - lastX) / 3;//减小偏移量
                        params.y += (int) (y - lastY) / 3;//减小偏移量
                        tag = 1;
                        wm.updateViewLayout(view, params);
                    }else if(action == MotionEvent.ACTION_UP){
                        int newOffsetX = params.x;
                        int newOffsetY = params.y;
                        // Net window travel of at most 20 px on both axes counts as a tap. The
                        // snap below still runs after a tap.
                        if(Math.abs(oldOffsetX - newOffsetX) <= 20 && Math.abs(oldOffsetY - newOffsetY) <= 20 ){
                            //这个区域判定为点击
                            onFloatViewClick();
                            tag = 0;
                        }
                        else{
                            tag = 0;
                        }
                        float targetX = 0.0f;
                        // The window snaps to the nearer edge. With a screen width of 1080 and w
                        // of 240 the split is at 420, so x 400 goes to 0 and x 420 goes to 840.
                        if (params.x < (DeviceUtil.getDeviceScreenWidth(context) - w) / 2) {
                            targetX = 0.0f;
                        } else {
                            targetX = DeviceUtil.getDeviceScreenWidth(context) - w;
                        }
                        // The 400 ms animator rewrites params.x on each frame. The next
                        // ACTION_DOWN cancels it so the snap does not fight a new drag.
                        valueAnimator = ValueAnimator.ofFloat(params.x, targetX);
                        LogProxy.d(TAG, "onTouch: "+params.x+" "+targetX);
                        valueAnimator.setDuration(400);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float f = (float) animation.getAnimatedValue();
                                params.x = (int) f;
                                wm.updateViewLayout(view, params);
                            }
                        });
                        valueAnimator.start();
                    }
                    return true;
                }
            });
            // The window is attached only after its params and listener are ready. The gif then
            // goes into the inflated iv_floating child.
            wm.addView(view, params);
            ImageView imageView = view.findViewById(R.id.iv_floating);
            IcityPUtils.loadGif(context, bean.imageUrl, imageView);
            
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After this append, showFloatView keeps the view GONE for this module. For
                    // example, "a" becomes "a,b" when module b is closed.
                    FloatingButtonUtil.alreadyClosed += "," + module;
                    hideFloatView();
                }
            });
        }
    }

    @Override
    protected void onFloatViewClick() {
        // A tap is forwarded only while the view is visible. onFloatClick is called without a null
        // check, so it must be set before any tap.
        if(view.getVisibility() == View.VISIBLE){
            onFloatClick.onFloatClicked();
        }
    }

    @Override
    public void removeFloatView() {

        if(wm != null && view != null){
            // The animator is cancelled first because its update listener reads wm and view, which
            // are nulled just below.
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }
            wm.removeViewImmediate(view);
            view = null;
            wm = null;
        }
    }

    @Override
    public void hideFloatView() {
        if(wm != null && view != null) {
            // GONE keeps the window attached, and only removeFloatView detaches it.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFloatView() {
        //模块名不在关闭集合且视图不为空才能显示出来
        if(wm != null && view != null && !("," + FloatingButtonUtil.alreadyClosed + ",").contains("," + module + ",")){
            view.setVisibility(View.VISIBLE);
        }
        else if(wm != null && view != null){
            //模块名被关闭了就不能再显示
            view.setVisibility(View.GONE);
        }
    }
}
