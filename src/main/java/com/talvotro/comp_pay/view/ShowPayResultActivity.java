/*
 * Shows a payment outcome taken from the "pay_result" intent extra. "0" shows an exception icon, a
 * heading and a contact hint whose end is coloured orange. "2" shows a success icon plus the
 * amount and date when they are present. Any other value leaves the layout as inflated. Leaving
 * through the toolbar's complete button or the back key sets result code 6677, echoes the known
 * status, then finishes.
 */
package com.talvotro.comp_pay.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.comp_pay.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;

public class ShowPayResultActivity extends BaseActivity {

    private ImageView mIvTip;
    /**
     * Set in initData and read again in setResultBack. It is null when the extra is missing.
     */
    private String mPayStatus;
    private TextView mTvAmount;
    private TextView mTvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_show_pay_result);
        // Must follow initView, because initData writes to the views that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPayStatus = intent.getStringExtra("pay_result");
            if (TextUtils.equals(mPayStatus, "0")) {
                mIvTip.setImageResource(R.drawable.icon_pay_exception);
                mTvAmount.setText("支付异常");
                //如已扣款请联系客服
                SpannableString spannableString = new SpannableString("如已扣款请联系客服");
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#FE952C"));
                // The hint has nine characters, so the range from 5 to its length colours the last
                // four. INCLUSIVE_EXCLUSIVE extends the colour to text inserted at the span's
                // start but not its end.
                spannableString.setSpan(foregroundSpan, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvDate.setText(spannableString);
                mTvDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoFeedback();
                    }
                });
            } else if (TextUtils.equals(mPayStatus, "2")) {
                String amount = intent.getStringExtra("pay_amount");
                String date = intent.getStringExtra("pay_date");
                mIvTip.setImageResource(R.drawable.icon_pay_success);
                // isEmpty treats both null and "" as absent. The row is hidden rather than showing
                // the text "null".
                if (TextUtils.isEmpty(amount)) {
                    mTvAmount.setVisibility(View.GONE);
                } else {
                    mTvAmount.setText("成功支付" + amount + "元");
                }
                if (TextUtils.isEmpty(date)) {
                    mTvDate.setVisibility(View.GONE);
                } else {
                    mTvDate.setText(date);
                }
            }
        }
    }

    private void initView() {
        CommonToolbar toolbar = findViewById(R.id.toolbar_pay_success);
        // With the back arrow hidden, the only ways out are the complete button and the back key.
        // Both go through setResultBack.
        toolbar.mBackRl.setVisibility(View.GONE);
        toolbar.mCompleteTv.setVisibility(View.VISIBLE);
        toolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.pay_result));
        toolbar.mCompleteTv.setText(ResourcesUtil.getString(this, R.string.title_complete));
        mIvTip = findViewById(R.id.iv_show_pay_result);
        mTvAmount = findViewById(R.id.tv_cashier_pay_success_amount);
        mTvDate = findViewById(R.id.tv_cashier_pay_success_date);
        toolbar.mCompleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResultBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResultBack();
    }

    private void setResultBack() {
        Intent intent = new Intent();
        // Any status other than "0" or "2" still returns 6677, but with no pay_result extra.
        if (TextUtils.equals(mPayStatus, "2")) {
            intent.putExtra("pay_result", "2");
        } else if (TextUtils.equals(mPayStatus, "0")) {
            intent.putExtra("pay_result", "0");
        }
        setResult(6677, intent);
        finish();
    }

    @Override
    public String getTitleName() {
        return "支付成功提示页面";
    }

    private void gotoFeedback() {

    }
}
