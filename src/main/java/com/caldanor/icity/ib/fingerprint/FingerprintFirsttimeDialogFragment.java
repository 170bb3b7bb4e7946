/*
 * Shows a prompt whose confirm button opens the safety-center screen through ClickHelperUtil and
 * then closes, while cancel just closes. Unlike the authentication dialog, a touch outside also
 * dismisses it.
 */
package com.caldanor.icity.ib.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.util.ClickHelperUtil;

public class FingerprintFirsttimeDialogFragment extends DialogFragment {

    public static final int REQ_SAFE_CENTER = 101;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.bicity_normal_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside the dialog dismiss it.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.bicity_layout_dialog_fingerprint_first_time, container, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener((View v) -> dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener((View v) -> {
            // The jump runs before dismiss, so the dialog is still attached while ClickHelperUtil
            // navigates.
            ClickHelperUtil.getInstance().doJumpNative("/user/SafeCenterActivity");
            dismiss();
        });
        return view;
    }
}
