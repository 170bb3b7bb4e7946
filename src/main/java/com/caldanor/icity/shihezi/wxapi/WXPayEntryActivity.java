/*
 * Receives WeChat Pay results and passes them back to the cashier screen. onCreate, and
 * onNewIntent for a reused instance, hand the intent to the WeChat API with this activity as
 * handler, and onCreate also shows a loading dialog. onResp reads the need_result flag (default
 * true) and resets it to true. For error, cancel and success it then either finishes at once or
 * starts CashierActivity with pay_type 2 and pay_result "0", "1" or "2", closing itself two
 * seconds later. Other codes just finish, and onDestroy cancels a pending delayed close.
 */
package com.caldanor.icity.shihezi.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.talvotro.comp_pay.view.CashierActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonDialog;
import com.caldanor.icity.shihezi.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付支付回调页面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntry";

    /**
     * Created in onCreate with the WeChat app id from resources; onNewIntent uses it, so it relies
     * on onCreate having run first.
     */
    private IWXAPI mApi;
    /**
     * Built on first use and reused, so the same dialog instance is shown and hidden.
     */
    private DialogFragment loadingDialog;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_wxpay_entry);
        mApi = WXAPIFactory.createWXAPI(this, ResourcesUtil.getString(this, R.string.bicity_key_weixin_appid));
        mApi.handleIntent(getIntent(), this);
        showProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonDialog.getInstance(this, 1);
        }
        // Adds the dialog only if no fragment already has the "loading" tag, it is not added and
        // the inherited isShowDialog flag is clear; commitAllowingStateLoss lets this run even
        // after the state was saved.
        if (getSupportFragmentManager().findFragmentByTag("loading") == null && !loadingDialog.isAdded() && !isShowDialog) {
            isShowDialog = true;
            getSupportFragmentManager().beginTransaction().add(loadingDialog, "loading").commitAllowingStateLoss();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null) {
            // Clearing isShowDialog lets a later showProgressDialog add the dialog again.
            loadingDialog.dismissAllowingStateLoss();
            isShowDialog = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent for this reused instance.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp: ");

        // The flag is read before the switch because every case writes it back to true; a false
        // value makes only this one response skip the cashier screen.
        boolean needResult = SpHelper.getInstance().readBooleanPreferences("need_result", true);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                // 一般错误
                SpHelper.getInstance().writeToPreferences("need_result", true);
                if (!needResult) finish();
                else {
                    Intent intent = new Intent(WXPayEntryActivity.this, CashierActivity.class);
                    // Every result goes back with pay_type 2; pay_result is "0" for a general
                    // error, "1" for a user cancel and "2" for success.
                    intent.putExtra("pay_type", 2);
                    intent.putExtra("pay_result", "0");
                    startActivity(intent);
                    // The activity is closed after a delay instead of at once, leaving the loading
                    // dialog up in the meantime.
                    dismissActivity();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                SpHelper.getInstance().writeToPreferences("need_result", true);
                if (!needResult) finish();
                else {
                    Intent intent = new Intent(WXPayEntryActivity.this, CashierActivity.class);
                    intent.putExtra("pay_type", 2);
                    intent.putExtra("pay_result", "1");
                    startActivity(intent);
                    dismissActivity();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 支付成功
                SpHelper.getInstance().writeToPreferences("need_result", true);
                if (!needResult) finish();
                else {
                    Intent intent = new Intent(WXPayEntryActivity.this, CashierActivity.class);
                    intent.putExtra("pay_type", 2);
                    intent.putExtra("pay_result", "2");
                    startActivity(intent);
                    dismissActivity();
                }
                break;
            default:
                // 其他错误
                SpHelper.getInstance().writeToPreferences("need_result", true);
                // Unknown codes reset the flag and finish without reporting anything to the
                // cashier.
                finish();
                break;
        }
    }

    private void dismissActivity() {
        // The Handler binds to the looper of the thread running onResp; after 2000 ms it hides the
        // dialog and finishes the activity.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every pending callback keeps the delayed hide-and-finish from running on a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public String getTitleName() {
        return "微信支付回调页面";
    }
}
