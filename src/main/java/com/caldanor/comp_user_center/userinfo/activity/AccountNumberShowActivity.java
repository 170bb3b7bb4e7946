/*
 * Shows a user's city account and, when allowed, lets the user set it, swapping fragments in one
 * container. onCreate reads a UserPersonalBean from the intent. When the intent marks a direct
 * jump, it instead waits behind a progress dialog until onNecessaryDataGet supplies the bean as
 * JSON. initFragment picks the set fragment or the read-only fragment from canModify and the
 * authentication state. Presenter results reach the set fragment through accountSetCallback, and
 * onSetSuccess switches to the read-only view. Leaving through Back or the toolbar returns the
 * current account and canModify as the activity result.
 */
package com.caldanor.comp_user_center.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.userinfo.AccountSetListener;
import com.caldanor.icity.ib.uhelper.DirectJumpInterface;
import com.caldanor.comp_user_center.userinfo.contract.AccountNumberContract;
import com.caldanor.comp_user_center.userinfo.fragment.AccountNumberSetFragment;
import com.caldanor.comp_user_center.userinfo.fragment.AccountNumberShowFragment;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.comp_user_center.userinfo.presenter.AccountNumberPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.CommonToolbar;

import java.util.Stack;

public class AccountNumberShowActivity extends BaseActivity implements
    AccountNumberContract.AccountNumberView,
    AccountNumberSetFragment.AccountSetSuccessCallback,
    AccountNumberShowFragment.GotoSetCallback,
    DirectJumpInterface {

    private static final String TAG = "AccountNumberShowActivi";

  private AccountNumberContract.AccountNumberPresenter presenter = new AccountNumberPresenter(this);
  /**
   * Holds the fragment now on screen; showFragment pops before it pushes, so the stack never holds
   * more than one entry.
   */
  private Stack<Fragment> fragments = new Stack<>();
  private CommonToolbar mToolbar;
  private UserPersonalBean userPersonalBean;
  /**
   * Assigned only in startSetFragment, which is also the only place the presenter is handed to a
   * fragment.
   */
  private AccountSetListener.AccountSetCallback accountSetCallback;
  public static final int REQUEST_AUTH = 100;

  public static final int NO_CHANGE = 1;

  public static final int CHANGABLE = 2;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_center_activity_account_number_show);
    initData();
    mToolbar = findViewById(R.id.toolbar_account_number);
    mToolbar.mTitleTv.setText("城市号");
    if (isDirectCome(getIntent())) {
        showProgressDialog();
    } else {
        initView();
        initData();
        initFragment();
    }
  }

    private boolean isDirectCome(Intent intent) {
        // A missing comefrom extra gives null, which equals rejects, so normal launches take the
        // non-direct path.
        if(DIRECT_JUMP.equals(intent.getStringExtra("comefrom"))){
            return true;
        }
        return false;
    }

    /**
     * Returns the possibly updated account, and canModify under the isChangable key, with
     * RESULT_OK and then finishes; userPersonalBean must be non-null here.
     */
    private void setDataWhenFinished() {
        Intent i = new Intent();
        i.putExtra("cityAccount", userPersonalBean.cityAccount);
        i.putExtra("isChangable", userPersonalBean.canModify);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onBackPressed() {
        setDataWhenFinished();
        super.onBackPressed();
    }

    private void initData() {
    userPersonalBean = getIntent().getParcelableExtra("userPersonalBean");
  }

  private void initView() {
        mToolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDataWhenFinished();
            }
        });
  }

  private void initFragment() {
    // canModify is compared to the literal 1, not to CHANGABLE; NO_CHANGE and CHANGABLE only
    // choose the show fragment's KEY_is_changable flag. For example, canModify 1 with an
    // unauthenticated user gives a show fragment whose flag is true.
    int changable = userPersonalBean.canModify;
    if (changable ==1) {

      if (SpHelper.getInstance().getUserInfoBean().isAuthenticate()) {
        startSetFragment();
      } else {
        startShowFragment(CHANGABLE);
      }
    } else {
      //不可更改
      startShowFragment(NO_CHANGE);
    }
  }

  private void startShowFragment(int code) {
    mToolbar.mTitleTv.setText("城市号");
    AccountNumberShowFragment showFragment = new AccountNumberShowFragment();
    Bundle args = new Bundle();
    args.putString("KEY_city_account", userPersonalBean.cityAccount);
    if (code == CHANGABLE) {
      args.putBoolean("KEY_is_changable", true);
    } else {
      args.putBoolean("KEY_is_changable", false);
    }
    showFragment.setArguments(args);
    showFragment(showFragment);
  }

  private void startSetFragment() {
    mToolbar.mTitleTv.setText("设置城市号");
    AccountNumberSetFragment setFragment = new AccountNumberSetFragment();
    setFragment.setPresenter(presenter);
    this.accountSetCallback = setFragment;
    showFragment(setFragment);
  }

  private void showFragment(Fragment fragment) {
    if (fragments.size() != 0) {
      // The previous fragment is hidden, not removed, so it stays in the fragment manager beneath
      // the new one.
      getSupportFragmentManager().beginTransaction().
          hide(fragments.pop()).
          add(R.id.fragment_content, fragment).commit();
    } else {
      getSupportFragmentManager().beginTransaction().
          add(R.id.fragment_content, fragment).commit();
    }
    fragments.push(fragment);
  }

  @Override public void showCityAccount(boolean isSuccess, String errorMsg) {
        // Forwards the presenter's result to the set fragment, the only fragment that receives the
        // presenter.
        accountSetCallback.onAccountCallback(isSuccess, errorMsg);
  }

  @Override
  public void onSetSuccess(String account) {
        userPersonalBean.cityAccount = account;
        // Setting canModify to 0 makes the result returned on exit report the account as not
        // changeable.
        userPersonalBean.canModify = 0;
        startShowFragment(NO_CHANGE);
  }

  @Override
  public void jump2Authenticate() {
    // Starts verification for a result under REQUEST_AUTH, which onActivityResult handles.
    ARouter.getInstance().build("/direct/FaceAccountVerifyActivity")
        .withBoolean("nameVerifyStatus", false)
        .withString("comefrom", AccountNumberShowActivity.class.getName())
        .navigation(this,REQUEST_AUTH);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_AUTH) {
      // Authentication is re-read from SpHelper rather than taken from resultCode, so the set
      // fragment appears only if the stored user info now marks the user as authenticated.
      if(SpHelper.getInstance().getUserInfoBean().isAuthenticate()) {
        startSetFragment();
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void showLoadingProgress() {
    showProgressDialog();
  }

  @Override
  public void hideLoadingProgress() {
    hideProgressDialog();
  }

  @Override
  public void onNecessaryDataGet(String errorMsg) {
        hideProgressDialog();
        // Parsing happens only when StringUtil.isValidate rejects the argument. Then the string is
        // read as UserPersonalBean JSON and the screen is built; otherwise the progress dialog is
        // only hidden.
        if (!StringUtil.isValidate(errorMsg)) {
            userPersonalBean = FastJsonUtils.getObject(errorMsg, UserPersonalBean.class);
            initView();
            initFragment();
        }
  }

  @Override
  protected void onDestroy() {
    presenter.unSubscribe();
    super.onDestroy();
  }

    @Override
    public String getTitleName() {
        return "城市号";
    }
}
