/*
 * Shows a fingerprint dialog that runs identification and reports each result to a
 * FingerprintAuthCallback. The arguments supply a title and an IcityBean whose closePre decides
 * whether dismissing also finishes the host activity. The callback is the host activity when it
 * implements the interface. Otherwise a built-in callback jumps through ClickHelperUtil on success
 * and closes after MAX_TIMES failures. Identification starts on the first resume and is cancelled
 * on every pause. setRetainInstance keeps isCreated across configuration changes, so later resumes
 * continue identification instead of restarting it.
 */
package com.caldanor.icity.ib.fingerprint;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ObjectAnimatorUtil;
import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintAuthDialogFragment extends DialogFragment {
    private ImageView mIvStatus;//状态图标
    private TextView mTvContent;

    private FingerprintUtil mFingerprintUtil;
    private FingerprintAuthCallback callback;
    private String title;
    /**
     * Set after the first startIdentify, so later resumes continue identification instead of
     * starting it again.
     */
    private boolean isCreated = false;
    /**
     * Main-thread handler used only for the delayed success callback; dismiss clears it.
     */
    private Handler handler;
    private IcityBean icityBean;
    /**
     * Failures left before the fallback callback closes the dialog.
     */
    private int maxCount = MAX_TIMES;
    /**
     * With the empty default, dismiss never finishes the activity.
     */
    private String closePre = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads title.
        initData();
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.bicity_normal_dialog);
        // Needs getActivity to be attached, which holds during onCreate.
        mFingerprintUtil = new FingerprintUtil(getActivity());
        handler = new Handler(Looper.getMainLooper());
    }

    private void initData(){
        Bundle bundle = getArguments();
        if (bundle!=null){
            // An empty title keeps the layout's own text, because onCreateView skips setText for
            // it.
            title = bundle.getString("title","");
            icityBean = (IcityBean)bundle.getParcelable("icityBean");
            if (null != icityBean){
                closePre = icityBean.closePre;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the cancel button closes the dialog; touches outside it do not.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.bicity_layout_dialog_fingerprint, container, false);
        view.findViewById(R.id.cancel_button).setOnClickListener((View v) -> dismiss());
        mTvContent = view.findViewById(R.id.fingerprint_status);
        if (!TextUtils.isEmpty(title))
            mTvContent.setText(title);
        mIvStatus = view.findViewById(R.id.fingerprint_icon);
        mIvStatus.bringToFront();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(DeviceUtil.dpTopx(getActivity(), 265), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Identification is started on the first resume of this instance. onPause cancels it, and
        // later resumes continue it with resumeIdentify, which keeps the failed count.
        if (!isCreated){
            mFingerprintUtil.startIdentify(new BaseFingerprint.IdentifyListener() {
                @Override
                public void onSucceed() {
                    showViews(true, "指纹匹配成功！");
                    // The success state stays on screen for one second before the callback runs.
                    // If the dialog is dismissed first, dismiss removes the pending call.
                    handler.postDelayed(() -> callback.onAuthCallback(true, "指纹匹配成功！"), 1000);
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    showViews(false, "指纹匹配失败,您还可以尝试" + availableTimes + "次");
                    // Each mismatch counts once in the fallback callback, so five mismatches take
                    // maxCount from 5 to 0 and close the dialog.
                    callback.onAuthCallback(false, "指纹匹配失败");
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                    String errorMsg = isDeviceLocked ? "尝试过于频繁，设备已锁定，请稍后再试" : "指纹匹配失败";
                    if (isDeviceLocked) {
                        showViews(false,errorMsg);
                    }else{
                        showViews(false,errorMsg);
                    }
                    callback.onAuthCallback(false, errorMsg);
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    showViews(false,"尝试过于频繁，请稍后再试");
                    callback.onAuthCallback(false, "尝试过于频繁，请稍后再试");
                }
            });
            isCreated = true;
        } else {
            mFingerprintUtil.resumeIdentify();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUtil.cancelIdentify();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface throws ClassCastException here, which
            // installs the fallback below.
            callback = (FingerprintAuthCallback) activity;
        } catch (Exception e) {
            callback = (FingerprintAuthCallback) (isSuccess, result) -> {
                if (isSuccess) {
                    // Static flag shared through FingerprintUserBean and cleared by
                    // FingerprintUtil.resetUserData.
                    FingerprintUserBean.isPersonalChecked = true;
                    //跳转
                    ClickHelperUtil.getInstance().doJump(icityBean,false);
                    dismiss();
                } else {
                    maxCount--;
                    // Closes only when the count reaches exactly zero.
                    if (maxCount == 0){
                        dismiss();
                    }
                }

            };
        }
    }

    @Override
    public void dismiss() {
        // Drops the pending one-second success callback so it cannot run after the dialog is gone.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
        // TextUtils.equals accepts null, so a null closePre just leaves the activity open.
        if(TextUtils.equals("1", closePre)) {
            getActivity().finish();
        }
    }

    private static final int MAX_TIMES = 5;

    private void showViews(boolean isSucceed, String content) {
        if (isSucceed) {
            mIvStatus.setImageResource(R.drawable.icon_fingerprint_success);
            mTvContent.setText(content);
        } else {
            mIvStatus.setImageResource(R.drawable.icon_fingerprint_default);
            mTvContent.setText(content);
            // Failures shake the icon; success only swaps the image.
            ObjectAnimator shake = ObjectAnimatorUtil.shakeLeft2Right(mIvStatus);
            shake.start();
        }
    }


    public interface FingerprintAuthCallback {
        void onAuthCallback(boolean isSuccess, String result);
    }
}
