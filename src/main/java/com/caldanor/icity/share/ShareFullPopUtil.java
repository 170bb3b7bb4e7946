/*
 * Shows a full-screen share popup for a screenshot file. showSharePop decodes the image and crops
 * off the status and bottom bars. It shows the crop as a preview over a blurred copy of itself,
 * and renders a separate bitmap through createNewBitmap for sharing. Each platform button passes
 * that rendered bitmap to SharedUtil.imgShare. Close, cancel and background taps dismiss the
 * popup, and AutoclosePop dismisses it after ten seconds, so the caller's thread needs a Looper
 * for its Handler.
 */
package com.caldanor.icity.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.view.CustomPopWindow;
import com.caldanor.icity.ib.util.FastBlur;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareFullPopUtil {
    /**
     * Replaced on every showSharePop call; the click handlers use whichever instance the field
     * holds at the moment of the tap.
     */
    private SharedUtil mSharedUtil;

    public void showSharePop(String imagePath, final Activity activity) {
        // Obtained without a share bean; here it is only used through imgShare with an explicit
        // bitmap.
        mSharedUtil = SharedUtil.getInstance(BaseApplication.getInstance(), null);
        // First child of the activity's content frame, used only as the anchor view for
        // showAtLocation.
        View  peek= ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        final View view = LayoutInflater.from(activity).inflate(R.layout.share_layout_shotscreen_pop, null);
        LinearLayout wxFriendsLayout = (LinearLayout) view.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout wxLayout = (LinearLayout) view.findViewById(R.id.detail_share_wx_ll);
        LinearLayout qqFriendsLayout = (LinearLayout) view.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout qqZoneLayout = (LinearLayout) view.findViewById(R.id.detial_share_qq_zone_ll);
        ImageView img_bg = (ImageView) view.findViewById(R.id.img_bg);
        ImageView imageView = view.findViewById(R.id.pop_outside);
        ImageView imgClose = view.findViewById(R.id.img_close_shot_share);
        TextView detail_share_cancle_tv = (TextView) view.findViewById(R.id.detail_share_cancle_tv);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        Point dpi = DeviceUtil.getAccurateScreenDpi(activity);
        // 裁掉状态栏和底部导航栏
        final Bitmap content = Bitmap.createBitmap(bitmap,0,statusBarHeight+2,dpi.x,dpi.y-statusBarHeight-
                DeviceUtil.getBottomStatusHeight(activity)-2);
        // The shared image is this re-rendered layout, not the raw crop shown in the preview.
        Bitmap screenshot = createNewBitmap(content,statusBarHeight,activity);
        // Returning true lets each draw pass go ahead; the blur runs on every pre-draw callback of
        // img_bg, not just the first.
        img_bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                FastBlur.blur(content, img_bg, activity);
                return true;
            }
        });

        imageView.setImageBitmap(content);
        LogProxy.d("ShellActivityLifecycleL","activity="+activity);
        // The popup is sized MATCH_PARENT in both directions and shown at the bottom centre of
        // peek.
        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(view)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .setClippingEnable(false)
                .setBgDarkAlpha(0.6f)
                .setAnimationStyle(R.style.share_activity_fade_in_out)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)//显示大小
                .create()
                .showAtLocation(peek, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        AutoclosePop(view,popWindow);

        img_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });

        detail_share_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });
        qqFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
                mSharedUtil.imgShare(SHARE_MEDIA.QQ,screenshot);
            }
        });

        wxFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN,screenshot);
            }
        });
        qqZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
                mSharedUtil.imgShare(SHARE_MEDIA.QZONE,screenshot);
            }
        });

        // This button shares to WEIXIN_CIRCLE, while wxFriendsLayout shares to WEIXIN.
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
                mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN_CIRCLE,screenshot);
            }
        });

    }

    /**
     * Renders share_screenshot_layout holding the given bitmap into a new image. The view is
     * measured at full screen size but laid out shorter by the status and bottom bars, and the
     * output adds 90dp below it. Example: on a 1080x2340 screen with bars of 80 and 130, the
     * layout is 1080x2130. If dp2px gives 270 for 90dp, the bitmap is 1080x2400 ARGB_8888.
     */
    public  Bitmap createNewBitmap(Bitmap bitmap,int statusBarHeight,Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.share_screenshot_layout,null);
        ImageView imageView = view.findViewById(R.id.iv_shot_content);
        imageView.setImageBitmap(bitmap);
        Point dpi = DeviceUtil.getAccurateScreenDpi(activity);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(dpi.x,
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dpi.y,
                        View.MeasureSpec.EXACTLY));
        view.layout(0, 0, dpi.x, dpi.y-statusBarHeight- DeviceUtil.getBottomStatusHeight(activity));
        // 在布局高度之外多留 90dp
        Bitmap content = Bitmap.createBitmap(view.getWidth(),(int)( view.getHeight()+ DeviceUtil.dp2px(activity,90)),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(content);
        // The white fill makes the extra strip below the layout, and any transparent pixels, white
        // in the output.
        c.drawColor(Color.WHITE);
        view.draw(c);
        return content;
    }

    /**
     * Posts a dismissal to the calling thread's Looper after 10000 ms; it is not cancelled when
     * the user closes the popup earlier.
     */
    private void AutoclosePop(View shareView, final CustomPopWindow sharePop) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sharePop != null) {
                    sharePop.dissmiss();
                }
            }
        }, 10000);
    }
}
