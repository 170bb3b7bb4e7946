/*
 * Shows a refreshable QR code beside the user's nickname and avatar, and drives polling through a
 * presenter. Building the view asks the presenter for a QR URL. The presenter answers through
 * showQRCode, which renders the code and starts a 180-second countdown; when the countdown ends it
 * requests a fresh URL, so the codes keep refreshing in a loop. For users with a card bag, the
 * first successful code also starts polling, and each dealWithPoll(false) schedules another
 * pollRequest one second later. setPresenter must be called before the view is created, and
 * onDestroy stops the countdown and drops the presenter.
 */
package com.caldanor.busi_cert.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CodeUtils;
import com.caldanor.busi_cert.QRListener;
import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.contract.QRContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.glide.PictureUtils;

public class QRCodeFragment extends BaseFragment implements QRListener.QRCodeListener,View.OnClickListener{

    /**
     * 展示二维码界面
     */
    private RelativeLayout mQRCodeLayout;
    /**
     * 二维码显示控件
     */
    private ImageView mQRCode;
    /**
     * 请求成功布局
     */
    private RelativeLayout mLoadSuccessLayout;
    /**
     * 请求失败布局
     */
    private LinearLayout mLoadFailLayout;
    /**
     * 倒计时
     */
    private TextView mCountDownTime;
    /**
     * 时间计数器
     */
    private TimeCount mTimeCount;

    private String mUserImgpath;

    private String mNickname;

    /**
     * 该用户是否拥有证件包
     */
    private boolean hasCardbag;

    private QRContract.QRPresenter presenter;
    /**
     * Keeps polling to a single start, even though showQRCode runs again after every refresh or
     * reload.
     */
    private boolean isFirst = true;

    public QRCodeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here; hasCardBag defaults to false, which means polling never
        // starts.
        Bundle bundle = getArguments();
        mUserImgpath = bundle.getString("imgpath");
        mNickname = bundle.getString("nickname");
        hasCardbag = bundle.getBoolean("hasCardBag",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cert_layout_fragment_qrcode, container, false);
        initViews(view);
        return view;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }

    private void initViews(View view){
        TextView username = view.findViewById(R.id.qrcode_user_name);
        ImageView avator = view.findViewById(R.id.qrcode_user_avator);

        mQRCodeLayout = view.findViewById(R.id.qrcode_main_layout);
        mLoadSuccessLayout = view.findViewById(R.id.qrcode_success_layout);
        mLoadFailLayout = view.findViewById(R.id.qrcode_fail_layout);
        mQRCode = view.findViewById(R.id.qrcode);
        ImageView qrcodeIcon = view.findViewById(R.id.center_icon);
        TextView reload = view.findViewById(R.id.reload);
        reload.setOnClickListener(this);
        username.setText(mNickname);

        // With a path, the avatar is circle-cropped and the same image goes, with corner value 10,
        // into the icon at the QR code's centre. Without a path, the avatar gets the default
        // drawable and the centre icon is loaded from an empty path, with that same drawable as
        // the last argument.
        if (!TextUtils.isEmpty(mUserImgpath)) {
            PictureUtils.loadCircleCropIntoView(getActivity(), mUserImgpath, avator, R.drawable.user_image_color );
            PictureUtils.loadCircleCornerIntoView(getActivity(), mUserImgpath, qrcodeIcon, 10, R.drawable.user_image_color);
        }else {
            avator.setImageResource(R.drawable.user_image_color);
            PictureUtils.loadCircleCornerIntoView(getActivity(), "", qrcodeIcon, 10, R.drawable.user_image_color);
        }

        mCountDownTime = view.findViewById(R.id.qrcode_reload_time);
        // 180000 ms in 1000 ms steps gives one tick per second for three minutes; the timer is
        // created here but first started in showQRCode.
        mTimeCount = new TimeCount(180000, 1000);
        // The result comes back through showQRCode; presenter is used directly, so setPresenter
        // must have been called first.
        presenter.getQRCodeUrl();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload){
            // Retries after a failed load; success or failure is handled again by showQRCode.
            presenter.getQRCodeUrl();
        }

    }


    @Override
    public void showQRCode(String qrUrl) {
        if(mQRCodeLayout.getVisibility() != View.VISIBLE)
            mQRCodeLayout.setVisibility(View.VISIBLE);
        // A null or empty URL counts as a failed load and shows the reload layout instead.
        if(!TextUtils.isEmpty(qrUrl)) {
            mLoadSuccessLayout.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
            if (mTimeCount != null) {
                // Restarts the three-minute countdown for each newly shown code.
                mTimeCount.start();
            }
            //创建二维码
            Bitmap bitmap = CodeUtils.createImage(qrUrl, getResources().getDimensionPixelOffset(R.dimen.dp_440px)
                    , getResources().getDimensionPixelOffset(R.dimen.dp_440px), null);
            mQRCode.setImageBitmap(bitmap);

            //开始轮询
            if(isFirst && hasCardbag){
                presenter.pollRequest();
                isFirst = false;
            }
        }else{
            mLoadSuccessLayout.setVisibility(View.GONE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 轮询状态
     * @param isQuit
     */
    @Override
    public void dealWithPoll(boolean isQuit) {
        // isQuit true ends the loop because nothing is scheduled; otherwise one message, delivered
        // after 1000 ms, triggers the next pollRequest.
        if(!isQuit){
            Message message = handler.obtainMessage();
            handler.sendMessageDelayed(message,1000);
        }

    }

    /**
     * Bound to the looper of the thread that creates the fragment; the null check means a message
     * still queued after onDestroy sends no request.
     */
    Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(presenter != null){
                presenter.pollRequest();
            }
        }
    };


    /**
     * 计时器
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//总时长,计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The fresh URL returns through showQRCode, which starts this timer again, so the code
            // refreshes every three minutes.
            presenter.getQRCodeUrl();
            // Resets the label to the full period while the new code loads.
            mCountDownTime.setText(String.valueOf(180));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Shows whole seconds left, rounded down: 179500 ms displays 179.
            mCountDownTime.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTimeCount != null){
            mTimeCount.cancel();
        }
        presenter = null;
    }


    public void setPresenter(QRContract.QRPresenter presenter) {
        this.presenter = presenter;
    }


}
