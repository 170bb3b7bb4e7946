/*
 * Lets the user enter a withdrawal amount capped at the wallet balance with at most two decimals,
 * and shows the bound Alipay avatar and nickname. Commit parses the text and asks the presenter to
 * check the amount. onCheckAmountRes then either asks the user to reset the wallet password, shows
 * the reason for the failure, or opens WithDrawDialog. The dialog returns the password to
 * onWithDrawClick, which calls transferMoney, and the outcome arrives in onWithDrawResult. The
 * host Activity must implement WithDrawEventListener.
 */
package com.caldanor.busi_wallet.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.WalletMainEventListener;
import com.caldanor.busi_wallet.activity.WalletPsdPhoneCheckActivity;
import com.caldanor.busi_wallet.bean.WithDrawInfo;
import com.caldanor.busi_wallet.contract.WalletContract;
import com.caldanor.busi_wallet.view.WithDrawDialog;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.HintTitleDialog;

public class WithDrawFragment extends BaseFragment implements WalletMainEventListener.WithDrawEventListener, WithDrawDialog.WithdrawClickListener {

    /**
     * Bundle key for the balance that getInstance stores and onCreate reads.
     */
    private static final String KEY_ALL_MONEY = "ALL_MONTY";
    private ImageView alipayAvatar;
    private TextView alipayNickName;
    private TextView withdrawNote;
    /**
     * Upper bound for the amount field, enforced in the text watcher.
     */
    private double allMoney;
    private EditText withDrawMoney;
    private WalletContract.Presenter presenter;
    private WithDrawEventListener listener;
    private static final String TAG = "WithDrawFragment";

    private TextView txtTip;
    /**
     * Commit handler. Only a parseable amount above zero reaches presenter.checkAmount. Zero, a
     * negative value or text that does not parse clears the field and shows a format toast.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.tv_commit_withdraw) {
                String moneyString = withDrawMoney.getText().toString();
                if (!TextUtils.isEmpty(moneyString)) {
                    try {
                        double money = Double.parseDouble(moneyString);
                        if (money > 0) {
                            presenter.checkAmount(money);
                        } else {
                            withDrawMoney.setText("");
                            UIToolKit.getInstance().showToastShort(getActivity(), "金额格式错误，请重新输入");
                        }
                    } catch (NumberFormatException e) {
                        withDrawMoney.setText("");
                        UIToolKit.getInstance().showToastShort(getActivity(), "金额格式错误，请重新输入");
                    }
                } else {
                    UIToolKit.getInstance().showToastShort(getActivity(), "金额不能为空");
                }
            }
        }
    };

    /**
     * Stores the balance in the arguments, so it survives the fragment being recreated.
     */
    public static WithDrawFragment getInstance(double allMoney) {
        WithDrawFragment fragment = new WithDrawFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_ALL_MONEY, allMoney);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement WithDrawEventListener.
        listener = (WithDrawEventListener) context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the key is missing. With 0, any positive entry is clamped to "0.0".
        allMoney = getArguments().getDouble(KEY_ALL_MONEY, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_layout_wallet_withdraw, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        withDrawMoney = view.findViewById(R.id.edit_with_draw_money);
        alipayAvatar = view.findViewById(R.id.image_alipay_avatar);
        alipayNickName = view.findViewById(R.id.tv_aliapy_nickname);
        withdrawNote = view.findViewById(R.id.tv_with_draw_note);
        txtTip = view.findViewById(R.id.txt_tip);
        TextView tvWithinDrawInfo = view.findViewById(R.id.tv_with_draw_info);
        final String format = getResources().getString(R.string.wallet_with_draw_tips);
        // The tip starts out showing the amount as "0.0" and is rewritten on every valid edit.
        tvWithinDrawInfo.setText(String.format(format, "0.0"));
        withDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    String str = s.toString();
                    // An emptied field resets the tip to "0".
                    if (TextUtils.isEmpty(str)) {
                        tvWithinDrawInfo.setText(String.format(format, "0"));
                    } else {
                        // Over-balance input is replaced by the balance. For example, with
                        // allMoney 50.0, typing "60" sets "50.0" and puts the cursor at the end.
                        // That setText fires the watcher again, and the second pass updates the
                        // tip.
                        if (Double.parseDouble(str) > allMoney) {
                            str = allMoney + "";
                            withDrawMoney.setText(str);
                            withDrawMoney.setSelection(str.length());
                            return;
                        }

                        // Keeps at most two decimals. For "12.345" the dot is at index 2 and the
                        // length is 6, and since 5 > 4 the text from index 5 on is deleted,
                        // leaving "12.34". The delete fires the watcher again.
                        if (str.contains(".")) {
                            int dotIndex = str.indexOf(".");
                            int selection = withDrawMoney.getSelectionStart();
                            if (str.length() - 1 > dotIndex + 2) {

                                LogProxy.i(TAG, "afterTextChanged: " + selection + "             " + dotIndex);
                                s.delete(dotIndex + 3, str.length());
                                return;
                            }
                        }
                        // Reached only for text within the limit and with at most two decimals, so
                        // the tip never shows a trimmed-away value.
                        tvWithinDrawInfo.setText(String.format(format, str));
                    }
                } catch (Exception e) {
                    LogProxy.w(TAG, "afterTextChanged: ", e);
                }

            }
        });

        withDrawMoney.requestFocus();
        // Focus is taken at once, but the soft keyboard is requested 500 ms later.
        withDrawMoney.postDelayed(new Runnable() {
            public void run() {
                showKeyboard(withDrawMoney);
            }

        }, 500);
        TextView withDraw = view.findViewById(R.id.tv_commit_withdraw);
        withDraw.setOnClickListener(noDoubleClickListener);
        // Requires setPresenter before the view is created. The avatar and nickname fill in later
        // through onGetWithDrawInfo.
        presenter.getWithDrawInfo();

    }

    private void showKeyboard(View inputEdittext) {
        InputMethodManager inputManager = (InputMethodManager) inputEdittext.getContext()
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.showSoftInput(inputEdittext, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener.onWithDrawDestory();
        // Notifies the host first, then drops the presenter, so later callbacks cannot reach it.
        presenter = null;
    }

    public void setPresenter(WalletContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetWithDrawInfo(boolean success, WithDrawInfo info, String msg) {
        if (success) {

            // With no avatar URL the default Alipay image is used. Otherwise the image loads with
            // an 18 corner value and the same image as placeholder.
            if (!TextUtils.isEmpty(info.avatar)) {
                PictureUtils.loadCircleCornerIntoView(getActivity(), info.avatar, alipayAvatar, 18, R.drawable.wallet_alipay_bind);
            } else {
                alipayAvatar.setImageResource(R.drawable.wallet_alipay_bind);
            }
            alipayNickName.setText(info.nickName);

        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }

    /**
     * Both outcomes show the server message, and only success notifies the host, after a null
     * check on the listener.
     */
    @Override
    public void onWithDrawResult(boolean success, String msg) {
        if (success) {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
            if (listener != null) {
                listener.withdrawSuccess();
            }
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }

    @Override
    public void onCheckAmountRes(boolean success, final double amount, boolean paySuc, String failMsg) {
        if (success) {
            // A valid amount with paySuc false means the wallet password has to be set again. The
            // dialog's second button opens WalletPsdPhoneCheckActivity, and no withdrawal dialog
            // is shown.
            if (!paySuc) {
                new HintTitleDialog.HintTitleDialogBuilder(getFrgmActivity())
                        .title("钱包密码安全升级")
                        .titleBold()
                        .content("请重新设置密码")
                        .contentColor(R.color.color_666666)
                        .textColor(R.color.color_666666, R.color.color_FE952C)
                        .button1("取消", new HintTitleDialog.OnBtnClickListener() {
                            @Override
                            public void onClick(HintTitleDialog dialog) {
                                dialog.dismiss();
                            }
                        }).button2("立即设置", new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog dialog) {
                        startActivity(new Intent(getFrgmActivity(), WalletPsdPhoneCheckActivity.class));
                        dialog.dismiss();
                    }
                }).build().show(getChildFragmentManager(), "walletPsdUpgradedDialog");

            } else {
                //显示提现界面
                withdrawNote.setVisibility(View.GONE);
                // The dialog displays the amount echoed back by the check, while onWithDrawClick
                // later parses the field again.
                showWithDrawDialog(amount+"");
            }
        } else {
            // The check failed, so its message stays visible under the field until a later check
            // passes.
            withdrawNote.setVisibility(View.VISIBLE);
            withdrawNote.setText(failMsg);
        }
    }

    private void showWithDrawDialog(String withdrawAmount) {
        WithDrawDialog dialog = WithDrawDialog.getInstance(withdrawAmount);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "withdrawdialog");
    }

    @Override
    public void onWithDrawClick(String psd) {
        // Reads the amount from the field again instead of using the checked value, so it relies
        // on the text still being parseable.
        double money = Double.parseDouble(withDrawMoney.getText().toString());
        presenter.transferMoney(psd, money);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return TAG;
    }

    public interface WithDrawEventListener {
        void withdrawSuccess();

        void onWithDrawDestory();
    }
}
