/*
 * Base fragment for the login screens: it inflates a shared frame with a close button and a
 * top-right text view, places the subclass's content view inside it, and watches that view's
 * layout changes. A drop in the content's bottom edge of more than a third of the screen height is
 * taken as the soft keyboard opening, and a rise of that size as it closing, and subclasses react
 * through scrollToVisiable. On each opening the keyboard height is computed and written to
 * preferences until both computed sizes come out positive. The fragment also offers a
 * password-pattern check to subclasses.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.view.CommonToolbar;

public abstract class LoginBaseFragment extends BaseFragment implements View.OnLayoutChangeListener {

    private static final String TAG = "LoginBaseFragment";
    public Activity mContext;
    protected FrameLayout mContentFl;
    private int mKeyboardHeight;
    private LinearLayout mLlTel;
    private SpHelper spHelper = SpHelper.getInstance();
    /**
     * Visible height above the mLlTel row while the keyboard is open. Once isSave is set it is no
     * longer recomputed, so later openings reuse it.
     */
    private int newH;
    /**
     * Becomes true after the first opening that gives positive sizes, after which the height is
     * neither recomputed nor written again.
     */
    private boolean isSave = false;
    //H5登录态标识
    protected boolean isH5NeedCallback = false;
    /**
     * Set only when the host is a LoginRegisterActivity. The close button skips its call when this
     * is null.
     */
    private Activity activity;
    protected TextView txtViewRightTop;

    public LoginBaseFragment() {

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginRegisterActivity) {
            activity = (LoginRegisterActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(null!=mLlTel){
            mLlTel = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_center_layout_fragment_login_base, container, false);
        mContentFl = (FrameLayout) rootView.findViewById(R.id.login_fragment);

        rootView.findViewById(R.id.login_frgm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != activity) {
                    ((LoginRegisterActivity) activity).jumpBack2ComeFrom();
                }
            }
        });

        txtViewRightTop = rootView.findViewById(R.id.tv_2);
        mLlTel = rootView.findViewById(R.id.ll_infoq);

        int screenHeight = DeviceUtil.getDeviceScreenHeight(activity);
        // Threshold for keyboard detection. On a 1920-pixel-tall screen, only a change of more
        // than 640 pixels counts.
        mKeyboardHeight = screenHeight / 3;
        View child = getLayoutContent();
        // onLayoutChange ignores any call with a zero old or new bottom, as on the first layout,
        // so only later size changes are measured.
        child.addOnLayoutChangeListener(this);
        mContentFl.addView(child);
        return rootView;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Called from onCreateView. The returned view is added to mContentFl, so it must not already
     * have a parent.
     */
    protected abstract View getLayoutContent();

    protected abstract void initToolbar(CommonToolbar mToolBar);

    protected void setBottomVisiablity(int visible) {
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Layout shrank by more than a third of the screen: soft keyboard shown
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > mKeyboardHeight)) {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            if (!isSave) {
                // Example: a visible frame with top 60 and bottom 1200 and a 100-pixel mLlTel give
                // newH 1040. On a 1920-pixel screen with a 60-pixel status bar, the stored
                // keyboard height is 1920 - 60 - 1040 - 100 = 720.
                newH = (r.bottom - r.top) - mLlTel.getHeight();
                int newSoftinputHeight = DeviceUtil.getDeviceScreenHeight(activity)
                        - DeviceUtil.getStatusBarHeight(activity) - newH - mLlTel.getHeight();
                // Written even when a result is not positive; only the flag below depends on the
                // check.
                spHelper.writeToPreferences("soft_input_height", newSoftinputHeight);
                if (newH > 0 && newSoftinputHeight > 0) {
                    isSave = true;
                }

            }
            // Passes the cached height even when isSave is already true, so later openings scroll
            // by the first measured value.
            scrollToVisiable(newH);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > mKeyboardHeight)) {
            // Layout grew back: soft keyboard hidden
            scrollToVisiable(-1);
        }

    }

    /**
     * Receives the visible height above mLlTel when the keyboard opens, or -1 when it closes.
     */
    protected abstract void scrollToVisiable(int h);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null!=mLlTel){
            mLlTel = null;
        }

    }

    public boolean isWeakPassword(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        // Matches 8 to 18 letters and digits that include a lowercase and an uppercase letter and
        // no ascending digit pair such as 12 or 90, so true means the input fits these rules. For
        // example, Abcdefgh matches and Abc12def does not.
        String regex = "^(?!.*(?:01|12|23|34|45|56|67|78|89|90))(?=.*[a-z])(?=.*[A-Z])[a-zA-Z0-9]{8,18}$";
        return input.matches(regex);
    }



}
