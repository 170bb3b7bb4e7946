/*
 * Shows the QR code for one credential, chosen by the intent's type, together with the user's
 * avatar and nickname, fetched through the presenter and refetched every three minutes. onCreate
 * reads the intent, builds the views and requests the detail. handleCardDetail switches between
 * the success and failure layouts, draws the code, sets the expiry hint from days and fills the
 * app grid. Each successful load starts TimeCount, whose onFinish requests the detail again, so
 * the cycle repeats until onDestroy cancels it. The "view more" tap stores a UserAgreeBean in
 * preferences under "UserAgree" before jumping to an info web page.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.CodeUtils;
import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.adapter.QRDetailRlAdapter;
import com.caldanor.busi_cert.contract.QRDetailContract;
import com.caldanor.busi_cert.presenter.QRDetailPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.model.UserAgreeBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

import java.util.ArrayList;

/**
 * 电子凭证各个证件码二维码详情页面
 */
public class QRDetailActivity extends BaseActivity implements QRDetailContract.QRDetailView, View.OnClickListener {
    private final static String TAG = "QRDetailActivity";
    private String title ;
    private CountDownTimer mTimeCount ;
    private TextView mTvViewMore;
    private TextView mTvNotice;
    private TextView mTvDays;
    private String mExpireDate;
    /**
     * Comes from DateTimeUtil.expireDays on the intent's expireDate and is computed once in
     * getIntentData; refreshes do not recompute it.
     */
    private String days; //到期的天数
    private ImageView mQRCode;
    private RelativeLayout mLoadSuccessLayout;
    private LinearLayout mLoadFailLayout;
    private RelativeLayout mExpireDaysLayout;
    private LinearLayout mMoreappLayout;
    private RecyclerView mRvMoreApp;
    private QRDetailRlAdapter adapter;
    private String mUserImgpath;
    private String mNickname ;
    /**
     * 1身份证、2驾驶证、3行驶证
     */
    private String type ;
    /**
     * Read only when type is "3"; for other types it stays null but is still passed to every
     * presenter request.
     */
    private String drivingNum;//获取跳转的url需要
    private QRDetailContract.QRDetailPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cert_layout_activity_qrcode_detail);
        // FLAG_SECURE blocks screenshots of the credential code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        presenter = new QRDetailPresenter(this);
        // 1000 * 60 * 3 = 180000 ms with a 1000 ms tick; onTick is empty, so only onFinish has an
        // effect.
        mTimeCount = new TimeCount(1000 * 60 * 3, 1000);
        getIntentData();
        initViews();
        // Issued after initViews because handleCardDetail writes into the views found there.
        presenter.getCardDetail(type,drivingNum);
    }

    private void initViews() {

        CommonToolbar toolbar = findViewById(R.id.toolbar_qrcode_detail);
        toolbar.mTitleTv.setText(title);
        toolbar.mBackRl.setOnClickListener(this);

        TextView mTvName = findViewById(R.id.qrcode_user_name);
        mTvName.setText(mNickname);
        ImageView qrCodeUserAvator = findViewById(R.id.qrcode_user_avator);
        mLoadSuccessLayout = findViewById(R.id.qrcode_success_layout);
        mMoreappLayout = findViewById(R.id.ll_moreapp);
        mExpireDaysLayout = findViewById(R.id.qrcode_expire_days);

        mLoadFailLayout = findViewById(R.id.qrcode_fail_layout);
        mQRCode = findViewById(R.id.qrcode);
        ImageView imageView = findViewById(R.id.center_icon);
        TextView mReLoad = findViewById(R.id.reload);
        mReLoad.setOnClickListener(this);

        // Without a path the avatar shows the placeholder, and the centre icon is loaded from an
        // empty path with the same placeholder.
        if (!TextUtils.isEmpty(mUserImgpath)) {
            PictureUtils.loadCircleCropIntoView(this, mUserImgpath, qrCodeUserAvator, R.drawable.user_image_color);
            PictureUtils.loadCircleCornerIntoView(this, mUserImgpath, imageView, 10, R.drawable.user_image_color);
        } else {
            qrCodeUserAvator.setImageResource(R.drawable.user_image_color);
            PictureUtils.loadCircleCornerIntoView(this, "", imageView, 10, R.drawable.user_image_color);
        }
        mTvViewMore = findViewById(R.id.qrcode_detail_viewid);
        mTvViewMore.setOnClickListener(this);
        mTvDays = findViewById(R.id.qrcode_detail_tips1);  //超期？提示文字未设置颜色
        mTvNotice = findViewById(R.id.qrcode_detail_tips3);
        mTvNotice.setOnClickListener(this);
        mRvMoreApp = findViewById(R.id.qrcode_detail_recycler);
        // Four app icons per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRvMoreApp.setLayoutManager(gridLayoutManager);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mUserImgpath = intent.getStringExtra("imgpath");
        mNickname = intent.getStringExtra("nickname");
        type = intent.getStringExtra("type");

        LogProxy.d(TAG, "getIntentData: " + type);

        // Any other type leaves title null and drivingNum unset.
        if (TextUtils.equals("1", type)) {
            title = getString(R.string.cert_qrcode_detail_title1);
        }else if( TextUtils.equals("2", type)){
            title = getString(R.string.cert_qrcode_detail_title2);
        }else if( TextUtils.equals("3", type)){
            title = getString(R.string.cert_qrcode_detail_title3);
            drivingNum = intent.getStringExtra("drivingNum");
        }
        String expireDate = intent.getStringExtra("expireDate");
        days = DateTimeUtil.expireDays(expireDate);
        LogProxy.d(TAG, "getIntentData: date=" + expireDate + " days=" + days);

    }

    @Override
    public String getTitleName() {
        return title;
    }

    /**
     * @param view 1)返回 2)关于更多详情 3)查看长期有效的说明 4)重新加载
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_common_back) {
            finish();
        } else if (i == R.id.qrcode_detail_viewid) { //统一跳转到info页面
            // Only the flag for the current type is set to "1" (plus the plate number for type 3).
            // The bean is saved as JSON under "UserAgree", then the info page opens at level 2
            // with the screenshot flag set to 1.
            UserAgreeBean userAgreeBean = new UserAgreeBean();
            IcityBean gotoBean = new IcityBean();
            if (TextUtils.equals("1", type)) {
                userAgreeBean.setIdCard("1");
                gotoBean.setName("身份证信息");
            } else if (TextUtils.equals("2", type)) {
                userAgreeBean.setDriverCard("1");
                gotoBean.setName("驾驶证信息");
            } else if (TextUtils.equals("3", type)) {
                userAgreeBean.setDrivingCardState("1");
                userAgreeBean.setDrivingCardNum(drivingNum);
                gotoBean.setName("行驶证信息");
            }
            SpHelper.getInstance().writeToPreferences("UserAgree", userAgreeBean.toJsonStr());

            gotoBean.setGotoUrl("https://portal.example:7443/icity/apps/areas/wuhai/certificate-clamps2/index.html#/info");
            gotoBean.setType("app");
            gotoBean.setLevel(2);
            gotoBean.setIsScreenShot(1); //是否可以截屏
            ClickHelperUtil.getInstance().doJump(gotoBean, "", false);
        } else if (i == R.id.qrcode_detail_tips3) {
        } else if (i == R.id.reload) {
            // Reload repeats the same request as onCreate.
            presenter.getCardDetail(type,drivingNum);
        }
    }

    /**
     * 生成二维码页面
     *
     * @param dataStatus     是否成功
     * @param qrCode         成功之后返回的二维码
     * @param moreAppBeanList 二维码下面的图标
     */
    @Override
    public void handleCardDetail(boolean dataStatus, String qrCode, ArrayList<IcityBean> moreAppBeanList) {
        if (dataStatus) {
            mLoadSuccessLayout.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
            //开始计时
            if (mTimeCount != null) {
                mTimeCount.start();
            }

            //初始化二维码：qrCode
            Bitmap bitmap = CodeUtils.createImage(qrCode, getResources().getDimensionPixelOffset(R.dimen.dp_440px)
                    , getResources().getDimensionPixelOffset(R.dimen.dp_440px), null);
            mQRCode.setImageBitmap(bitmap);

            // For example, days "5" fills tips1 with 5, "-3" shows the expired text, "days"
            // (long-term valid) hides the row, and an empty value also hides it.
            if (!TextUtils.isEmpty(days)) {
                mExpireDaysLayout.setVisibility(View.VISIBLE);
                //是否超期 ？
                if (TextUtils.equals(days,"days")) {  // 长期有效，不设置Int值
                    mExpireDaysLayout.setVisibility(View.GONE);
                } else if (days.startsWith("-")) {  //已超期
                    mTvDays.setText(getString(R.string.cert_qrcode_detail_tips4));
                } else {
                    mTvDays.setText(getString(R.string.cert_qrcode_detail_tips1, days));

                }
            } else {
                mExpireDaysLayout.setVisibility(View.GONE);
            }

            //适配器
            if (adapter == null) {
                adapter = new QRDetailRlAdapter(this);
                mRvMoreApp.setAdapter(adapter);
            }
            // An empty list hides the section, but the adapter still receives it.
            if(moreAppBeanList.size()==0){//无数据隐藏
                mMoreappLayout.setVisibility(View.GONE);
            }else {
                mMoreappLayout.setVisibility(View.VISIBLE);
            }
            adapter.setData(moreAppBeanList);

        } else {
            // The failure layout holds the reload button that issues the request again.
            mLoadSuccessLayout.setVisibility(View.GONE);
            mMoreappLayout.setVisibility(View.GONE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from sending a request after the screen is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * 定时器，获取最新二维码
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Fires 180 seconds after the last start; the next successful handleCardDetail starts
            // it again, which forms the refresh loop.
            presenter.getCardDetail(type,drivingNum);
        }
    }
}
