/*
 * Fingerprint settings screen with two toggles: one for fingerprint verification in general, and
 * one that also protects a set of apps. Their state lives in the current user's intOpen (0 off, 1
 * general only, 2 both), which is read in onCreate and written through FingerprintUtil after each
 * accepted change. Turning the general toggle on needs an enrolled fingerprint and, the first
 * time, a successful check in a dialog that reports back through onAuthSuccess. The private toggle
 * only stays on while the general one is on. Tapping a highlighted phrase in the help text opens a
 * bottom popup listing the covered apps.
 */
package com.caldanor.comp_user_center.safecenter.safesetting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CustomPopWindow;
import com.caldanor.icity.ib.fingerprint.FingerprintAuthDialogFragment;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;

import java.util.Arrays;
import java.util.List;

/**
 * @Descroption 指纹设置界面
 */
public class FingerprintSettingFragment extends BaseFragment implements ChangeMainEventListener.FingerprintSettingListener {
    private FingerprintUtil fingerprintUtil;
    private FingerprintUserBean userBean;
    private ToggleButton mTbAllfp;
    private ToggleButton mTbPrivatefp;
    private TextView mTvContent01;
    /**
     * Per fragment instance: once set, later enables skip the dialog until the fragment is
     * recreated.
     */
    private boolean isAuthed = false;
    private FingerprintAuthDialogFragment dialogFragment;
    private String[] applist = {"五险一金", "我的卡包", "公积金查询", "社保查询", "电子社保卡", "个税服务"};
    public CustomPopWindow mPopUpWindow;
    private ApplistAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerprintUtil = new FingerprintUtil(getActivity());
        // Must be loaded here, since initViews reads intOpen when the view is built.
        userBean = FingerprintUtil.getCurrentUser();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_fingerprint_setting, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mTbAllfp = view.findViewById(R.id.allow_fingerprint_tb);
        mTbPrivatefp = view.findViewById(R.id.allow_fingerprint_private_tb);
        // The toggles are set from intOpen before the listener is attached, so restoring saved
        // state neither opens the dialog nor writes anything back.
        mTbAllfp.setChecked(userBean.intOpen > 0);
        mTbPrivatefp.setChecked(userBean.intOpen > 1);
        mTbAllfp.setOnCheckedChangeListener(onCheckedChangeListener);
        mTbPrivatefp.setOnCheckedChangeListener(onCheckedChangeListener);
        mTvContent01 = view.findViewById(R.id.tv_fpsetting_content_2);
        dealContent();
    }

    private void dealContent() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("开启此项后，" + "此类应用" + " 数据查询功能会要求指纹验证。必须开启“指纹验证”才能使用此项。存储时限在您注销账号后立即失效。");
        // The six-character lead-in fills 0..6 and the four-character phrase fills 6..10, so only
        // characters 6 to 10 are clickable.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showAPPlistPop();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesUtil.getColor(getActivity(), R.color.color_FE952C));
            }
        }, 6, ("开启此项后，" + "此类应用").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourcesUtil.getColor(getActivity(), R.color.color_666666));
        // 前端部分
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 后端部分
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourcesUtil.getColor(getActivity(), R.color.color_666666)), ("开启此项后，" + "此类应用").length(), ("开启此项后，" + "此类应用" + " 数据查询功能会要求指纹验证。必须开启“指纹验证”才能使用此项。存储时限在您注销账号后立即失效。").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight stops a tinted box from appearing over the phrase when it is
        // tapped.
        mTvContent01.setHighlightColor(Color.TRANSPARENT);
        mTvContent01.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan never gets its click.
        mTvContent01.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showAPPlistPop() {
        mPopUpWindow = null;
        if (mPopUpWindow == null) {
            // The popup is inflated from the top activity rather than this fragment's host, and a
            // new popup and adapter are built on each call.
            View popView = BaseApplication.getTopActivity().getLayoutInflater().inflate(R.layout.user_center_pop_applist, null);
            RecyclerView rvApplist = popView.findViewById(R.id.rv_applist);
            ImageView imgClose = popView.findViewById(R.id.img_applist_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopUpWindow.dissmiss();
                }
            });
            // Full width and content height, anchored to the bottom centre of the top activity's
            // window.
            mPopUpWindow = new CustomPopWindow.PopupWindowBuilder(BaseApplication.getTopActivity()).setView(popView)
                    .setOutsideTouchable(true).enableBackgroundDark(false).setTouchable(true)
                    .setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED).size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT).create().showAtLocation(BaseApplication.getTopActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Two columns, so the six names fill three rows.
            rvApplist.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            List<String> list = Arrays.asList(applist);
            mAdapter = new ApplistAdapter();
            mAdapter.setList(list);
            rvApplist.setAdapter(mAdapter);
        } else {
            mPopUpWindow.showAtLocation(BaseApplication.getTopActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * One listener serves both toggles and tells them apart by view id.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.allow_fingerprint_tb) {
                if (isChecked) {
                    // CompoundButton does not notify listeners again for a setChecked made from
                    // inside that button's own callback, so this revert runs nothing further, and
                    // the return skips the save.
                    if (!fingerprintUtil.isRegisteredFingerprint()) {
                        mTbAllfp.setChecked(false);
                        UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_fingerprint_setting_toast1));
                        return;
                    }
                    // 首次弹框验证再开启
                    if (!isAuthed) {
                        mTbAllfp.setChecked(false);
                        dialogFragment = new FingerprintAuthDialogFragment();
                        Bundle args = new Bundle();
                        args.putString("title", getString(R.string.user_center_fingerprint_setting_first));
                        dialogFragment.setArguments(args);
                        dialogFragment.show(getChildFragmentManager(), "fingerprint_setting");
                    }
                } else {
                    // Turning general off also turns off private. This is a different button, so
                    // its own callback runs and saves too, before the outer save writes 0.
                    mTbPrivatefp.setChecked(false);
                }
            } else if (buttonView.getId() == R.id.allow_fingerprint_private_tb) {
                // Private may only be on while general is on, so it is turned back off with a
                // notice and nothing is saved.
                if (isChecked && !mTbAllfp.isChecked()) {
                    mTbPrivatefp.setChecked(false);
                    UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_fingerprint_setting_toast2));
                    return;
                }
            }
            // Example: general on and private off gives 1, and general off gives 0 whatever
            // private shows.
            userBean.intOpen = mTbAllfp.isChecked() ? mTbPrivatefp.isChecked() ? 2 : 1 : 0;
            FingerprintUtil.setCurrentUser(userBean);
        }
    };

    @Override
    public void onAuthSuccess() {
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
        // isAuthed must be set before setChecked, because setChecked runs the listener, which
        // would otherwise open the dialog again instead of saving.
        isAuthed = true;
        mTbAllfp.setChecked(true);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }
}
