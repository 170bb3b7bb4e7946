/*
 * Shows a waiting screen for the access token taken from the intent while the presenter polls a
 * status. Each result reaches dealWithRequest: status "1" opens a certificate web page with the
 * token appended and finishes, and "0", "3" or "4" show a final message. The presenter is
 * subscribed in onResume and unsubscribed in onPause, and polling starts from initView in
 * onCreate.
 */
package com.caldanor.icity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.scan.contract.ScanWaitingContract;
import com.caldanor.icity.scan.presenter.ScanWaitingPresenter;

/**
 * 等待状态
 */

public class ScanWaitingActivity extends BaseActivity implements ScanWaitingContract.View {

    private CommonToolbar mCommonToolBar;
    /**
     * Token from the "user_token" extra, read once in onCreate. It is null if the extra is
     * missing.
     */
    public String mUser_token;
    private TextView mTvContent;
    private ScanWaitingPresenter mScanWaitingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_waiting);
        initInteng();
        // The presenter must exist before initView, because initView starts polling through it.
        mScanWaitingPresenter = new ScanWaitingPresenter(this);
        initView();
    }

    /**
     * 解析token
     */
    private void initInteng() {
        Intent intent = getIntent();
        mUser_token = intent.getStringExtra("user_token");
    }

    /**
     * 初始化View
     */
    private void initView() {
        mCommonToolBar = findViewById(R.id.ctb_check);
        mCommonToolBar.mTitleTv.setText("\u8bc1\u4ef6\u4fe1\u606f");
        mCommonToolBar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvContent = findViewById(R.id.tv_waiting_content);
        mTvContent.setText(getString(R.string.scan_waiting_start));
        // Polling starts only after the starting text is set, so a fast result is not overwritten
        // by it.
        mScanWaitingPresenter.pollRequest();
    }


    @Override
    public void dealWithRequest(boolean isSuccess, String status, String msg) {
        // A successful status other than "1", "0", "3" or "4" leaves the shown text unchanged.
        if (isSuccess) {
            //状态 1 进入证件页面
            if (TextUtils.equals("1", status)) {
                IcityBean icityBean = new IcityBean();
                icityBean.setLevel(2);
                // The token is appended to the query as it is, with level 2 and screenshot flag 1,
                // and the page opens through the plain web view route.
                icityBean.setGotoUrl("https://cert.example:7443/apps/areas/wuhai/certificate-clamps2/index.html?accesstoken=" + mUser_token);
                icityBean.setName("\u8bc1\u4ef6\u4fe1\u606f");
                icityBean.setIsScreenShot(1);
                ClickHelperUtil.doJumpWebNoResult("/web/WebviewActivity", icityBean);
                finish();
            } else if (TextUtils.equals("0", status)) {
                mTvContent.setText(getString(R.string.scan_waiting_end));
            } else if (TextUtils.equals("3", status)) {
                mTvContent.setText(getString(R.string.scan_waiting_end1));
            } else if (TextUtils.equals("4", status)) {
                mTvContent.setText(getString(R.string.scan_waiting_end2));
            }
            //失败时统一提示，如果后台有msg提示直接显示
        } else {
            // A null or empty server message falls back to scan_waiting_end, the same text as
            // status "0".
            if (!TextUtils.isEmpty(msg)) {
                mTvContent.setText(msg);
            } else {
                mTvContent.setText(getString(R.string.scan_waiting_end));
            }
        }

    }

    public String getUser_token() {
        return mUser_token;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unSubscribe in onPause, so the presenter's work runs only while the screen is
        // in front.
        mScanWaitingPresenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScanWaitingPresenter.unSubscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter after destruction; its subscriptions were already released in
        // onPause.
        mScanWaitingPresenter = null;
    }

    @Override
    public String getTitleName() {
        return "\u8bc1\u4ef6\u4fe1\u606f";
    }
}
