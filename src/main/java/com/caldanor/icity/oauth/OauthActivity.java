/*
 * Shows the authorisation page for a service item passed in by intent: its icon, name and hint,
 * plus two lines of terms requested by OauthPresenter.getTm and delivered back through setTm.
 * Confirming caches today's authorisation locally, opens the item unless it uses H5 authorisation,
 * uploads the record and closes; cancelling or going back only closes.
 */
package com.caldanor.icity.oauth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.OauthDbHelper;
import com.caldanor.icity.oauth.contract.OauthContract;
import com.caldanor.icity.oauth.presenter.OauthPresenter;

/**
 * Module:   OauthActivity.java
 * Description: 授权中间页
 */
public class OauthActivity extends BaseActivity implements OauthContract.View {
    private IcityBean mIcityBean;
    private CommonToolbar mCommonToolBar;
    private TextView mTvHint03, mTvHint04;
    private OauthPresenter oauthPresenter;
    private String cityCode;
    private boolean isNeedForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_activity_oauth);
        initIntent();
        // initView must run before getTm, since setTm writes into the two text views that initView
        // looks up.
        initView();
        oauthPresenter = new OauthPresenter(this);
        oauthPresenter.getTm();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mIcityBean = intent.getParcelableExtra("icityBean");
            cityCode = intent.getStringExtra("cityCode");
            isNeedForResult = intent.getBooleanExtra("isNeedForResult", false);
        }
    }

    private void initView() {
        mCommonToolBar = (CommonToolbar) findViewById(R.id.ct_oauth);
        // mIcityBean must be in the intent; its name and imgUrl are read directly here.
        mCommonToolBar.mTitleTv.setText(mIcityBean.name);

        mCommonToolBar.mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        ImageView ivOauthApp = (ImageView) findViewById(R.id.iv_oauth_app);
        PictureUtils.loadCircleCropIntoView(this, mIcityBean.imgUrl, ivOauthApp, R.drawable.user_image_color);
        TextView tvOauthHint01 = (TextView) findViewById(R.id.tv_oauth_hint01);
        // The span colours the item name, taken to start at index 3 of the formatted oauth_hint07
        // string; e.g. a 4-character name colours characters 3 to 6, as the end index 7 is
        // exclusive.
        String title = getString(R.string.oauth_hint07, mIcityBean.name);
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#151515")), 3, 3 + mIcityBean.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOauthHint01.setText(builder);


        TextView tvOauthHint02 = (TextView) findViewById(R.id.tv_oauth_hint02);
        // An empty authHint falls back to oauth_hint05 formatted with the item name.
        if (TextUtils.isEmpty(mIcityBean.getAuthHint()))
            tvOauthHint02.setText(getString(R.string.oauth_hint05, mIcityBean.name));
        else {
            tvOauthHint02.setText(mIcityBean.getAuthHint());
        }
        mTvHint03 = (TextView) findViewById(R.id.tv_oauth_hint03);
        mTvHint04 = (TextView) findViewById(R.id.tv_oauth_hint04);
        findViewById(R.id.tv_ouath_ok).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                // Caching and the upload run on every confirm, while the jump happens only when
                // isH5Oauth is "0".
                OauthDbHelper.getInstance().cache2sqlite(mIcityBean, DateTimeUtil.formatTodayDate2(), "1");
                if (TextUtils.equals("0", mIcityBean.getIsH5Oauth()))
                    ClickHelperUtil.getInstance().doJump(mIcityBean, isNeedForResult);
                // Unlike AutonymActivity, the jump here is made without the cityCode extra; the
                // upload URL carries the stored user's city code as a cityCode query.
                oauthPresenter.upLoadOauth(mIcityBean.gotoUrl + "?cityCode=" + userInfoBean.getCityCode());
                finish();
            }
        });

        findViewById(R.id.tv_oauth_cancle).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTm(String tm03, String tm04) {
        // Called by the presenter with the two terms lines requested in onCreate.
        mTvHint03.setText(tm03);
        mTvHint04.setText(tm04);
    }

    @Override
    public String getTitleName() {
        return "授权中间页";
    }

    @Override
    public void onUpLoad() {

    }


}
