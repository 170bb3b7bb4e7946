/*
 * Shows a full-screen image popup for an ActivityPopupBean passed under the intent extra
 * "icityBean". onCreate reads the bean first, then finds the views, wires the clicks and starts a
 * Glide load. A custom transformation scales the image to the screen width less 12 dp per side,
 * keeping its aspect ratio. The dialog container is revealed only once the image is ready, and a
 * failed load closes the activity. Tapping the image records a Countly event and jumps through
 * ClickHelperUtil, while the close icon simply finishes.
 */
package com.caldanor.icity.shihezi.modules.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.shihezi.R;
import com.caldanor.icity.shihezi.modules.main.model.ActivityPopupBean;

import java.security.MessageDigest;

public class PopupActivity extends Activity{

    private ImageView mImgContent;
    private ImageView mImgClose;
    /**
     * Taken from popupBean in initIntent and tagged with fromPage "弹窗" before the click handler
     * passes it to doJump.
     */
    private IcityBean icityBean;
    private ActivityPopupBean popupBean;
    /**
     * Stays INVISIBLE until Glide reports the image ready, so the popup never appears empty.
     */
    private View mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_activity_popup);
        // initIntent must run first because bindData and the listeners read popupBean and
        // icityBean. The intent must carry the bean with mIcityBean set, since both are
        // dereferenced at once.
        initIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView(){
        mImgContent = findViewById(R.id.iv_home_activity_img);
        mImgClose = findViewById(R.id.iv_home_dialog_close);
        mDialog = findViewById(R.id.ll_home_dialog);
        mDialog.setVisibility(View.INVISIBLE);
        initClick();
        bindData();
    }

    private void initClick(){
        mImgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayMap<String,String> map=new ArrayMap<>(5);
                // Records "popUpClicked" with the popup type and the item id before doJump
                // navigates, then finish closes the popup.
                map.put("type",popupBean.type);
                map.put("id",String.valueOf(icityBean.getId()));
                CountlyUtil.getInstance().markPointWithMap("popUpClicked",map);
                ClickHelperUtil.getInstance().doJump(icityBean,false);
                finish();
            }
        });

        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initIntent(){
        popupBean = getIntent().getParcelableExtra("icityBean");
        icityBean = popupBean.mIcityBean;
        icityBean.setFromPage("弹窗");
    }

    private void bindData(){
        RequestOptions options = new RequestOptions();
        options.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                // The target width is the screen width minus 12 dp on each side, and the height
                // follows the source aspect ratio; outWidth and outHeight are ignored. Example: on
                // a 1080 px screen where dp2px gives 36 for 12 dp, width is 1080 - 2 * 36 = 1008.
                // A 500 x 750 image has ratio 1.5, so it becomes 1008 x 1512.
                int mScreenWidth = DeviceUtil.getDeviceScreenWidth(PopupActivity.this);
                int oldWidth = toTransform.getWidth();
                // Guards the height-over-width division below against a zero width.
                if (oldWidth == 0) {
                    return toTransform;
                }
                double ratio = (double) toTransform.getHeight() / (double) toTransform.getWidth();
                int width = (int) (mScreenWidth - 2 * DeviceUtil.dp2px(PopupActivity.this, 12));
                int height = (int) (width * ratio);
                // A zero height or a zero screen width keeps the bitmap unscaled. For example, a
                // width of 1008 with a ratio under 1/1008 gives a zero height. The false filter
                // flag means scaling uses no bilinear filtering.
                if (height != 0 && mScreenWidth != 0) {
                    toTransform = Bitmap.createScaledBitmap(toTransform, width, height, false);
                    return toTransform;
                } else {
                    return toTransform;
                }
            }

            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

            }
        });
        // Both listener methods return false, so Glide still puts the drawable into mImgContent
        // itself. The listener only reveals mDialog on success and closes the activity on failure.
        Glide.with(this).load(IcityStringUtil.getImgUrl(icityBean.getImgUrl())).apply(options).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mDialog.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(mImgContent);
    }

    private void startDialogAnimation(Drawable drawable) {
        mImgContent.measure(0, 0);
        int contentHeight =  drawable.getIntrinsicHeight();
        int sceenHeight = DeviceUtil.getDeviceScreenHeight(this);
        int desContentY = (sceenHeight - contentHeight) / 2;
        mImgClose.measure(0, 0);
        int closeHeight = mImgClose.getMeasuredHeight();
        int desCloseY = (int) (desContentY - closeHeight / 2 - DeviceUtil.dp2px(this, 34));

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationContent = ObjectAnimator.ofFloat(mImgContent, "y", -contentHeight, desContentY);
        ObjectAnimator translationClose = ObjectAnimator.ofFloat(mImgClose, "y", -closeHeight, desCloseY);
        animatorSet.play(translationContent).with(translationClose);
        animatorSet.setDuration(800);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
