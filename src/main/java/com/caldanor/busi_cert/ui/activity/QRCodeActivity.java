/*
 * Displays the user's QR code and refreshes it on a timer. onCreate shows a progress dialog and
 * asks the presenter for a code URL, and showQRCode either draws the code and starts a 180-second
 * countdown or shows the failure layout. When the countdown ends, TimeCount asks for a new URL,
 * and the cycle continues only if that response is non-empty. The reload button repeats the first
 * request by hand.
 */
package com.caldanor.busi_cert.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CodeUtils;
import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.contract.QRCodeContract;
import com.caldanor.busi_cert.presenter.QRCodePresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * 我的二维码：每 180 秒重新获取一次
 */
public class QRCodeActivity extends BaseActivity implements QRCodeContract.View, View.OnClickListener {

    private QRCodeContract.Presenter presenter;
    private RelativeLayout mQRCodeLayout;
    private RelativeLayout mLoadSuccessLayout;
    private LinearLayout mLoadFailLayout;
    private ImageView mQRCode;
    private TextView mCountDownTime;
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cert_layout_activity_my_qrcode);
        // 二维码页面禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initViews();
        presenter = new QRCodePresenter(this);
        // 180000 ms in total with 1000 ms ticks, so onTick fires about once a second and the label
        // shows whole seconds left.
        mTimeCount = new TimeCount(180000, 1000);
        showProgressDialog();
        presenter.getQRCodeUrl();
    }

    private void initViews() {
        Intent intent = getIntent();
        String userImgpath = intent.getStringExtra("imgpath");
        String nickname = intent.getStringExtra("nickname");

        CommonToolbar toolbar = findViewById(R.id.toolbar_my_qrcode);
        toolbar.mTitleTv.setText(R.string.cert_my_qrcode_title);
        toolbar.mBackRl.setOnClickListener(this);

        TextView username = findViewById(R.id.qrcode_user_name);
        ImageView avator = findViewById(R.id.qrcode_user_avator);
        mQRCodeLayout = findViewById(R.id.qrcode_main_layout);
        mLoadSuccessLayout = findViewById(R.id.qrcode_success_layout);
        mLoadFailLayout = findViewById(R.id.qrcode_fail_layout);
        mQRCode = findViewById(R.id.qrcode);
        mCountDownTime = findViewById(R.id.qrcode_reload_time);
        ImageView qrcodeIcon = findViewById(R.id.center_icon);
        findViewById(R.id.reload).setOnClickListener(this);
        username.setText(nickname);

        // With an avatar path, the image goes both beside the name and into the centre of the
        // code; without one, the avatar view gets the default drawable directly and the centre
        // icon is loaded with an empty path and that drawable as placeholder.
        if (!TextUtils.isEmpty(userImgpath)) {
            PictureUtils.loadCircleCropIntoView(this, userImgpath, avator, R.drawable.user_image_color);
            PictureUtils.loadCircleCornerIntoView(this, userImgpath, qrcodeIcon, 10, R.drawable.user_image_color);
        } else {
            avator.setImageResource(R.drawable.user_image_color);
            PictureUtils.loadCircleCornerIntoView(this, "", qrcodeIcon, 10, R.drawable.user_image_color);
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.cert_my_qrcode_title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_common_back) {
            finish();
        } else if (id == R.id.reload) {
            // Shows the dialog before refetching because showQRCode hides it when the answer
            // arrives.
            showProgressDialog();
            presenter.getQRCodeUrl();
        }
    }

    @Override
    public void showQRCode(String url) {
        // The dialog is hidden and the main layout shown on both outcomes; an empty or null URL
        // selects the failure layout and leaves the timer stopped.
        hideProgressDialog();
        mQRCodeLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            mLoadSuccessLayout.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
            mTimeCount.start();
            // Encodes the URL as a square bitmap whose side is the dp_440px dimension in pixels,
            // with no logo passed.
            Bitmap bitmap = CodeUtils.createImage(url, getResources().getDimensionPixelOffset(R.dimen.dp_440px),
                    getResources().getDimensionPixelOffset(R.dimen.dp_440px), null);
            mQRCode.setImageBitmap(bitmap);
        } else {
            mLoadSuccessLayout.setVisibility(View.GONE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish and onTick from touching the views or the presenter after the
        // activity is gone.
        mTimeCount.cancel();
    }

    /**
     * 倒计时结束后重新获取二维码
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Requests a fresh URL and resets the label to 180; the countdown runs again only when
            // showQRCode receives a non-empty URL.
            presenter.getQRCodeUrl();
            mCountDownTime.setText(String.valueOf(180));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 179400 ms left shows as 179.
            mCountDownTime.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }
}
