/*
 * Screen for turning small-amount no-password payment on or off and choosing its limit of 50, 100,
 * 200, 300 or 500. onCreate binds a presenter and asks it for the current state while a progress
 * dialog is shown. The toggle is blocked until onInitData reports back. Tapping an amount's label
 * or its dot sends that amount to the presenter, and tapping the toggle sends its new checked
 * state. Each presenter callback hides the progress dialog. The callbacks then show or hide the
 * amount panel and highlight the confirmed amount through showAmount.
 */
package com.caldanor.icity.buscode.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.buscode.R;
import com.caldanor.icity.buscode.contract.NoSecurityContract;
import com.caldanor.icity.buscode.presenter.NoSecurityPresenter;
import com.caldanor.icity.ib.IcityToast;

public class NoSecurityActivity extends BaseActivity implements View.OnClickListener, NoSecurityContract.NoSecurityView {
    /**
     * The switch for the feature; its checked state is what setStatus sends.
     */
    private ToggleButton mBtn;
    /**
     * The five dots pair, in order, with the 50, 100, 200, 300 and 500 labels and share their
     * click handling.
     */
    private ImageView mFirstPoint;
    private ImageView mSecondPoint;
    private ImageView mThirdPoint;
    private ImageView mfourthPoint;
    private ImageView mFifthPoint;

    private TextView mTv50;
    private TextView mTv100;
    private TextView mTv200;
    private TextView mTv300;
    private TextView mTv500;

    /**
     * Panel holding the amount choices; it is shown only while the feature is reported as on.
     */
    private View mContent;
    /**
     * Set to true in onInitData whether or not loading succeeded, so the toggle unlocks after any
     * answer.
     */
    private boolean canClick = false;

    private NoSecurityPresenter presenter;

    @Override
    public String getTitleName() {
        return getString(R.string.bus_no_security_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_no_security);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        mBtn = findViewById(R.id.no_security_btn);
        mFirstPoint = findViewById(R.id.first_point);
        mFirstPoint.setOnClickListener(this);
        mSecondPoint = findViewById(R.id.second_point);
        mSecondPoint.setOnClickListener(this);
        mThirdPoint = findViewById(R.id.third_point);
        mThirdPoint.setOnClickListener(this);
        mfourthPoint = findViewById(R.id.four_point);
        mfourthPoint.setOnClickListener(this);
        mFifthPoint = findViewById(R.id.five_point);
        mFifthPoint.setOnClickListener(this);

        mTv50 = findViewById(R.id.tv_50);
        mTv50.setOnClickListener(this);
        mTv100 = findViewById(R.id.tv_100);
        mTv100.setOnClickListener(this);
        mTv200 = findViewById(R.id.tv_200);
        mTv200.setOnClickListener(this);
        mTv300 = findViewById(R.id.tv_300);
        mTv300.setOnClickListener(this);
        mTv500 = findViewById(R.id.tv_500);
        mTv500.setOnClickListener(this);

        mBtn.setOnClickListener(this);
        mContent = findViewById(R.id.content);
        presenter = new NoSecurityPresenter();
        presenter.bindView(this);
        // The dialog is hidden in onInitData.
        showProgressDialog();
        presenter.initData();
        canClick = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_common_back) {
            onBackPressed();
        } else if (id == R.id.tv_50 || id == R.id.first_point) {
            showProgressDialog();
            presenter.setMoneyAmonut(50);
        } else if (id == R.id.tv_100 || id == R.id.second_point) {
            showProgressDialog();
            presenter.setMoneyAmonut(100);
        } else if (id == R.id.tv_200 || id == R.id.third_point) {
            showProgressDialog();
            presenter.setMoneyAmonut(200);
        } else if (id == R.id.tv_300 || id == R.id.four_point) {
            showProgressDialog();
            presenter.setMoneyAmonut(300);
        } else if (id == R.id.tv_500 || id == R.id.five_point) {
            showProgressDialog();
            presenter.setMoneyAmonut(500);
        } else if (id == R.id.no_security_btn) {
            // Before onInitData arrives, toggle taps send no request.
            if (!canClick){
               return;
            }
            showProgressDialog();
            // A ToggleButton flips itself before its click listener runs, so isChecked here is the
            // state being requested.
            boolean status = mBtn.isChecked();
            presenter.setStatus(status);
        }
    }

    @Override
    public void onInitData(boolean success, boolean status, int moneyAmonut) {
        hideProgressDialog();
        canClick = true;
        if (success) {
            if (status) {
                mBtn.setChecked(true);
                mContent.setVisibility(View.VISIBLE);
                showAmount(moneyAmonut);
            } else {
               mContent.setVisibility(View.GONE);
            }
        } else {
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * Marks one dot with bus_selected and one label in color_FE952C, and resets the other four of
     * each. For example, 200 selects mThirdPoint and mTv200. Any value outside the five cases
     * leaves every view as it was.
     */
    private void showAmount(int moneyAmonut) {
        switch (moneyAmonut) {
            case 50:
                mfourthPoint.setImageResource(R.drawable.bus_un_selected);
                mSecondPoint.setImageResource(R.drawable.bus_un_selected);
                mThirdPoint.setImageResource(R.drawable.bus_un_selected);
                mFifthPoint.setImageResource(R.drawable.bus_un_selected);
                mFirstPoint.setImageResource(R.drawable.bus_selected);

                mTv50.setTextColor(getResources().getColor(R.color.color_FE952C));
                mTv100.setTextColor(getResources().getColor(R.color.color_999999));
                mTv200.setTextColor(getResources().getColor(R.color.color_999999));
                mTv300.setTextColor(getResources().getColor(R.color.color_999999));
                mTv500.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case 100:
                mfourthPoint.setImageResource(R.drawable.bus_un_selected);
                mSecondPoint.setImageResource(R.drawable.bus_selected);
                mThirdPoint.setImageResource(R.drawable.bus_un_selected);
                mFifthPoint.setImageResource(R.drawable.bus_un_selected);
                mFirstPoint.setImageResource(R.drawable.bus_un_selected);

                mTv50.setTextColor(getResources().getColor(R.color.color_999999));
                mTv100.setTextColor(getResources().getColor(R.color.color_FE952C));
                mTv200.setTextColor(getResources().getColor(R.color.color_999999));
                mTv300.setTextColor(getResources().getColor(R.color.color_999999));
                mTv500.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case 200:
                mfourthPoint.setImageResource(R.drawable.bus_un_selected);
                mSecondPoint.setImageResource(R.drawable.bus_un_selected);
                mThirdPoint.setImageResource(R.drawable.bus_selected);
                mFifthPoint.setImageResource(R.drawable.bus_un_selected);
                mFirstPoint.setImageResource(R.drawable.bus_un_selected);

                mTv50.setTextColor(getResources().getColor(R.color.color_999999));
                mTv100.setTextColor(getResources().getColor(R.color.color_999999));
                mTv200.setTextColor(getResources().getColor(R.color.color_FE952C));
                mTv300.setTextColor(getResources().getColor(R.color.color_999999));
                mTv500.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case 300:
                mfourthPoint.setImageResource(R.drawable.bus_selected);
                mSecondPoint.setImageResource(R.drawable.bus_un_selected);
                mThirdPoint.setImageResource(R.drawable.bus_un_selected);
                mFifthPoint.setImageResource(R.drawable.bus_un_selected);
                mFirstPoint.setImageResource(R.drawable.bus_un_selected);

                mTv50.setTextColor(getResources().getColor(R.color.color_999999));
                mTv100.setTextColor(getResources().getColor(R.color.color_999999));
                mTv200.setTextColor(getResources().getColor(R.color.color_999999));
                mTv300.setTextColor(getResources().getColor(R.color.color_FE952C));
                mTv500.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case 500:
                mfourthPoint.setImageResource(R.drawable.bus_un_selected);
                mSecondPoint.setImageResource(R.drawable.bus_un_selected);
                mThirdPoint.setImageResource(R.drawable.bus_un_selected);
                mFifthPoint.setImageResource(R.drawable.bus_selected);
                mFirstPoint.setImageResource(R.drawable.bus_un_selected);

                mTv50.setTextColor(getResources().getColor(R.color.color_999999));
                mTv100.setTextColor(getResources().getColor(R.color.color_999999));
                mTv200.setTextColor(getResources().getColor(R.color.color_999999));
                mTv300.setTextColor(getResources().getColor(R.color.color_999999));
                mTv500.setTextColor(getResources().getColor(R.color.color_FE952C));
                break;
        }
    }

    @Override
    public void onSetStatus(boolean success, boolean status) {
        hideProgressDialog();
        if (success) {
            if (status) {
                // The visibility checks skip setting a value the panel already has.
                if (mContent.getVisibility() != View.VISIBLE){
                    mContent.setVisibility(View.VISIBLE);
                }
                showAmount(300);
                IcityToast.getInstance().showToastShort(this, "小额免密已开启");
            } else {
                if (mContent.getVisibility() != View.GONE){
                    mContent.setVisibility(View.GONE);
                }
                IcityToast.getInstance().showToastShort(this, "小额免密已关闭");
            }
        } else {
            // On failure the toggle is set to the status the presenter returns, and a generic busy
            // message is shown.
            mBtn.setChecked(status);
            IcityToast.getInstance().showToastShort(this, "人气太旺了");
        }
    }

    @Override
    public void onSetMoneyAmonut(boolean success, int moneyAmonut) {
        hideProgressDialog();
        if (success) {
            IcityToast.getInstance().showToastShort(this, "小额免密设置成功");
            showAmount(moneyAmonut);
        } else {
            IcityToast.getInstance().showToastShort(this, "人气太旺了");
        }
    }
}
