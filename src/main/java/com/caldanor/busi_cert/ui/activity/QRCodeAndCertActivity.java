/*
 * Shows the user's electronic credential code, but first requires real-name authentication and a
 * password check, then chooses between a single QR-code page and a two-tab pager with a card bag.
 * The user data comes one of two ways: the intent carries the avatar and nickname, or the screen
 * is opened as a direct jump and waits for onNecessaryDataGet to supply them. Both routes lead to
 * dealWithNext. That method and onActivityResult link the verification, password and protocol
 * screens by request code, and each chain ends in presenter.getHasLicenses, whose answer arrives
 * in isHasLicense. Only that callback builds the fragments, so qrCodeListener and
 * qrCardBagListener stay null until it reaches the card-bag branch.
 */
package com.caldanor.busi_cert.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.caldanor.busi_cert.QRListener;
import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.adapter.QRPagerAdapter;
import com.caldanor.busi_cert.bean.LicensesBean;
import com.caldanor.busi_cert.contract.QRContract;
import com.caldanor.busi_cert.presenter.QRPresenter;
import com.caldanor.busi_cert.ui.QRJumpUtil;
import com.caldanor.busi_cert.ui.fragment.QRCardBagFragment;
import com.caldanor.busi_cert.ui.fragment.QRCodeFragment;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.uhelper.DirectJumpInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 电子凭证码
 */
public class QRCodeAndCertActivity extends BaseActivity implements QRContract.QRView ,DirectJumpInterface {
    private static final String TAG = "QRCodeAndCertActivity";
    private QRContract.QRPresenter presenter;
    private CommonToolbar mToolbar;
    private String mUserImgpath;
    private String mNickname;
    private ViewPager mViewPager;
    private String title;
    private boolean isNeed; // 再次进入该页面是否需要重新验证用户

    private QRListener.QRCodeListener qrCodeListener;
    private QRListener.QRCardBagListener qrCardBagListener;
    /**
     * Set only in isHasLicense, and it must be set before init because both the code fragment's
     * arguments and the pager layout read it.
     */
    private boolean hasCardBag;

    /**
     * Card list from the last license query; dealWithPoll also serializes it to JSON for
     * CheckRequestActivity.
     */
    private List<LicensesBean.CardsBean> mResult;
    private String mNodataContent;
    public static final String TYPE_PWD_4_NOTHING = "type_pwd_4_nothing";//密码验证只验证，不携带其他参数

    /**
     * Request codes for ARouter navigation and startActivityForResult; onActivityResult dispatches
     * on them.
     */
    private final int VERIFY_REQUEST = 126;
    private final int POLL_REQUEST = 127;
    private final int CHECK_PWD_REQUEST = 128;

    /**
     * Result codes from the password screen; onActivityResult treats only 111 and 113 as passing.
     */
    public static final int RES_SUCCESS_1 = 111;
    public static final int RES_SUCCESS_2 = 112;
    public static final int RES_SUCCESS_3 = 113;
    public static final int REQUEST_PROTOCOL=100;
    public static final int RESULT_PROTOCOL_CANCLE=110;
    /**
     * Has the same value as RES_SUCCESS_2 (112); they never collide because onActivityResult
     * branches on the request code first.
     */
    public static final int RESULT_PROTOCOL_OK=112;
    /**
     * Lets onResume start dealWithNext at most once, so coming back from the password, verify or
     * web screens does not restart the flow.
     */
    private boolean isCreated = false;//onResume不执行判定


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cert_layout_activity_qrcode);
        // FLAG_SECURE blocks screenshots and screen recording of the credential code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // The same presenter is later handed to both fragments through setPresenter.
        presenter = new QRPresenter(this);
        initTitle();
        // A direct jump has no user data yet, so only isNeed is read and the progress dialog stays
        // up until onNecessaryDataGet; otherwise the intent already holds avatar and nickname and
        // onResume starts the flow.
        if(isDirectCome(getIntent())){
            isNeed = getIntent().getBooleanExtra("isNeed", true);
            showProgressDialog();
        }else{
            isDataReady=true;
            getIntentData();
        }
    }
    private boolean isDirectCome(Intent intent){
        String comefrom = intent.getStringExtra("comefrom");
        if (comefrom != null && "direct_jump".equals(comefrom)) {
            //直接jump后需要去请求数据
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isDataReady stays false on a direct jump, so in that case only onNecessaryDataGet calls
        // dealWithNext.
        if(!isCreated){
            if(isDataReady){
                dealWithNext();
            }
            isCreated = true;
        }
    }

    private void dealWithNext(){
        // An authenticated user goes to the password check when isNeed is true (also the default
        // when the extra is absent), else straight to the license query; an unauthenticated user
        // gets the invite dialog.
        if (SpHelper.getInstance().getUserInfoBean().isAuthenticate()) {
            if (isNeed) {
                ARouter.getInstance().build("/user/CheckPwdActivity")
                        .withString("title", getString(R.string.cert_account_invite_code))
                        .withString("type", TYPE_PWD_4_NOTHING)
                        .navigation(QRCodeAndCertActivity.this, CHECK_PWD_REQUEST);
            } else {
                showLoadingDialog();
                presenter.getHasLicenses();
            }
        } else {
            checkIfVerify();
        }
    }
    /**
     * Runs only after the license query reports a card bag; until then title is null, and
     * getTitleName returns it as is.
     */
    private void init(){
        bindTitle();
        initViews();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mUserImgpath = intent.getStringExtra("imgpath");
        mNickname = intent.getStringExtra("nickname");
        isNeed = intent.getBooleanExtra("isNeed", true);
    }


    private void initTitle() {
        mToolbar = findViewById(R.id.toolbar_activity_qrcode);
        mToolbar.mBackRl.setOnClickListener(view -> finish());
    }

    private void bindTitle() {
        mToolbar.mTitleTv.setText(R.string.cert_qrcode_title);
        title = getString(R.string.cert_qrcode_title);
    }

    private void initViews() {
        // Must come before the fragment list, which casts the listener field to Fragment.
        initCodeFragment();
        mViewPager = findViewById(R.id.qrcode_viewpager);
        TabLayout tabLayout = findViewById(R.id.qrcode_tablayout);

        ArrayList<String> tabList = new ArrayList<>();
        tabList.add(getString(R.string.cert_title_qrcode));
        tabList.add(getString(R.string.cert_title_qrcode2));

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add((Fragment) qrCodeListener);
        // With a card bag both fragments are paged and tab clicks and swipes are linked; otherwise
        // the tab bar is hidden and the adapter gets one fragment with the same two titles.
        if (hasCardBag) {
            initCardBagFragment();
            fragmentList.add((Fragment) qrCardBagListener);

            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Swipes move the selected tab and the listener below moves the pager on a tab click;
            // setupWithViewPager then fills the tabs from the adapter's titles.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    mViewPager.setCurrentItem(position);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            mViewPager.setAdapter(new QRPagerAdapter(getSupportFragmentManager(), fragmentList, tabList));

            tabLayout.setupWithViewPager(mViewPager);

        } else {
            tabLayout.setVisibility(View.GONE);
            mViewPager.setAdapter(new QRPagerAdapter(getSupportFragmentManager(), fragmentList, tabList));
        }
    }

    private void initCodeFragment() {
        QRCodeFragment fragment = new QRCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imgpath", mUserImgpath);
        bundle.putString("nickname", mNickname);
        // In the flow shown, init only runs right after hasCardBag is set to true, so the fragment
        // always receives true here.
        bundle.putBoolean("hasCardBag", hasCardBag);
        fragment.setArguments(bundle);
        fragment.setPresenter(presenter);
        qrCodeListener = fragment;
    }

    private void initCardBagFragment() {
        QRCardBagFragment fragment = new QRCardBagFragment();
        // The card list and empty-state text are handed over directly rather than through the
        // Bundle.
        fragment.setData(mResult, mNodataContent);
        Bundle bundle = new Bundle();
        bundle.putString("imgpath", mUserImgpath);
        bundle.putString("nickname", mNickname);
        fragment.setArguments(bundle);
        fragment.setPresenter(presenter);
        qrCardBagListener = fragment;
    }

    @Override
    public String getTitleName() {
        return title;
    }

    @Override
    public void showQRCode(String result) {
        // Calls into the code fragment, so it depends on init having run.
        hideProgressDialog();

        qrCodeListener.showQRCode(result);
    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        hideProgressDialog();
    }

    /**
     * 判断是否显示证件包
     */
    @Override
    public void isHasLicense(boolean hasData, boolean needH5, List<LicensesBean.CardsBean> result, String nodataContent) {
        // There are three outcomes. Data plus needH5 opens the declaration web page under
        // REQUEST_PROTOCOL, and agreement re-runs this query. Data without needH5 stores the cards
        // and builds the pager. No data re-reads avatar and nickname from the intent (unless this
        // was a direct jump), passes them to QRJumpUtil.jumpToQr and closes this screen.
        hideProgressDialog();
        if (hasData) {
            if (needH5) {
                IcityBean icityBean=new IcityBean();
                icityBean.setLevel(1);
                icityBean.setGotoUrl("https://portal.example:7443/icity/apps/areas/wuhai/certificate-clamps2/index.html#/declare");
                ARouter.getInstance().build("/web/WebviewActivity")
                        .withParcelable("icityBean",icityBean)
                        .navigation(this,REQUEST_PROTOCOL);
            } else {
                mResult = result;
                hasCardBag = true;
                mNodataContent = nodataContent;
                init();
            }
        } else {
            if (!isDirectCome(getIntent())) {
                getIntentData();
            }
            QRJumpUtil.jumpToQr(QRCodeAndCertActivity.this, mUserImgpath, mNickname, false);
            finish();
        }
        LogProxy.d(TAG, "initViews: " + hasCardBag);
    }

    @Override
    public void handleLoginPwd(boolean isSuccess, String msg) {

    }

    @Override
    public void dealWithPoll(boolean isAuth, JSONObject json) {
        // The poll response's policeName, licenceNo and organization, plus the whole card list, go
        // to CheckRequestActivity; whatever it returns, onActivityResult resets the code fragment
        // with dealWithPoll(false).
        if (isAuth) {
            Intent intent = new Intent(this, CheckRequestActivity.class);
            intent.putExtra("checkName", json.optString("policeName"));
            intent.putExtra("checkId", json.optString("licenceNo"));
            intent.putExtra("checkCompany", json.optString("organization"));
            intent.putExtra("result", JSON.toJSONString(mResult));
            startActivityForResult(intent, POLL_REQUEST);
        } else {
            qrCodeListener.dealWithPoll(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogProxy.d(TAG, "onActivityResult: resultCode="+resultCode);
        // Authentication is rechecked after the verify screen, whatever the result code. Once
        // authenticated the password check always follows, regardless of isNeed; otherwise the
        // invite dialog is shown again.
        if (requestCode == VERIFY_REQUEST) {
            if (SpHelper.getInstance().getUserInfoBean().isAuthenticate()) {
                ARouter.getInstance().build("/user/CheckPwdActivity")
                        .withString("title", getString(R.string.cert_account_invite_code))
                        .withString("type", TYPE_PWD_4_NOTHING)
                        .navigation(QRCodeAndCertActivity.this, CHECK_PWD_REQUEST);
            } else {
                checkIfVerify();
            }
        } else if (requestCode == POLL_REQUEST) {
            qrCodeListener.dealWithPoll(false);
        } else if(requestCode==CHECK_PWD_REQUEST){
            // Any other result code from the password screen, such as a plain back press, closes
            // this screen.
            if(resultCode==RES_SUCCESS_1 || resultCode==RES_SUCCESS_3){
                presenter.getHasLicenses();
            }else{
                finish();
            }
        }else if(requestCode==REQUEST_PROTOCOL){//协议页面
            // Result codes other than these two leave the screen as it is.
            if(resultCode==RESULT_PROTOCOL_CANCLE) {//取消授权
                finish();
            }else if(resultCode==RESULT_PROTOCOL_OK) {//同意授权
                showLoadingDialog();
                presenter.getHasLicenses();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkIfVerify() {
        // "No" closes the screen; "yes" opens account verification, whose return is handled under
        // VERIFY_REQUEST.
        new HintTitleDialog.HintTitleDialogBuilder(QRCodeAndCertActivity.this)
                .title(R.string.cert_invite_code_content_title)
                .content(R.string.cert_invite_code_content)
                .dialogWidth(getResources().getDimensionPixelOffset(R.dimen.dp_444px))
                .button1(R.string.cert_invite_code_no, (dialog) -> {
                    dialog.dismiss();
                    finish();
                })
                .button2(R.string.cert_invite_code_yes, (dialog) -> {
                    dialog.dismiss();
                    ARouter.getInstance().build("/auth/NormalAccountVerifyActivity")
                            .withBoolean("nameVerifyStatus", false)
                            .navigation(QRCodeAndCertActivity.this, VERIFY_REQUEST);
                })
                .textSize(14)
                .textColor(R.color.color_999999, R.color.color_FE952C)
                .background(R.drawable.cert_invite_code_dialog_bg)
                .isBlack(false)
                .build()
                .show(getSupportFragmentManager(), "qr_code");
    }

    @Override
    public void onNecessaryDataGet(String info) {
        hideProgressDialog();
        // Proceeds only when StringUtil.isValidate returns false for info. Info is then parsed as
        // a JSON object whose imgUrl and nickName fields fill the avatar and nickname before the
        // flow starts.
        if (!StringUtil.isValidate(info)) {
            com.alibaba.fastjson.JSONObject userInfo = com.alibaba.fastjson.JSONObject.parseObject(info);
            mUserImgpath=userInfo.getString("imgUrl");
            mNickname=userInfo.getString("nickName");
            isDataReady=true;
            dealWithNext();
        }
    }
}
