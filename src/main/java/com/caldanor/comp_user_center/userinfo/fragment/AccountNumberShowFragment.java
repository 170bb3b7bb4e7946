/*
 * Shows the user's city account, taken from the fragment arguments, in one of two layouts chosen
 * by a changeable flag. In the changeable layout one set of statements appears on a grey
 * background, and tapping one of them asks the host activity to move on through GotoSetCallback.
 * Otherwise a different statement set appears on white and nothing is clickable.
 */
package com.caldanor.comp_user_center.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;

public class AccountNumberShowFragment extends BaseFragment implements View.OnClickListener {
    public static final String KEY_CITY_ACCOUNT = "KEY_city_account";
    public static final String KEY_IS_CHANGABLE = "KEY_is_changable";
    private static final String TAG = "AccountNumberShowFragme";
    private String cityAccount;
    private boolean isChangable = false;
    private GotoSetCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement GotoSetCallback, or this cast throws
        // ClassCastException.
        callback = (GotoSetCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView builds the layout that depends on them. The
        // fragment must be created with an arguments Bundle, since getArguments is dereferenced
        // directly.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_center_layout_fragment_account_num_setting, container, false);
        initViews(root);
        return root;
    }

    private void initData() {
        // A missing flag means not changeable, which gives the white read-only layout.
        isChangable = getArguments().getBoolean(KEY_IS_CHANGABLE, false);
        // A missing account key leaves the account text null.
        cityAccount = getArguments().getString(KEY_CITY_ACCOUNT);
    }

    private void initViews(View view) {
        if (isChangable) {
            view.findViewById(R.id.text_view_statement1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement6).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement7).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement3).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement4).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement5).setVisibility(View.GONE);
            //修改背景色
            view.findViewById(R.id.cl_statement).setBackgroundResource(R.color.color_F4F4F4);
            // Only statement 6 gets this listener, so onClick needs no id check.
            view.findViewById(R.id.text_view_statement6).setOnClickListener(this);
        } else {
            view.findViewById(R.id.text_view_statement1).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement6).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement7).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement5).setVisibility(View.VISIBLE);
            //还原背景色
            view.findViewById(R.id.cl_statement).setBackgroundResource(R.color.white);
        }
        ((TextView) view.findViewById(R.id.text_view_account_number)).setText(cityAccount);
    }

    @Override
    public void onClick(View v) {
        // Reached only from statement 6 in the changeable layout.
        callback.jump2Authenticate();
    }

    @Override
    public String getTitle() {
        return "城市号展示页面";
    }

    @Override
    public String getViewName() {
        return "AccountNumberShowFragment";
    }

    public interface GotoSetCallback {
        void jump2Authenticate();
    }
}
