/*
 * Shows a checkout screen for one order: it reads the order number and amount from the launching
 * intent, asks CashierPresenter which payment types the order supports, and lets the user pick one
 * before paying. The pay button sends the order and the selected type to the presenter, and
 * launchSDK starts a PayAction with the order info it is given. Payment outcomes arrive through
 * onNewIntent or onActivityResult. Both are mapped onto actionByPayStatus codes, which re-query
 * the status, cancel the order or show a failure dialog. mPayType is the shared selection that
 * every presenter call and result intent carries, and setResultBack reports to the caller with
 * result code 6677.
 */
package com.talvotro.comp_pay.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvotro.comp_pay.PayAction;
import com.talvotro.comp_pay.R;
import com.talvotro.comp_pay.contract.CashierContract;
import com.talvotro.comp_pay.presenter.CashierPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonDialog;
import com.caldanor.icity.base.view.CommonToolbar;

public class CashierActivity extends BaseActivity implements CashierContract.View {

    private static final String TAG = "CashierActivity";
    /**
     * Order number from the "pay_order" extra; an empty value blocks both the supported-type query
     * and the pay button.
     */
    private String mOrderString;
    /**
     * Amount text from the "pay_amount" extra, shown as given and forwarded to the result screen
     * on success.
     */
    private String mAmountString;
    private TextView mTvAmount;
    private TextView mTvOrderNum;
    private FrameLayout mFlAli;
    private FrameLayout mFlWechat;
    private FrameLayout mFlUnion;
    private ImageView mIvAli;
    private ImageView mIvWechat;
    private ImageView mIvYinlian;
    private TextView mTvPay;
    /**
     * Dividers between the payment rows; showSupportPay makes them visible according to which rows
     * remain.
     */
    private View lineOne;
    private View lineTwo;
    private int mPayType = 1;//支付类型 （1：支付宝 2：微信 3：银联）

    private CashierPresenter mPresenter;
    /**
     * Created lazily once and reused, so showProgressDialog and hideProgressDialog add and dismiss
     * the same instance.
     */
    private DialogFragment loadingDialog;
    /**
     * The only request code handled in onRequestPermissionsResult.
     */
    public final static int PAY_REQUEST = 2345;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_cashier);
        // Order matters: views must be bound before initData writes to them, and the extras must
        // be read before the texts and the presenter query use them.
        initView();
        initIntent();
        initData();
    }

    private void initView() {
        CommonToolbar toolbar = findViewById(R.id.toolbar_cashier);
        toolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.pay_cashier));
        // The toolbar back button goes through the same abandon-payment confirmation as the system
        // back key.
        toolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog(0);
            }
        });
        mTvAmount = findViewById(R.id.tv_cashier_pay_amount);
        mTvOrderNum = findViewById(R.id.tv_cashier_order_number);
        mFlAli = findViewById(R.id.fl_cashier_ali);
        mFlWechat = findViewById(R.id.fl_cashier_wechat);
        mFlUnion = findViewById(R.id.fl_cashier_yinlian);
        mIvAli = findViewById(R.id.iv_cashier_ali_check);
        mIvWechat = findViewById(R.id.iv_cashier_wechat_check);
        mIvYinlian = findViewById(R.id.iv_cashier_yinlian_check);
        mTvPay = findViewById(R.id.tv_cashier_pay);
        lineOne = findViewById(R.id.line_cashier_one);
        lineTwo = findViewById(R.id.line_cashier_two);

        mFlAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayShowByStatus(1);
            }
        });

        mFlWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayShowByStatus(2);
            }
        });

        mFlUnion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayShowByStatus(3);
            }
        });
        mTvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty order number makes the tap a no-op.
                if (!TextUtils.isEmpty(mOrderString))
                    mPresenter.getOrderWithSign(mOrderString, mPayType);
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mOrderString = intent.getStringExtra("pay_order");
            mAmountString = intent.getStringExtra("pay_amount");
        }
    }

    private void initData() {
        mTvOrderNum.setText(mOrderString);
        mTvAmount.setText(mAmountString + "元");
        // The label starts with the type-1 wording because mPayType starts at 1; showSupportPay
        // rewrites it once the supported types are known.
        mTvPay.setText("支付宝支付" + mAmountString + "元");
        // The presenter is created here, after the views exist, and onDestroy relies on it being
        // non-null.
        mPresenter = new CashierPresenter(this);
        if (!TextUtils.isEmpty(mOrderString)) {
            mPresenter.getSupportPayType(mOrderString);
        } else {
            // With no order number no supported types are queried, so the rows keep their layout
            // visibility.
            showMessage("订单号为空");
        }
    }

    /**
     * Records the choice in mPayType, marks only the chosen row's check icon and relabels the pay
     * button with that type and the amount. A value outside 1–3 still updates mPayType but leaves
     * the icons and text as they were.
     */
    private void setPayShowByStatus(int which) {
        mPayType = which;
        switch (which) {
            case 1:
                mIvAli.setImageResource(R.drawable.icon_selected_pay_type);
                mIvWechat.setImageResource(R.drawable.icon_unselected_pay_type);
                mIvYinlian.setImageResource(R.drawable.icon_unselected_pay_type);
                mTvPay.setText("支付宝支付" + mAmountString + "元");
                break;
            case 2:
                mIvAli.setImageResource(R.drawable.icon_unselected_pay_type);
                mIvWechat.setImageResource(R.drawable.icon_selected_pay_type);
                mIvYinlian.setImageResource(R.drawable.icon_unselected_pay_type);
                mTvPay.setText("微信支付" + mAmountString + "元");
                break;
            case 3:
                mIvAli.setImageResource(R.drawable.icon_unselected_pay_type);
                mIvWechat.setImageResource(R.drawable.icon_unselected_pay_type);
                mIvYinlian.setImageResource(R.drawable.icon_selected_pay_type);
                mTvPay.setText("银联支付" + mAmountString + "元");
                break;
            default:
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "pay_type" extra defaults to 2, so such intents are handled as type 2 results;
        // any other type is ignored.
        if (intent != null && 2 == intent.getIntExtra("pay_type", 2)) {
            String payResult = intent.getStringExtra("pay_result");
            // Maps result codes to actionByPayStatus: "2" re-queries the status, "0" shows the
            // failure dialog and "1" cancels the order; other values are ignored.
            if (!TextUtils.isEmpty(payResult)) {
                if ("2".equals(payResult)) {
                    actionByPayStatus(0);
                } else if ("0".equals(payResult)) {
                    actionByPayStatus(3);
                } else if ("1".equals(payResult)) {
                    actionByPayStatus(1);
                }
            }
        }
    }

    @Override
    public void showMessage(String message) {
        UIToolKit.getInstance().showToastShort(this, message);
    }

    @Override
    public void launchSDK(String orderInfo) {
        if (!TextUtils.isEmpty(orderInfo)) {
            // A fresh PayAction per launch, carrying the current mPayType.
            PayAction mPayAction = new PayAction(this, orderInfo, mPayType);
            mPayAction.payLaunch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions before the activity goes away.
        mPresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PAY_REQUEST:
                // An empty result array, as when the request is interrupted, is reported as a
                // denial.
                if (grantResults.length == 0) {
                    showMessage("权限被拒绝！");
                } else {
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {//具有被拒绝权限
                            showMessage("权限被拒绝！");
                            // Stops at the first denied permission so the toast appears only once.
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonDialog.getInstance(this, 1);
        }
        // Three guards keep the dialog from being added twice: the tag lookup, isAdded, and the
        // inherited isShowDialog flag, which covers the gap before the transaction commits.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state is
        // saved.
        if (getSupportFragmentManager().findFragmentByTag("loading") == null && (!loadingDialog.isAdded() && !isShowDialog)) {
            isShowDialog = true;
            getSupportFragmentManager().beginTransaction().add(loadingDialog, "loading").commitAllowingStateLoss();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null) {
            // Clearing the flag lets the next showProgressDialog add the dialog again.
            loadingDialog.dismissAllowingStateLoss();
            isShowDialog = false;
        }
    }

    @Override
    public String getTitleName() {
        return "收银台界面";
    }

    @Override
    public void onBackPressed() {
        showPayDialog(0);
    }

    /**
     * Builds a PayResultHintDialog. Code 0 asks whether to abandon payment: leaving returns result
     * "1" to the caller, and continuing just dismisses. Code 1 shows a one-button failure notice.
     * Any other value shows a dialog with only the bold-title flag set and no title, text or
     * buttons.
     */
    @Override
    public void showPayDialog(int payResultToUser) {
        PayResultHintDialog.DialogBuilder builder = new PayResultHintDialog.DialogBuilder(this);
        builder.titleBold();
        if (payResultToUser == 0) {
            builder.title("确定要放弃支付吗？");
            builder.showOneButton(false);
            builder.textColor(R.color.color_666666, R.color.color_FE952C);
            builder.button1("狠心离开", new PayResultHintDialog.OnBtnClickListener() {
                @Override
                public void onClick(PayResultHintDialog dialog) {
                    dialog.dismiss();
                    setResultBack("1");
                }
            });

            builder.button2("继续支付", new PayResultHintDialog.OnBtnClickListener() {
                @Override
                public void onClick(PayResultHintDialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (payResultToUser == 1) {
            builder.title("支付失败");
            builder.content("请重试或使用其它支付方式");
            builder.showOneButton(true);
            // The second color is 0, and the dialog applies button colors only when both are
            // non-zero, so this call leaves both buttons in their layout colors.
            builder.textColor(R.color.color_FE952C, 0);
            builder.button1("好的", new PayResultHintDialog.OnBtnClickListener() {
                @Override
                public void onClick(PayResultHintDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        // getFragmentManager is the framework manager because PayResultHintDialog extends
        // android.app.DialogFragment rather than the androidx class.
        builder.build().show(getFragmentManager(), "pay_result_hint_dialog");
    }

    /**
     * Codes 0 and 2 both ask the presenter for the order's payment status, 1 cancels the order and
     * 3 shows the failure dialog; anything else is ignored.
     */
    @Override
    public void actionByPayStatus(int status) {
        switch (status) {
            case 0:
                mPresenter.getPayStatus(mOrderString, mPayType);
                break;
            case 1:
                mPresenter.cancelPayOrder(mOrderString, mPayType);
                break;
            case 2:
                mPresenter.getPayStatus(mOrderString, mPayType);
                break;
            case 3: //支付失败
                showPayDialog(1);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the result screen with code "2", the amount, the pay time and the type under request
     * 6666; its 6677 reply is relayed to this screen's caller in onActivityResult.
     */
    @Override
    public void showPaySuccess(String payTime) {
        Intent intent = new Intent(this, ShowPayResultActivity.class);
        intent.putExtra("pay_result", "2");
        intent.putExtra("pay_amount", mAmountString);
        intent.putExtra("pay_date", payTime);
        intent.putExtra("pay_type", mPayType);
        startActivityForResult(intent, 6666);
    }

    /**
     * Same result screen with code "0" and no amount or time.
     */
    @Override
    public void showPayException() {
        Intent intent = new Intent(this, ShowPayResultActivity.class);
        intent.putExtra("pay_result", "0");
        intent.putExtra("pay_type", mPayType);
        startActivityForResult(intent, 6666);
    }

    @Override
    public void showSupportPay(boolean showAliPay, boolean showWxPay, boolean showUnionPay) {
        if (showAliPay) {
            mFlAli.setVisibility(View.VISIBLE);
        } else {
            mFlAli.setVisibility(View.GONE);
        }
        if (showWxPay) {
            mFlWechat.setVisibility(View.VISIBLE);
        } else {
            mFlWechat.setVisibility(View.GONE);
        }
        if (showUnionPay) {
            mFlUnion.setVisibility(View.VISIBLE);
        } else {
            mFlUnion.setVisibility(View.GONE);
        }
        // With all three rows both dividers show. Type 1 with either other type shows lineOne, and
        // types 2 and 3 without 1 show lineTwo. A single row shows none here. This method only
        // ever sets dividers visible.
        if (showAliPay && showWxPay && showUnionPay) {
            lineOne.setVisibility(View.VISIBLE);
            lineTwo.setVisibility(View.VISIBLE);
        } else if ((showAliPay && showWxPay) || (showAliPay && showUnionPay)) {
            lineOne.setVisibility(View.VISIBLE);
        } else if (showWxPay && showUnionPay) {
            lineTwo.setVisibility(View.VISIBLE);
        }
        // Selects the first supported type in the order 1, 2, 3; if none is supported, mPayType
        // keeps its previous value.
        if (showAliPay) {
            setPayShowByStatus(1);
        } else if (showWxPay) {
            setPayShowByStatus(2);
        } else if (showUnionPay) {
            setPayShowByStatus(3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 6677 reply to request 6666 comes from the result screen and is passed straight on,
        // ending this screen.
        if (requestCode == 6666 && resultCode == 6677) {
            setResultBack(data.getStringExtra("pay_result"));
        } else {
            if (data == null) {
                return;
            }

            if (data.getExtras() == null) {
                return;
            }

            // Otherwise the extras carry a textual result, compared ignoring case; an absent or
            // unknown value falls to status 2, which re-queries the payment status.
            String payResult = data.getExtras().getString("pay_result");
            if ("success".equalsIgnoreCase(payResult)) {
                actionByPayStatus(0);
            } else if ("fail".equalsIgnoreCase(payResult)) {
                actionByPayStatus(3);
            } else if ("cancel".equalsIgnoreCase(payResult)) {
                actionByPayStatus(1);
            } else {
                actionByPayStatus(2);// other
            }
        }
    }

    /**
     * Returns the result text and the selected type under code 6677, the same code this screen
     * checks on replies from the result screen, then finishes.
     */
    private void setResultBack(String payResult) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("pay_result", payResult);
        resultIntent.putExtra("pay_type", mPayType);
        setResult(6677, resultIntent);
        finish();
    }
}
