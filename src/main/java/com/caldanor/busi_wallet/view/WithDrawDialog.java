/*
 * Shows a full-width password dialog that confirms either a withdrawal of a given amount or, when
 * built with an int type, an unbinding; which mode applies depends on whether the TYPE argument is
 * present. Input comes only from the attached SafeKeyBoardView, whose key clicks are applied to
 * the SafeEditText at its cursor. Pressing the commit text dismisses the dialog and hands the
 * typed password to the listener from setListener, so setListener has to be called before the user
 * can press it.
 */
package com.caldanor.busi_wallet.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldanor.busi_wallet.R;
import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;

public class WithDrawDialog extends DialogFragment implements View.OnClickListener {
    private SafeEditText password;
    private WithdrawClickListener listener;

    /**
     * Argument keys. Each factory puts exactly one of them, so a dialog carries either MONEY or
     * TYPE, never both.
     */
    private static final String KEY_MONEY="MONEY";
    private static final String KEY_TYPE="TYPE";
    public static WithDrawDialog getInstance(String money) {
        WithDrawDialog withDrawDialog = new WithDrawDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MONEY, money);
        withDrawDialog.setArguments(bundle);
        return withDrawDialog;
    }

    /**
     * Any type other than -1 selects unbind mode. -1 itself would show withdrawal mode, because
     * onCreateDialog reads -1 as "TYPE absent".
     */
    public static WithDrawDialog getInstance(int type) {
        WithDrawDialog withDrawDialog = new WithDrawDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        withDrawDialog.setArguments(bundle);
        return withDrawDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final IcityBaseDialog dialog = new IcityBaseDialog(getActivity(), R.style.wallet_set_password);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wallet_layout_wallet_withdraw_dialog, null);
        SafeKeyBoardView mKeyboardView = view.findViewById(R.id.safe_keyboard);
        mKeyboardView.setInputType(InputType.TYPE_CLASS_NUMBER);
        password = (SafeEditText) view.findViewById(R.id.edit_wallet_password);
        password.attach(mKeyboardView);
        View cash_layout = view.findViewById(R.id.cash_layout);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cash_layout.getLayoutParams();
        // Pushes the cash block down by 30% of the screen height, e.g. 600 px on a 2000 px screen.
        // The cast requires cash_layout's parent to supply margin layout params.
        marginLayoutParams.topMargin = (int) ((DeviceUtil.getDeviceScreenHeight(getActivity()))*0.3);
        mKeyboardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String value) {
                // The delete key removes the character just before the cursor, and only when there
                // is text and the cursor is past 0, so delete at the start does nothing. Every
                // other key string is inserted at the cursor, e.g. text "12" with the cursor at 1
                // and key "5" becomes "152".
                if (TextUtils.equals("删除", value)) {
                    if (password.getText().length() > 0 && password.getSelectionStart() > 0) {
                        password.getText().delete(password.getSelectionStart() - 1, password.getSelectionStart());
                    }
                } else {
                    password.getText().insert(password.getSelectionStart(), value);
                }
            }
        });
        password.requestFocus();
        ImageView img = (ImageView) view.findViewById(R.id.img_close);
        img.setOnClickListener(this);
        // -1 is the default when TYPE was never put, that is, when the dialog came from
        // getInstance(String).
        int type = getArguments().getInt(KEY_TYPE,-1);
        TextView moneyTV = view.findViewById(R.id.tv_withdraw_money);
        TextView accountTV = view.findViewById(R.id.tv_withdraw_account);
        TextView tv = view.findViewById(R.id.tv_commit_withdraw);
        tv.setOnClickListener(this);
        if (type==-1){
            moneyTV.setVisibility(View.VISIBLE);
            // The amount string from the arguments is shown after a yuan sign.
            moneyTV.setText("￥" + getArguments().getString(KEY_MONEY));
            accountTV.setVisibility(View.GONE);
            tv.setText("确认提现");
        }else{
            accountTV.setVisibility(View.VISIBLE);
            moneyTV.setVisibility(View.GONE);
            tv.setText("确认解绑");
        }

        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the fragment and returns true so the key is consumed. Other keys
                // return false and keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        // The window spans the full screen width and height, is anchored at the top, and is
        // shifted down by 90 dp converted to pixels.
        wl.width = DeviceUtil.getDeviceScreenWidth(getActivity());
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.TOP;
        wl.y = DeviceUtil.dpTopx(getActivity(), 90);
        mWindow.setAttributes(wl);
        return dialog;
    }

    private void showKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }


    public void setListener(WithdrawClickListener listener){
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit_withdraw) {
            // Only a non-empty password is accepted: the dialog is dismissed first and then the
            // listener gets the text. Otherwise a short toast says the wallet password cannot be
            // empty, and the dialog stays open.
            if (!TextUtils.isEmpty(password.getText())){
                dismiss();
                listener.onWithDrawClick(password.getText().toString());
            }else{
                UIToolKit.getInstance().showToastShort(getActivity(),"钱包密码不能为空");
            }
        } else if (id == R.id.img_close) {
            dismiss();
        }
    }

    /**
     * Receives the entered password after a confirmed commit.
     */
    public interface WithdrawClickListener{
        void onWithDrawClick(String password);
    }
}
