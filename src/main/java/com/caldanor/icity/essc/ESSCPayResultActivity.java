/*
 * Shows a success or failure screen chosen by the PAYRESULT extra that ESSCManager.showPayResult
 * sets. Its two buttons restart the card flow, either at the main SDK page or at QR payment,
 * through a manager this screen builds for itself, and then close the screen.
 */
package com.caldanor.icity.essc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;

public class ESSCPayResultActivity extends BaseActivity {


    private ImageView mIvTip;
    private TextView mTvTip;
    private ESSCManager mESSCManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.essc_pay_result);
        // No page waits on this screen, so the results the manager sends back go nowhere.
        mESSCManager = new ESSCManager(null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
        initView();
        initData();
    }

    private void initView() {
        CommonToolbar commonToolbar = findViewById(R.id.toolbar_essc_pay);
        commonToolbar.mBackRl.setVisibility(View.GONE);
        commonToolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.essc_pay_result));
        //给显示支付结果图片
        mIvTip = findViewById(R.id.iv_show_pay_result);
        //给显示支付文字
        mTvTip = findViewById(R.id.tv_essc_pay_tip);
        TextView tvReturn = findViewById(R.id.tv_essc_pay_return);
        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startESSCByType first waits on a server request, so this screen finishes before
                // the SDK page opens, unless a logged-out user is sent to login instead.
                mESSCManager.startESSCByType(0);
                finish();
            }
        });
        TextView tvContinue = findViewById(R.id.tv_essc_pay_continue);
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //二维码支付
                mESSCManager.startESSCByType(1);
                finish();
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String result = intent.getStringExtra(ESSCManager.PAYRESULT);
            // A missing or unknown extra leaves the image and text set by the layout.
            if (TextUtils.equals(result, ESSCManager.PAY_FAILURE)) {
                mIvTip.setImageResource(R.drawable.icon_essc_pay_failure);
                mTvTip.setText("支付失败!");

            } else if (TextUtils.equals(result, ESSCManager.PAY_SUCCESS)) {
                mIvTip.setImageResource(R.drawable.icon_pay_success);
                mTvTip.setText("支付成功！");
            }
        }
    }


    @Override
    public String getTitleName() {
        return "社保卡支付结果页面";
    }
}
