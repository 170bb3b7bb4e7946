/*
 * Shows a floating image that slides to a screen edge, spins once and then tucks half out of view.
 * It uses two windows. The full-screen rotateLayout window lets touches through and holds the
 * image, which moves by its x and y properties. The small cview window takes the touches. Dragging
 * cview moves the image with it, held inside the screen bounds. On release, if the side has
 * changed, an AnimatorSet slides, rotates and tucks the image, and cview jumps straight to the end
 * position. isLeftOrRight tracks the left, right or dragging state between touches. Small travel
 * counts as a tap.
 */
package com.caldanor.icity.hover.view;

import android.animation.AnimatorSet;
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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.hover.R;
import com.caldanor.icity.hover.bean.FloatingBean;

public class FloatingRotateView extends IFloatingView {
    private View view;//用于显示的部分
    private WindowManager wm;//窗口
    private RelativeLayout rotateLayout;//通过覆盖的方式来进行rotation旋转
    /**
     * This is the 20 dp gap from the edge where the image pauses to spin before it tucks.
     */
    private int MARGIN_FIRST_ANIM;
    private int isLeftOrRight = 0;//0表示贴边在左侧，1表示贴边在右侧，2表示拖动中
    /**
     * deviceHeight is read lazily on the first move.
     */
    private int deviceHeight = 0;//屏幕高
    /**
     * mAnimatorSet holds the running slide, spin and tuck sequence, and new touches cancel it.
     */
    private AnimatorSet mAnimatorSet;
    private View cview;//用于控制点击事件
    public FloatingRotateView(Context context, FloatingBean bean) {
        super(context, bean);
    }

    @Override
    public void createFloatView(boolean isLeft) {
        if (!isSetUp) {
            w = DeviceUtil.dpTopx(context,80);
            h = DeviceUtil.dpTopx(context,100);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            rightEnd = screenWidth - w;
            MARGIN_BOTTOM_SPACE = screenHeight - w - paddingBottom;
            isSetUp = true;
        }
        // Unlike w and h, deviceWidth and the pause margin are recomputed on every call.
        deviceWidth = DeviceUtil.getDeviceScreenWidth(context);
        MARGIN_FIRST_ANIM = DeviceUtil.dpTopx(context,20);
        if (bean == null || TextUtils.isEmpty(bean.imageUrl)) {
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            rotateLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hover_floating_button_rotate, null);
            view = (View) rotateLayout.findViewById(R.id.iv_floating_button_rotate);
            view.setX(isLeft ? 0 : rightEnd);
            view.setY(MARGIN_BOTTOM_SPACE);
            isLeftOrRight = isLeft ? 0 : 1;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            //设置LayoutParam
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;//悬浮窗属性
            // FLAG_NOT_TOUCHABLE lets every touch pass through the full-screen image window, so
            // all input goes through cview.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.format = PixelFormat.TRANSLUCENT;//半透明
            params.width = DeviceUtil.getDeviceScreenWidth(context);
            params.height = DeviceUtil.getDeviceScreenHeight(context);
            params.x = isLeft ? 0 : rightEnd;
            params.y = MARGIN_BOTTOM_SPACE;
            params.gravity = Gravity.START | Gravity.TOP;
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setVisibility(View.VISIBLE);
            rotateLayout.updateViewLayout(view, layoutParams);

            // cview is a w by h touch window that starts at the same spot as the image and carries
            // the drag listener.
            cview = LayoutInflater.from(context).inflate(R.layout.hover_floating_button, null);
            //设置控制点击的悬浮框的LayoutParam
            final WindowManager.LayoutParams cparams = new WindowManager.LayoutParams();
            cparams.type = WindowManager.LayoutParams.TYPE_APPLICATION;//悬浮窗属性
            cparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            cparams.format = PixelFormat.TRANSLUCENT;//半透明
            cparams.width = w;
            cparams.height = h;
            cparams.gravity = Gravity.START | Gravity.TOP;
            cparams.x = isLeft ? 0 : rightEnd;
            cparams.y = MARGIN_BOTTOM_SPACE;
            cview.setVisibility(View.VISIBLE);
            //设置拖动事件
            cview.setOnTouchListener(new View.OnTouchListener() {
                float lastX;
                float lastY;
                int oldOffsetX ;
                int oldOffsetY ;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    float x = event.getX();
                    float y = event.getY();
                    // dx is the touch window's left edge in screen pixels, found as the raw x
                    // minus the local x. On ACTION_UP it picks the side.
                    float dx = event.getRawX() - event.getX();
                    if (action == MotionEvent.ACTION_DOWN) {

                        lastX = x;
                        lastY = y;
                        // Where the touch window stood when the finger went down. On ACTION_UP the
                        // tap test compares it with where the finger left it, before any snap.
                        oldOffsetX = cparams.x;
                        oldOffsetY = cparams.y;
                        if (mAnimatorSet != null) {
                            mAnimatorSet.cancel();
                            mAnimatorSet = null;
                        }
                        // Rotating from 0 to 0 sets the image upright again after a cancelled set
                        // that may have stopped partway through its spin.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f,0f);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        if(deviceHeight == 0){
                            deviceHeight = DeviceUtil.getDeviceScreenHeight(context);
                        }

                        // On the first move of a drag, any snap is stopped, the rotation is reset
                        // and the state becomes 2 (dragging).
                        if(isLeftOrRight !=2){
                            if (mAnimatorSet != null) {
                                mAnimatorSet.cancel();
                                mAnimatorSet = null;
                            }
                            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f,0f);
                            animator.setInterpolator(new LinearInterpolator());
                            animator.start();
                            isLeftOrRight = 2;
                        }
                        // The float delta is truncated and then integer-divided by three, so a
                        // 31.9 px offset moves the window 10 px.
                        cparams.x += (int) (x - lastX) / 3;//减小偏移量
                        cparams.y += (int) (y - lastY) / 3;//减小偏移量
                        
                        // Only the image is clamped. A cparams.x of -15 draws the image at 0,
                        // while the touch window stays at -15.
                        float newX = Math.min(Math.max(0, cparams.x), context.getResources().getDisplayMetrics().widthPixels - w);
                        float newY = Math.min(Math.max(0, cparams.y), context.getResources().getDisplayMetrics().heightPixels - h);
                        view.setX(newX);
                        view.setY(newY);
                        wm.updateViewLayout(cview, cparams);
                    }else if(action == MotionEvent.ACTION_UP){
                        
                        // The spin pivot is set to the image's layout left and top plus a third of
                        // w and h.
                        view.setPivotX(view.getLeft()+w/3);
                        view.setPivotY(view.getTop() + h/3);
                        if (mAnimatorSet != null) {
                            mAnimatorSet.cancel();

                        }
                        int newOffsetX = cparams.x;
                        int newOffsetY = cparams.y;
                        float targetX1 = 0,targetX2 = 0, targetX3 = 0, targetX = 0;
                        boolean isFlag = false;
                        // A snap happens only when the side differs from the current state. A drag
                        // always passes, since its state is 2. A plain tap on an edge does not.
                        if (dx < (deviceWidth-w)/2 && isLeftOrRight !=0 ) {
                            targetX1 = view.getX();
                            targetX2 = MARGIN_FIRST_ANIM;
                            targetX3 = MARGIN_FIRST_ANIM;
                            // -w/2 leaves the left half of the image off screen. With w 240 the
                            // image ends at x -120.
                            targetX = -w/2;
                            isLeftOrRight = 0;
                            isFlag = true;
                        }
                        else if(dx > (deviceWidth-w)/2 && isLeftOrRight !=1){
                            targetX1 = view.getX();
                            targetX2 = deviceWidth-MARGIN_FIRST_ANIM - w;
                            targetX3 = deviceWidth-MARGIN_FIRST_ANIM - w;
                            // Here the right half hangs off screen. With a width of 1080, w 240
                            // and a margin of 60, the image pauses at 780 and ends at 960.
                            targetX = deviceWidth-w/2;
                            isLeftOrRight = 1;
                            isFlag = true;
                        }
                        
                        
                        // playSequentially runs a 400 ms slide, then a 500 ms delay and a 600 ms
                        // spin, then a 400 ms tuck, about 1.9 s in all under
                        // DecelerateInterpolator.
                        if(isFlag){
                            mAnimatorSet = new AnimatorSet();
                            mAnimatorSet.setInterpolator(new DecelerateInterpolator());
                            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "x", targetX1, targetX2);
                            objectAnimator1.setDuration(400);
                            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "rotation", 0f,360f);
                            objectAnimator2.setDuration(600); 
                            objectAnimator2.setStartDelay(500);
                            
                            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "x", targetX3, targetX);
                            objectAnimator3.setDuration(400); 
                            mAnimatorSet.playSequentially(objectAnimator1,objectAnimator2,objectAnimator3);
                            mAnimatorSet.start();
                            // The touch window jumps at once to the final x and to the image's
                            // clamped y, so it reaches the end position before the image does.
                            cparams.x = (int)targetX;
                            cparams.y = (int) view.getY();
                            wm.updateViewLayout(cview, cparams);
                        }
                        // The tap test uses positions taken before the snap rewrote cparams, so a
                        // tucking snap does not turn a tap into a drag.
                        if(Math.abs(oldOffsetX - newOffsetX) <= 20 && Math.abs(oldOffsetY - newOffsetY) <= 20 ){
                            //这个区域判定为点击
                            onFloatViewClick();
                        }
                    }
                    return true;
                }
            });
            wm.addView(rotateLayout, params);
            wm.addView(cview,cparams);
            // The image view inside hover_floating_button_rotate is cast to ImageView, so it must
            // be one.
            PictureUtils.loadGif(context, bean.imageUrl, (ImageView) view);

        }
    }

    @Override
    protected void onFloatViewClick() {
        if(view.getVisibility() == View.VISIBLE){
            onFloatClick.onFloatClicked();
        }
    }

    @Override
    public void removeFloatView() {
        // Both windows are detached together. This runs only when rotateLayout and cview both
        // exist.
        if(wm != null  && rotateLayout !=null && cview!=null){
            wm.removeViewImmediate(rotateLayout);
            wm.removeViewImmediate(cview);
            view = null;
            cview = null;
            wm = null;
        }
    }

    @Override
    public void hideFloatView() {
        // Both views are set to GONE, and the two windows stay attached until removeFloatView
        // runs.
        if(wm != null && view != null && cview!=null) {
            view.setVisibility(View.GONE);
            cview.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFloatView() {
        // Both views are shown whenever they exist. No closed-module list is checked here.
        if(wm != null  && view != null && cview!=null){
            view.setVisibility(View.VISIBLE);
            cview.setVisibility(View.VISIBLE);
        }
    }
}
