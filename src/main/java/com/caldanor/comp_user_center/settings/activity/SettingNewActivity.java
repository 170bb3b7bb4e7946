/*
 * The settings screen builds its list from the bundled setting.json asset, read once in onCreate:
 * the full array is kept for logged-in users, and a filtered copy holding entries whose "login"
 * field is 0 is kept for logged-out users. resetData chooses one of the two arrays by the current
 * login state, refreshes the cache size and switches the bottom button between log in and log out.
 * It runs on creation, on login-state callbacks, on a "refresh" intent extra and after a
 * verification result. The cache-clear and logout confirmations share one popup field and the
 * clearType flag, which itemClick reads to decide what OK does. The presenter reports through
 * settedSecret whether a password is set, and that answer gates both logout and the safe-center
 * entry.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.DataCleanManager;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.quicklogin.LoginStateEngine;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.comp_user_center.settings.SettingAdapter;
import com.caldanor.comp_user_center.settings.contract.SettingContract;
import com.caldanor.comp_user_center.settings.presenter.SettingPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.ClearpoupWindows;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.util.LoginUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    设置页面
 */
public class SettingNewActivity extends BaseActivity implements SettingContract.View,View.OnClickListener, SettingAdapter.SettingClick, LoginUtil.LoginStateWatcher, LoginUtil.WithdrawStateWatcher {
    /** TAG.*/
    private static final String TAG = "SettingNewActivity";
    /** 验证结果返回后刷新数据的请求码.*/
    private static final int REQ_VERIFY_STATUS = 110;

    /**
     * Created lazily by the first resetData call and then reused, so later refreshes only swap its
     * data.
     */
    private SettingAdapter mRvAdapter;// 设置页面的适配器
    private RecyclerView mRvContent;
    private TextView mTvLogout;

    /**设置过密码.*/
    private boolean isSettedSecret = true;
    /** 是否设置了密码，设置过密码且不是初始密码*/
    private boolean canEnter = false;
    /** 缓存大小.*/
    private String cacheSize = "0M";

    private SettingContract.Presenter presenter;
    /**
     * Becomes true on the first onResume; until then onLoginStateChanged ignores login events and
     * does not refresh the list.
     */
    private boolean isCreated = false;

    /**登录用到的json数据.*/
    private JSONArray loginJson = new JSONArray();
    /**未登录用到的数据.*/
    private JSONArray unloginJson = new JSONArray();
    /**
     * Only one confirmation popup is referenced at a time; each new one replaces this field after
     * the previous one is dismissed if it is still showing.
     */
    private ClearpoupWindows clearpoupWindows;
    /**弹窗类型：0清除缓存，1退出登录.*/
    private int clearType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_layout_activity_setting);
        // The presenter must exist before initView, because resetData calls
        // presenter.isSettedSeceret when the user is logged in.
        presenter = new SettingPresenter(this);
        // initData must run before initView, because resetData hands loginJson or unloginJson to
        // the adapter. initIntent runs after initView, because a "refresh" extra calls resetData,
        // which needs mRvContent and mTvLogout.
        initData();
        initTitle();
        initView();
        initIntent(getIntent());
        // Only the login watcher is registered here; the withdraw watcher is added when the safe
        // center opens, and both are removed in onDestroy.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        LoginUtil.getInstance().unReginsterWithdrawStateWatcher(this);
    }

    /**
     * 处理传入的Intent.
     */
    private void initIntent(Intent intent) {
        if (intent != null) {
            boolean islogOut = intent.getBooleanExtra("logout", false);
            boolean refresh = intent.getBooleanExtra("refresh", false);
            // A "refresh" extra rebuilds the list with the current login state. It can be combined
            // with "logout", which then also opens the exit prompt.
            if (refresh) {
                // 刷新数据
                resetData();
            }
            if (islogOut) {// 是否是退出登录
                // Setting clearType to 1 makes itemClick treat OK as a logout rather than a cache
                // clear.
                clearType = 1;
                // The old popup is dismissed before its reference is overwritten, so it is not
                // left on screen with nothing able to close it.
                if (clearpoupWindows != null && clearpoupWindows.isShowing()) {
                    clearpoupWindows.dismiss();
                }
                clearpoupWindows = new ClearpoupWindows(this,
                        itemClick, getString(R.string.user_center_msg_exit));
                clearpoupWindows.setDark(clearpoupWindows.getContentView(), SpHelper.getInstance().isDarkMode());
                clearpoupWindows.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // The status bar is darkened to match the dimmed popup; itemClick restores it to
                // white on both OK and cancel.
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_B3000000));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch of an existing instance goes through the same extras handling, so it can
        // refresh the list or show the logout prompt.
        initIntent(intent);
    }

    /**
     * 读取配置文件
     */
    private void initData() {
        StringBuilder json = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(assetManager.open("setting.json")))) {
            String str;
            // Lines are joined without separators, which is enough for JSON because line breaks
            // are only whitespace there.
            while ((str = in.readLine()) != null) {
                json.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Anything partly read is cleared after an I/O error, so the empty-content branch
            // shows a toast instead of parsing a truncated file.
            json.delete(0, json.length());
            LogProxy.e(TAG, "initData: read from assets - setting.json failed", e);
        }

        String content = json.toString();
        if (!TextUtils.isEmpty(content)) {
            try {
                loginJson = new JSONArray(content);
                for (int index = 0; index < loginJson.length(); index++) {
                    JSONObject object = loginJson.optJSONObject(index);
                    // optInt returns 0 for a missing key, so entries with no "login" field also
                    // appear in the logged-out list. For example, entries with login 1, 0 and no
                    // field leave two entries in unloginJson.
                    if (object.optInt("login") == 0) {
                        unloginJson.put(object);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogProxy.e(TAG, "initData: content names to json failed", e);
            }
        } else {
            // When this branch runs, both arrays stay empty and the list has no items.
            UIToolKit.getInstance().showToastShort(this, "读取配置文件失败,请重新进入");
        }
    }

    @Override
    public void initView() {
        mTvLogout = findViewById(R.id.et_commit);
        mTvLogout.setOnClickListener(this);
        mRvContent = findViewById(R.id.rv_setting_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        resetData();
    }

    @Override
    public void settedSecret(boolean isset, String oldFlag) {
        isSettedSecret = isset;
        canEnter = isset;
        if (!TextUtils.isEmpty(oldFlag) && oldFlag.equals("aa")) {
            canEnter = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 退出登录或登录
        if (id == R.id.et_commit) {
            if (LoginUtil.getInstance().isLogin()) {
                // When no password is reported, logout goes to GetVerifyActivity with type 118
                // instead of showing the confirmation.
                if (isSettedSecret) {
                    clearType = 1;
                    if (clearpoupWindows != null && clearpoupWindows.isShowing()) {
                        clearpoupWindows.dismiss();
                    }
                    clearpoupWindows = new ClearpoupWindows(this,
                            itemClick, getString(R.string.user_center_msg_exit));
                    clearpoupWindows.setDark(clearpoupWindows.getContentView(), SpHelper.getInstance().isDarkMode());
                    clearpoupWindows.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_B3000000));
                } else {
                    Intent intent = new Intent(this, GetVerifyActivity.class);
                    intent.putExtra("type", 118);
                    startActivity(intent);
                }
            } else {// 跳转登录页面
                // The progress dialog opened here is hidden in onResume when the user comes back
                // from the login flow.
                showProgressDialog();
                LoginStateEngine loginStateEngine = LoginStateEngine.getInstance(this);
                // Quick login is tried first; the password login screen is used only when quick
                // login is not available.
                if (loginStateEngine.isQuickLoginEnable()) {
                    loginStateEngine.doQuickLogin();
                } else {
                    Intent intent = new Intent(SettingNewActivity.this, LoginRegisterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("login", "login_pwd");
                    startActivity(intent);
                }
            }
        } else if (id == R.id.rl_setting_change_url) {
            showChangeUrl();// 显示自定义popuWindow
        }
    }

    @Override
    public void initTitle() {
        CommonToolbar toolbar = findViewById(R.id.toolbar_setting_new);
        toolbar.mTitleTv.setText(R.string.user_center_title_setting);
        toolbar.mBackRl.setOnClickListener(v -> SettingNewActivity.this.finish());
    }

    @Override
    public void getCacheSize() {
        try {
            cacheSize = DataCleanManager.getCacheSize(this.getCacheDir());
            if (mRvAdapter != null) {
                mRvAdapter.setCacheSize(cacheSize);
                mRvAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogProxy.d(TAG, "getCacheSize: get app cache failed");
        }
    }

    @Override
    public void showLoginModule() {
        // This acts only when logged out: it rebuilds the list in its logged-out form and
        // broadcasts "action.msg.message".
        if (!LoginUtil.getInstance().isLogin()) {
            resetData();
            sendBroadcast(new Intent("action.msg.message"));
        }
    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingDialog() {
        hideProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress dialog left from starting a login in onClick.
        hideProgressDialog();
        if (!isCreated ) {
                isCreated = true;
        }
    }

    /**
     * 根据登录状态刷新列表数据
     */
    private void resetData() {
        boolean isLogin = LoginUtil.getInstance().isLogin();
        if (mRvAdapter == null) {
            mRvAdapter = new SettingAdapter(this);
            mRvContent.setAdapter(mRvAdapter);
        }
        // The cache size is read before setData, so the value handed to the adapter is current.
        getCacheSize();
        if (isLogin) {
            // Asks the presenter whether a password is set; its answer arrives through
            // settedSecret and updates isSettedSecret and canEnter.
            presenter.isSettedSeceret();
            mRvAdapter.setData(true, loginJson, cacheSize);
            mTvLogout.setText(R.string.user_center_tv_exit);
        } else {
            mRvAdapter.setData(false, unloginJson, cacheSize);
            mTvLogout.setText(R.string.user_center_tv_login);
        }
    }

    /**
     * 自定义Dialog的监听事件.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same listener serves both popups; clearType tells a cache-clear OK (0) from a
            // logout OK (1).
            int id = v.getId();
            if (id == R.id.tv_clear_ok) {
                if (clearType == 0) {
                    // The size shown before clearing is saved first because getCacheSize
                    // overwrites cacheSize. For example, "12M" is reported in the success toast
                    // even if the cache then reads "0M".
                    String tmpSize = cacheSize;
                    DataCleanManager.cleanInternalCache(SettingNewActivity.this);
                    DataCleanManager.cleanDatabases(SettingNewActivity.this);
                    DataCleanManager.cleanWebCache();
                    // 清除网络缓存
                    DataCleanManager.cleanHttpCache();
                    getCacheSize();
                    UIToolKit.getInstance().showToastShort(SettingNewActivity.this, getString(R.string.user_center_msg_clear_success, tmpSize));
                } else {

                    CountlyUtil.getInstance().markPointWithoutMap("logOutClicked");
                    showLoadingDialog();
                    // Both the success and the logout callbacks rebuild the list from the new
                    // login state. A failure only hides the dialog and shows a toast, leaving the
                    // screen unchanged.
                    LoginUtil.getInstance().checkToken("off", new LoginUtil.ICheckTokenLisenter() {
                        @Override
                        public void onLoginSuccess() {
                            hideLoadingDialog();
                            resetData();
                        }

                        @Override
                        public void onLoginOut() {
                            hideLoadingDialog();
                            resetData();
                        }

                        @Override
                        public void onLoginFail() {
                            hideLoadingDialog();
                            UIToolKit.getInstance().showToastShort(SettingNewActivity.this, "退出登录失败,请重试");
                        }
                    });
                }
                // The popup closes and the status bar turns white at once, without waiting for
                // checkToken to answer.
                clearpoupWindows.dismiss();
                StatusBarUtil.setColor(SettingNewActivity.this, ContextCompat.getColor(SettingNewActivity.this, R.color.color_FFFFFF));
            } else if (id == R.id.tv_clear_cancel) {
                clearpoupWindows.dismiss();
                StatusBarUtil.setColor(SettingNewActivity.this, ContextCompat.getColor(SettingNewActivity.this, R.color.color_FFFFFF));
            }
        }
    };

    @Override
    public void onClick(String type) {
        Intent intent = new Intent();
        switch (type) {
            case "alias_safe_center":
                // canEnter为false时先跳转验证页面
                if (canEnter) {
                    // The withdraw watcher is registered only when the safe center opens, so a
                    // withdraw there finishes this screen through onWithdrawStateChanged.
                    LoginUtil.getInstance().registerWithdrawStateWatcher(this);
                    intent.setClass(this, SafeCenterActivity.class);
                    startActivity(intent);
                } else {
                    // Without canEnter, the user goes to GetVerifyActivity with type 120 instead
                    // of the safe center.
                    Intent tmpIntent = new Intent(this, GetVerifyActivity.class);
                    tmpIntent.putExtra("type", 120);
                    startActivity(tmpIntent);
                }
                break;
            case "alias_notice_msg":
                intent.setClass(this, NoticeMsgActivity.class);
                startActivity(intent);
                break;
            case "alias_clear_cache":
                clearType = 0;
                if (clearpoupWindows != null && clearpoupWindows.isShowing()) {
                    clearpoupWindows.dismiss();
                }
                // The prompt text is built from the cacheSize known at this moment.
                clearpoupWindows = new ClearpoupWindows(SettingNewActivity.this,
                        itemClick, getString(R.string.user_center_msg_clear, cacheSize));
                clearpoupWindows.setDark(clearpoupWindows.getContentView(), SpHelper.getInstance().isDarkMode());
                clearpoupWindows.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_B3000000));
                break;
            case "alias_city_choose":
                ARouter.getInstance().build("/city/CityChoseNewActivity").navigation();
                break;
            case "alias_about":
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            // This entry currently has no action.
            case "alias_feed_back":
                break;
            //用户协议
            case "alias_user_compact":
                intent.setClass(this, ICityUserAgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 110 rebuilds the list; other results pass
        // straight to the superclass.
        if (requestCode == REQ_VERIFY_STATUS && resultCode == RESULT_OK) {
            resetData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BasePopupWindow mChangeUrlPopup;
    private EditText mEtBaseUrl;

    /**
     * 显示自定义popuWindow
     */
    private void showChangeUrl() {

        // The popup and mEtBaseUrl are created once, on the first call, and reused afterwards.
        if (mChangeUrlPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.user_center_layout_change_url, null);
            // The popup spans the full screen width and wraps its content height.
            mChangeUrlPopup = new BasePopupWindow(view, DeviceUtil.getDeviceScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            view.findViewById(R.id.rb_test_environment).setOnClickListener(listener);
            view.findViewById(R.id.rb_alpha_environment).setOnClickListener(listener);
            view.findViewById(R.id.rv_test1_environment).setOnClickListener(listener);
            view.findViewById(R.id.rv_test2_environment).setOnClickListener(listener);
            mEtBaseUrl = (EditText) view.findViewById(R.id.et_common);
            mChangeUrlPopup.setBackgroundDrawable(colorDrawable);
            mChangeUrlPopup.setDark(mChangeUrlPopup.getContentView(),SpHelper.getInstance().isDarkMode());
            mChangeUrlPopup.showAtLocation((View) findViewById(R.id.setting_main), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        } else {
            // When the popup is reused, it is made outside-touchable and focusable before it is
            // shown again, and update() applies those changes.
            mChangeUrlPopup.setOutsideTouchable(true);
            mChangeUrlPopup.setFocusable(true);
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            mChangeUrlPopup.setBackgroundDrawable(colorDrawable);
            mChangeUrlPopup.setDark(mChangeUrlPopup.getContentView(),SpHelper.getInstance().isDarkMode());
            mChangeUrlPopup.showAtLocation((View) findViewById(R.id.setting_main), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
            mChangeUrlPopup.update();
        }
    }

    /**
     * 切换环境地址后重启应用
     */
    private View.OnClickListener listener = view -> {
        int id = view.getId();
        if (id == R.id.rb_test_environment) {
            // Each choice writes the "change_url" preference; the test2 choice also stores the
            // typed base URL under "mBaseUrl".
            SpHelper.getInstance().writeToPreferences("change_url", "test");
        } else if (id == R.id.rb_alpha_environment) {
            SpHelper.getInstance().writeToPreferences("change_url", "alpha");
        } else if (id == R.id.rv_test1_environment) {
            SpHelper.getInstance().writeToPreferences("change_url", "test1");
        } else if (id == R.id.rv_test2_environment) {
            String commonUrl = mEtBaseUrl.getText().toString().trim();
            // When StringUtil.isValidate returns true for the trimmed text, a toast is shown and
            // the method returns without storing anything, dismissing the popup or ending the
            // process.
            if(StringUtil.isValidate(commonUrl)){
                UIToolKit.getInstance().showToast(SettingNewActivity.this,"请数据BaseUrl");
                return;
            }
            SpHelper.getInstance().writeToPreferences("change_url", "test2");
            SpHelper.getInstance().writeToPreferences("mBaseUrl",commonUrl);
        }
        mChangeUrlPopup.dismiss();
        // The process is killed 500 ms after the popup is dismissed, so the app next starts fresh
        // with the stored preference.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);
    };

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // Login events refresh the list only after the first onResume; logout events go through
        // showLoginModule.
        if (isLogin && isCreated ) {
                resetData();
        } else if (!isLogin) {
            showLoginModule();
        }
    }

    @Override
    public void onWithdrawStateChanged() {
        // This screen closes when the safe center reports a withdraw.
        finish();
    }

    @Override
    public Context getContext() {
        return SettingNewActivity.this;
    }

    @Override
    public String getTitleName() {
        return "设置";
    }
}
