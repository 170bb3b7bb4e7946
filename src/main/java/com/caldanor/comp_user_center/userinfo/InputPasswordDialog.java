/*
 * Shows a narrow, top-anchored dialog where the user types a password, then hands it to a
 * listener. onCreateDialog inflates the layout, wires the close and commit views to onClick, makes
 * Back dismiss the dialog and sizes the window. onClick checks the text, dismisses the dialog,
 * then passes the string to the listener given through setListener.
 */
package com.caldanor.comp_user_center.userinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.UIToolKit;

public class InputPasswordDialog extends DialogFragment implements
        View.OnClickListener {
    /**
     * Assigned in onCreateDialog, so it is null until the dialog has been created.
     */
    private EditText password;

    public InputPasswordDialog() {
    }

    public static InputPasswordDialog getInstance() {
        return new InputPasswordDialog();
    }

    /**
     * Must be set before the commit view can be tapped, because onClick calls it with no null
     * check.
     */
    private InputPasswordClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        IcityBaseDialog dialog = new IcityBaseDialog(getActivity(), R.style.wallet_set_password);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_layout_input_password_dialog, null);
        password = view.findViewById(R.id.edit_wallet_password);
        password.requestFocus();
        // The dialog is not showing yet while onCreateDialog runs, so the keyboard request is
        // posted to the field 500 ms later.
        password.postDelayed(() -> {
            showKeyboard(password);
        }, 500);

        ImageView close = view.findViewById(R.id.img_close);
        close.setOnClickListener(this);
        TextView commitWithdraw = view.findViewById(R.id.tv_commit_withdraw);
        commitWithdraw.setOnClickListener(this);
        dialog.setContentView(view);
        // Any event with the Back key code dismisses the dialog and is consumed; other keys fall
        // through to default handling.
        dialog.setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } return false;
        });
        //获取dialog对应的Window
        Window window = dialog.getWindow();
        //获取属性
        WindowManager.LayoutParams attributes = window.getAttributes();
        //获取屏幕宽度
        int screenWidth = DeviceUtil.getDeviceScreenWidth(getActivity());
        //设置屏幕宽度
        attributes.width = screenWidth - DeviceUtil.dpTopx(getActivity(), 106);
        //设置窗口的显示位置
        attributes.gravity = Gravity.TOP;
        // With TOP gravity, y is an offset from the top edge, here 90 dp. For example, on a 1080
        // px screen where 106 dp converts to 318 px, the window is 762 px wide.
        attributes.y = DeviceUtil.dpTopx(getActivity(),90);
        window.setAttributes(attributes);
        return dialog;
    }

    private void showKeyboard(View view) {
        Context appContext =view.getContext().getApplicationContext();
        InputMethodManager imm = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void setListener(InputPasswordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit_withdraw) {
            // Empty input keeps the dialog open and shows a toast; non-empty input dismisses the
            // dialog first and then passes the text to the listener.
            if (!TextUtils.isEmpty(password.getText())) {
                dismiss();
                listener.onPasswordClick(password.getText().toString());
            } else {
                UIToolKit.getInstance().showToastShort(getActivity(), "钱包密码不能为空");
            }
        } else if (id == R.id.img_close) {
            dismiss();
        }
    }

    public interface InputPasswordClickListener {
        void onPasswordClick(String password);
    }
}
