/*
 * Shows the signed-in user's profile: nickname, avatar, city account, WeChat and Alipay bindings,
 * mailing address, invoice helper and ID code entry. UserInfoEditPresenter does the requests and
 * calls back into the view methods here, which update widgets and a set of flags (mWechatLoged,
 * mAliPayBinded, mPaassword, mCanclick, mAlipayInfo, isGetAlipayInfo). onClick reads those flags
 * to choose the next step, and it ignores every tap until isDataReady is set. Results from child
 * screens come through onActivityResult; apart from the account-number result, each one is also
 * forwarded to the presenter. On leaving, userPersonalBean goes back to the caller with
 * RES_DATA_CHANGED or RES_DATA_UNCHANGED, depending on isChange.
 */
package com.caldanor.comp_user_center.userinfo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.address.activity.AddressActivity;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.loginregister.IActivityResult;
import com.caldanor.comp_user_center.settings.activity.GetVerifyActivity;
import com.caldanor.icity.ib.uhelper.DirectJumpInterface;
import com.caldanor.comp_user_center.userinfo.InputPasswordDialog;
import com.caldanor.comp_user_center.userinfo.contract.UserInfoEditContract;
import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.UserInfoEditBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.comp_user_center.userinfo.presenter.UserInfoEditPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.base.view.photoview.OnPhotoTapListener;
import com.caldanor.icity.base.view.photoview.PhotoView;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.SetPasswordDialog;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

public class UserInfoEditActivity extends BaseActivity implements
        UserInfoEditContract.View, View.OnClickListener, DirectJumpInterface, SetPasswordDialog.GoToSafeListener, InputPasswordDialog.InputPasswordClickListener {

    /**
     * Permission request code for gallery access; onRequestPermissionsResult opens the gallery
     * when this code comes back granted.
     */
    public static final int REQUEST_PHOTO_LIB_CODE = 2;

    /**
     * Request code for AddressActivity; the result is compared with
     * AddressActivity.RESULT_HAS_ADDRESS to show or hide the "not added" hint.
     */
    private static final int RES_ADDRESS_SET = 123;

    public static final int FORBID_SHOT = 1;
    private static final String TAG = "UserInfoEditActivity";
    /**
     * Set by startCamera to "<current millis>.jpg" before each capture; the camera writes to this
     * name under FileUtils.getTempPath(). Being static, it is shared by every instance of this
     * class.
     */
    public static String IMAGE_FILE_NAME;
    /**
     * 设置安全密码后的返回
     */
    private static final int GO_TO_SET_PASSWORD = 160;
    public static int BACK_CHANGE = 405;
    /**
     * Stored as the tag of the unbind popup's confirm button; onClick reads the tag back to decide
     * which account to unbind.
     */
    public static final int UNBIND_TYPE_WECHAT = 110;
    public static final int UNBIND_TYPE_ALIPAY = 120;
    /**
     * Result codes returned to the caller by setDataWhenFinished, chosen by isChange.
     */
    public static final int RES_DATA_CHANGED = 121;
    private static final int RES_DATA_UNCHANGED = 122;
    /**
     * onActivityResult has no branch of its own for the gallery, camera and crop request codes, so
     * their results reach mUserInfoEditPresenter.onActivityResult.
     */
    public static int GALLERY_REQUEST_CODE = 403;
    public static int CAMERA_REQUEST_CODE = 402;
    public static int CROP_REQUEST_CODE = 404;
    public static final int SET_ACCOUNT_NUMBER = 406;
    /**
     * Permission request code for the camera, matched in onRequestPermissionsResult.
     */
    private static final int CAMERA = 401;
    public final int BACK_CODE = 400;
    private UserInfoEditPresenter mUserInfoEditPresenter;
    /**
     * Avatar URL currently shown; showBigImg loads the full-size view from it, and
     * onUpdateUserPhoto replaces it.
     */
    private String mCurrentUrl;
    /**
     * Both popups are created on first use and reused after that; back handling dismisses an open
     * one before leaving the screen.
     */
    private BasePopupWindow mPhotoPopup;
    private BasePopupWindow mUnbindPopup;
    private AlipayInfo mAlipayInfo;
    private View mBtCam;
    private View mBtPhotoLibs;
    private View mBtBigImg;
    private View mBtCancle;
    private EditText mEtName;
    private TextView mTvUserNick;
    private ImageView mIvUserImg;
    private TextView mTvWechat;
    private View mNameOk;
    private PhotoView mPopupImage;
    private BasePopupWindow mAboutCodePopup;
    /**
     * Last nickname known to be saved; the edit box resets to it and onUpdateFinished reverts to
     * it on failure.
     */
    private String mOldNickName;
    private CommonToolbar mToolBar;
    private TextView mTvInvoiceNoAdd;
    private TextView mTvAddressNoAdd;
    /**
     * Binding and password flags, filled by presenter callbacks; onClick and settedSecret branch
     * on them.
     */
    private boolean mWechatLoged;
    private boolean mAliPayBinded;
    private boolean mPaassword;
    private TextView mTvAliPay;
    /**
     * False until onGetAliPayStatus reports that the Alipay row may be used; while false, a tap
     * only shows a "please wait" toast.
     */
    private boolean mCanclick;
    /**
     * Last SetPasswordDialog shown; it is dismissed when the GO_TO_SET_PASSWORD result arrives.
     */
    private SetPasswordDialog dialog;
    /**
     * When non-null, it receives every activity result before this class handles it.
     */
    private IActivityResult iUMS;
    private TextView mTvAccountNum;
    /**
     * Set when a nickname save succeeds or a different city account is chosen; it selects
     * RES_DATA_CHANGED on exit.
     */
    public boolean isChange = false;
    private UserPersonalBean userPersonalBean;
    /**
     * Stays empty until showPersonalDataOfApp fills it; while empty, the invoice row requests the
     * data again instead of jumping.
     */
    private String invoiceUrl = "";
    // 是否已经获取结束
    private boolean isGetAlipayInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.user_center_activity_user_info_edit);
        mToolBar = findViewById(R.id.ct_edit_toolbar);
        mUserInfoEditPresenter = new UserInfoEditPresenter(this);
        // Requested first so that mAlipayInfo is likely ready before the user taps the Alipay row;
        // the answer arrives in onGetAliPayInfo.
        mUserInfoEditPresenter.getAlipayKeyInfo();
        // initTitle uses mToolBar, so the toolbar must be looked up before this call.
        initTitle();
        initView();
        // The progress dialog is hidden by whichever presenter callback calls hideProgressDialog
        // first.
        showProgressDialog();
        // onNewIntent repeats the same four refresh requests when the activity is brought back
        // with a new intent.
        mUserInfoEditPresenter.onBindedWechat(false);
        mUserInfoEditPresenter.getPersonalDataOfApp();
        mUserInfoEditPresenter.updateWechat();
        mUserInfoEditPresenter.getAliPayStatus();
    }

    @Override
    public void showPersonalDataOfUser(boolean success, UserPersonalBean userPersonalBean,boolean isBind) {
        // nickname imgUrl
        if (success) {
            hideProgressDialog();
            setUserPersonalBean(userPersonalBean);
            // initView looks up the same views again and re-attaches the same listeners, so
            // calling it a second time keeps the same wiring.
            initView();
            setUserInfo();
            isDataReady = true;
            if (isBind) {
                mTvWechat.setText(getResources().getString(R.string.user_center_binded));
            }

        } else {
            hideProgressDialog();
            if (isBind){
            UIToolKit.getInstance().showToastShort(this,"人气太旺了");
            }
            if (!isBind) {
                //sp里面取姓名头像
                UserInfoBean userInfoBean= SpHelper.getInstance().getUserInfoBean();

                // Only the avatar URL, nickname and city account are copied from the cache; every
                // other field of the new bean keeps its default value.
                UserPersonalBean userPersonalBean1=new UserPersonalBean();
                if (userInfoBean instanceof AuthUserInfoBean){
                   String NickName= userInfoBean.getNickName();
                   String imgurl=userInfoBean.getImgUrl();
                   String citycount= ((AuthUserInfoBean) userInfoBean).getCityAccount();
                   userPersonalBean1.imgUrl = imgurl;
                   userPersonalBean1.nickName = NickName;
                   userPersonalBean1.cityAccount = citycount;
                   setUserPersonalBean(userPersonalBean1);
                   setUserInfo();
                   isDataReady = true;
                }else if (userInfoBean instanceof LoginUserInfoBean){

                    String citycount= ((LoginUserInfoBean) userInfoBean).getCityAccount();
                    String imgurl=userInfoBean.getImgUrl();
                    String NickName=userInfoBean.getNickName();
                    userPersonalBean1.imgUrl = imgurl;
                    userPersonalBean1.nickName = NickName;
                    userPersonalBean1.cityAccount = citycount;
                    setUserPersonalBean(userPersonalBean1);
                    setUserInfo();
                    isDataReady = true;
                }
            }
        }
    }

    public void setUserPersonalBean(UserPersonalBean userPersonalBean) {
        this.userPersonalBean = userPersonalBean;

    }

    @Override
    public void initView() {
        mIvUserImg = findViewById(R.id.iv_setting_user_img);
        mIvUserImg.setOnClickListener(this);

        mTvUserNick = findViewById(R.id.tv_user_name);
        mTvWechat = findViewById(R.id.tv_wechat_bind);
        mTvAliPay = findViewById(R.id.tv_alipay_bind);
        mTvUserNick.setOnClickListener(this);

        mEtName = findViewById(R.id.et_user_name);
        mNameOk = findViewById(R.id.tv_name_ok);
        mNameOk.setOnClickListener(this);

        mTvAccountNum = findViewById(R.id.tv_account_num);
        mTvAddressNoAdd = findViewById(R.id.tv_address_no_add);
        mTvInvoiceNoAdd = findViewById(R.id.tv_invoice_no_add);

        findViewById(R.id.rl_account_num).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.rl_id_code).setOnClickListener(this);
        findViewById(R.id.rl_user_address).setOnClickListener(this);
        findViewById(R.id.rl_user_invoice).setOnClickListener(this);

    }

    @Override
    public void onGetAliPayStatus(boolean aliPayBinded, boolean paassword, boolean canclick) {
        if (!aliPayBinded) {
            mTvAliPay.setText(getResources().getString(R.string.user_center_un_bind));
        } else {
            mTvAliPay.setText(getResources().getString(R.string.user_center_binded));
        }
        mAliPayBinded = aliPayBinded;
        mCanclick = canclick;
        mPaassword = paassword;

    }

    @Override
    public void initTitle() {
        mToolBar.mTitleTv.setText(getString(R.string.user_center_tv_person));
        mToolBar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDataWhenFinished();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUserInfoEditPresenter.getPersonalDataOfApp();
        hideProgressDialog();
    }

    /**
     * Acts in order: close the photo popup if open, else close the unbind popup if open, else
     * finish. For example, after a successful nickname save isChange is true, so the caller gets
     * RES_DATA_CHANGED along with the updated bean.
     */
    private void setDataWhenFinished() {
        if (mPhotoPopup != null && mPhotoPopup.isShowing()) { //如果打开弹窗
            mPhotoPopup.dismiss();
        } else if (mUnbindPopup != null && mUnbindPopup.isShowing()) {
            mUnbindPopup.dismiss();

        } else {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("userPersonalBean", userPersonalBean);
            i.putExtras(b); //保存用户信息
            if (isChange) {
                setResult(RES_DATA_CHANGED, i);
            } else {
                setResult(RES_DATA_UNCHANGED, i);
            }
            finish();
        }
    }

    @Override
    public void onSaveAlipayInfo(boolean success, WalletInfoBean bean, String message) {
        hideProgressDialog();
        if (success) {
            mAliPayBinded = true;
            mTvAliPay.setText(getResources().getString(R.string.user_center_binded));
            UIToolKit.getInstance().showToastShort(this, "绑定支付宝成功");
        } else {
            mAliPayBinded = false;
            mTvAliPay.setText(getResources().getString(R.string.user_center_un_bind));
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }

    @Override
    public void onAuthResult(boolean success, AuthResult authResult) {
        if (success) {
            mUserInfoEditPresenter.saveAlipayInfo(authResult.getAuthCode());
        } else {
            hideProgressDialog();
            if (authResult != null) {
                UIToolKit.getInstance().showToastShort(this, authResult.getMemo());
            } else {
                UIToolKit.getInstance().showToastShort(this, "认证失败");
            }
        }
    }

    @Override
    public void setUserInfo(UserInfoEditBean userInfoEditBean) {
        mOldNickName = userInfoEditBean.getNickName();
        mEtName.setText(userInfoEditBean.getNickName());
        mTvUserNick.setText(userInfoEditBean.getNickName());
        mCurrentUrl = userInfoEditBean.getImgUrl();
        if (!TextUtils.equals("null", mCurrentUrl) && !TextUtils.isEmpty(mCurrentUrl)) {
            PictureUtils.loadCircleCropIntoView(this, mCurrentUrl, mIvUserImg, R.drawable.user_profile_avatar);
        }
        mTvAccountNum.setText(userInfoEditBean.getCityAccount());
    }

    /**
     * Same filling as the overload, but from userPersonalBean, which must already be set.
     */
    public void setUserInfo() {
        mOldNickName = userPersonalBean.nickName;
        mEtName.setText(mOldNickName);
        mTvUserNick.setText(mOldNickName);
        mCurrentUrl = userPersonalBean.imgUrl;
        if (!TextUtils.equals("null", mCurrentUrl) && !TextUtils.isEmpty(mCurrentUrl)) {
            PictureUtils.loadCircleCropIntoView(this, mCurrentUrl, mIvUserImg, R.drawable.user_profile_avatar);
        }
        mTvAccountNum.setText(userPersonalBean.cityAccount);
    }

    @Override
    public void onBackPressed() {

        boolean popupShowing = (mPhotoPopup != null && mPhotoPopup.isShowing())
                || (mUnbindPopup != null && mUnbindPopup.isShowing());
        setDataWhenFinished();
        if (!popupShowing) {
            super.onBackPressed();
        }
    }

    @Override
    public void onUpdateFinished(boolean success) {
        if (success) {
            mOldNickName = mTvUserNick.getText().toString();
            userPersonalBean.nickName = mOldNickName;
            isChange = true;
        } else {
            mTvUserNick.setText(mOldNickName);
        }
    }

    @Override
    public void onUpdateWechat(boolean wechatLoged) {
        hideProgressDialog();
        mWechatLoged = wechatLoged;
        if (mWechatLoged) {
            mTvWechat.setText(getResources().getString(R.string.user_center_binded));
        } else {
            mTvWechat.setText(getResources().getString(R.string.user_center_un_bind));
        }
    }

    @Override
    public void showPersonalDataOfApp(boolean success, AppPersonalBean appPersonalBean) {
        hideProgressDialog();
        if (success && appPersonalBean != null) {
            // 添加邮寄地址
            mTvAddressNoAdd.setVisibility(appPersonalBean.consigneeAddress ? View.GONE : View.VISIBLE);
            mTvInvoiceNoAdd.setVisibility(appPersonalBean.invoiceAssistant ? View.GONE : View.VISIBLE);
            // May be empty; the invoice row then asks for the data again instead of jumping.
            invoiceUrl = appPersonalBean.invoiceUrl;
        }
    }

    @Override
    public void onGetAliPayInfo(boolean success, AlipayInfo alipayInfo, String msg) {
        isGetAlipayInfo = true;
        if (success) {
            mAlipayInfo = alipayInfo;
        }
    }

    @Override
    public void onUnbindAlipay(boolean success, String message) {
        hideProgressDialog();
        if (success) {
            mAliPayBinded = false;
            mTvAliPay.setText(getResources().getString(R.string.user_center_un_bind));
            UIToolKit.getInstance().showToastShort(this, "解绑支付宝成功");
        } else {
            mAliPayBinded = true;
            mTvAliPay.setText(getResources().getString(R.string.user_center_binded));
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }

    @Override
    public void settedSecret(boolean set, String secret) {
        hideProgressDialog();
        if (set) {
            if (mAliPayBinded) {
                if (mPaassword) {
                    inputPassword();
                } else {
                    dialog = new SetPasswordDialog();
                    dialog.setListener(this);
                    dialog.setmCanFinish(false);
                    dialog.show(getSupportFragmentManager(), null);
                }
            } else {
                if (mPaassword) {
                    if (mAlipayInfo == null) {
                        if (isGetAlipayInfo) {
                            //请求数据失败
                            IcityToast.getInstance().showToastShort(this, "支付宝信息获取失败,重新获取");
                            mUserInfoEditPresenter.getAlipayKeyInfo();
                        } else {
                            // 正在等待数据
                            IcityToast.getInstance().showToastShort(this, "正在获取支付宝信息,请稍候");
                        }
                    } else {
                        showProgressDialog();
                        mUserInfoEditPresenter.authAliPay(mAlipayInfo);
                    }
                } else {
                    dialog = new SetPasswordDialog();
                    dialog.setListener(this);
                    dialog.setmCanFinish(false);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        } else {
            if (TextUtils.isEmpty(secret)) {
                Intent intent1 = new Intent(this, GetVerifyActivity.class);
                intent1.putExtra("type", 119);
                startActivity(intent1);
            } else {
                IcityToast.getInstance().showToast(this, "人气太旺了");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!isDataReady) {//个人信息未获取到
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_setting_user_img) {//头像
            selectUserpic();
        } else if (id == R.id.tv_user_name) {//个人中心-昵称
            mEtName.setVisibility(View.VISIBLE);
            mEtName.setText(mOldNickName);
            mEtName.requestFocus();
            mNameOk.setVisibility(View.VISIBLE);
            mTvUserNick.setVisibility(View.GONE);
            setInputMethodManager(mEtName);
        } else if (id == R.id.tv_name_ok) {//确认昵称
            // The trimmed text is compared with the saved name. Equal means nothing to send.
            // StringUtil.isValidate returning true is treated as empty input and rejected, and
            // special characters are rejected next. Only text that passes both checks is sent.
            String nameNew = mEtName.getText().toString().trim();
            if (TextUtils.equals(mOldNickName, nameNew)) {
                LogProxy.d(TAG, "onClick: name -> no change");
            } else {//改过-》是否为空
                if (StringUtil.isValidate(nameNew)) {
                    UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_error_nick_notnull));
                } else {//是否包含非法字符
                    if (StringUtil.isContainSpecial(nameNew)) {
                        UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_contant_noallow_word));
                    } else {
                        // The label is updated before the request; onUpdateFinished keeps or
                        // reverts it.
                        mTvUserNick.setText(nameNew);
                        mUserInfoEditPresenter.updateNickName(nameNew);
                    }
                }
            }
            // The editor always closes, whether the name was sent, rejected or unchanged.
            mTvUserNick.setVisibility(View.VISIBLE);
            mEtName.setVisibility(View.GONE);
            mNameOk.setVisibility(View.GONE);
            hideInputMethodManager();
        } else if (id == R.id.btn_take_photo) {//照相
            mPhotoPopup.dismiss();
            gotoCamera();
        } else if (id == R.id.btn_pick_photo) {//相册
            mPhotoPopup.dismiss();
            // The gallery opens right away only when getPermission returns true; otherwise
            // onRequestPermissionsResult opens it later under REQUEST_PHOTO_LIB_CODE if the
            // permission is granted.
            if (PermissionUtils.getPermission(this,
                    REQUEST_PHOTO_LIB_CODE,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                gotoPhotoLib();
            }
        } else if (id == R.id.btn_view_photo) {//查看大图
            mPhotoPopup.dismiss();
            showBigImg();
        } else if (id == R.id.but_cancel) {//取消
            mPhotoPopup.dismiss();
        } else if (id == R.id.rl_account_num) {
            // The child screen gets the current bean; its result, handled under SET_ACCOUNT_NUMBER
            // in onActivityResult, carries "cityAccount" and "isChangable".
            Intent intentFlying = new Intent(this, AccountNumberShowActivity.class);
            Bundle bFlying = new Bundle();
            bFlying.putParcelable("userPersonalBean", userPersonalBean);
            intentFlying.putExtras(bFlying);
            startActivityForResult(intentFlying, SET_ACCOUNT_NUMBER);
        } else if (id == R.id.rl_wechat) {//微信
            // When WeChat is bound, a tap only opens the confirmation popup; the actual unbind
            // waits for the popup's confirm button.
            if (mWechatLoged) {
                if (mUnbindPopup != null) {
                    mUnbindPopup.dismiss();
                }
                unbindWechat(UNBIND_TYPE_WECHAT);
            } else {
                // Bound to the logged-in account (bindForLoginStatus), not through the login flow
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        showProgressDialog();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                        // The platform info keys are passed to bindWechat, and its result comes
                        // back through onBindWechat. The progress dialog shown in onStart is
                        // hidden there on failure, including the error and cancel paths below.
                        mUserInfoEditPresenter.bindWechat(map.get("openid"), map.get("name"), map.get("iconurl"), map.get("unionid"));
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                        onBindWechat(false, "授权失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        onBindWechat(false, "取消授权");
                    }
                });
            }
        } else if (id == R.id.rl_alipay) {//支付宝
            // Same decision as the set-true branch of settedSecret, guarded by mCanclick so
            // nothing happens before the status has been reported.
            if (mCanclick) {
                if (mAliPayBinded) {
                    if (mPaassword) {
                        inputPassword();
                    } else {
                        dialog = new SetPasswordDialog();
                        dialog.setListener(this);
                        dialog.setmCanFinish(false);
                        dialog.show(getSupportFragmentManager(), null);
                    }
                } else {
                    if (mPaassword) {//已设置安全密码
                        if (mAlipayInfo == null) {
                            if (isGetAlipayInfo) {
                                // 已经获取了数据 但是没有正确获取到
                                UIToolKit.getInstance().showToastShort(this, "支付宝信息获取失败,重新获取");
                                mUserInfoEditPresenter.getAlipayKeyInfo();
                            } else {
                                // 等待数据获取中
                                UIToolKit.getInstance().showToastShort(this, "正在获取支付宝信息,请稍候");
                            }
                        } else {
                            showProgressDialog();
                            mUserInfoEditPresenter.authAliPay(mAlipayInfo);
                        }
                    } else {//设置安全密码
                        dialog = new SetPasswordDialog();
                        dialog.setListener(this);
                        dialog.setmCanFinish(false);
                        dialog.show(getSupportFragmentManager(), null);
                    }
                }
            } else {
                UIToolKit.getInstance().showToastShort(this, "正在获取支付宝信息,请稍候");
            }
        } else if (id == R.id.btn_unbind) {
            if (mUnbindPopup != null) {
                mUnbindPopup.dismiss();
            }
            // The popup's confirm button carries the type as its tag. The Alipay type asks for the
            // password, which onPasswordClick then sends to unbindAliPay. The WeChat type unbinds
            // directly, with the result in onUnBindWechat.
            showProgressDialog();

            Object tag = view.getTag();
            if (tag != null && tag instanceof Integer) {
                int type = (int) tag;
                if (type == UNBIND_TYPE_ALIPAY) {
                    inputPassword();//确认解除密码
                } else if (type == UNBIND_TYPE_WECHAT) {
                    mUserInfoEditPresenter.unbindWechat();
                }
            }
        } else if (id == R.id.btn_cancel) {//取消解绑
            if (mUnbindPopup != null) {
                mUnbindPopup.dismiss();
            }
        } else if (id == R.id.rl_id_code) {
            //天津和太原 进入到二维码中
            if (isCurCityTianjin() || isCurCityTaiyuan()) {
                ARouter.getInstance().build("/cert/QRCodeActivity").
                        withBoolean("isNeed", false).withString("imgpath", userPersonalBean.imgUrl).withString("nickname", userPersonalBean.nickName).navigation();
            } else { // 其他走证照
                dealwithCitycode();
            }
        } else if (id == R.id.rl_user_address) {
            startActivityForResult(new Intent(this, AddressActivity.class), RES_ADDRESS_SET);
        } else if (id == R.id.rl_user_invoice) {
            // With no invoice URL yet, it refetches the app data, and the user has to tap again
            // once showPersonalDataOfApp has stored the URL.
            if (TextUtils.isEmpty(invoiceUrl)) {
                mUserInfoEditPresenter.getPersonalDataOfApp();
            } else {
                IcityBean bean = new IcityBean();
                bean.setType("app");
                bean.setName("发票助手");
                bean.setGotoUrl(invoiceUrl);
                bean.setLevel(2);
                bean.setFromPage("个人信息");
                ClickHelperUtil.getInstance().doJump(bean,false);
            }
        }
    }

    /**
     * Compares the cached user's city code; this needs a cached user info with a non-null city
     * code.
     */
    private boolean isCurCityTianjin() {
        return SpHelper.getInstance().getUserInfoBean().getCityCode().equals("120000");
    }

    private boolean isCurCityTaiyuan() {
        return SpHelper.getInstance().getUserInfoBean().getCityCode().equals("140100");
    }

    /**
     * InputPasswordDialog.getInstance supplies the dialog; with this activity as listener, the
     * entered password arrives in onPasswordClick.
     */
    private void inputPassword() {
        InputPasswordDialog instance = InputPasswordDialog.getInstance();
        instance.setListener(this);
        instance.show(this.getSupportFragmentManager(), "inputPassword");
    }

    /**
     * Serves both unbind types. The first call builds the popup and wires its buttons; later calls
     * reuse it, updating the confirm button's tag and the description text for the new type before
     * showing it again.
     */
    private void unbindWechat(int type) {
        if (mUnbindPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.user_center_layout_popup_unbind_wechat, null);
            mUnbindPopup = new BasePopupWindow(contentView, DeviceUtil.getDeviceScreenWidth(this), ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            TextView descView = contentView.findViewById(R.id.desc);
            if (type == UNBIND_TYPE_WECHAT) {
                descView.setText(R.string.user_center_unbind_wechat);
            } else if (type == UNBIND_TYPE_ALIPAY) {
                descView.setText(R.string.user_center_unbind_alipay);
            }
            mUnbindPopup.setBackgroundDrawable(dw);
            contentView.findViewById(R.id.btn_unbind).setTag(type);
            contentView.findViewById(R.id.btn_unbind).setOnClickListener(this);
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            mUnbindPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mUnbindPopup.setDark(mUnbindPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mUnbindPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            View contentView = mUnbindPopup.getContentView();
            // A reused popup without content has nothing to update, so nothing is shown.
            if (contentView == null) {
                return;
            }
            View btn = contentView.findViewById(R.id.btn_unbind);
            if (btn != null) {
                btn.setTag(type);
            }
            TextView descView = contentView.findViewById(R.id.desc);
            if (type == UNBIND_TYPE_WECHAT) {
                descView.setText(R.string.user_center_unbind_wechat);
            } else if (type == UNBIND_TYPE_ALIPAY) {
                descView.setText(R.string.user_center_unbind_alipay);
            }
            mUnbindPopup.setOutsideTouchable(true);
            mUnbindPopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            mUnbindPopup.setBackgroundDrawable(dw);
            mUnbindPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mUnbindPopup.setDark(mUnbindPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mUnbindPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mUnbindPopup.update();
        }
    }

    /**
     * Asks the presenter whether the electronic license is open, then registers the listener that
     * receives the answer. The listener acts only when open passes the StringUtil.isValidate check
     * as false. Open "1" with a URL jumps to the license, behind CheckPwdActivity when switchable
     * is "1". Open "1" without a URL opens QRCodeAndCertActivity. Open "0" opens QRCodeActivity.
     * Any other value does nothing.
     */
    private void dealwithCitycode() {
        mUserInfoEditPresenter.getIsOpenLicense();//是否打开了电子证照
        mUserInfoEditPresenter.setIsOpenLicenseListener((open, licenseurl, switchable) -> {
            if (!StringUtil.isValidate(open)) {
                if (TextUtils.equals("1", open)) {//开通
                    if (!StringUtil.isValidate(licenseurl)) {//获得到地址，进入地址
                        IcityBean licencebean = new IcityBean();
                        licencebean.setLevel(2);
                        licencebean.setGotoUrl(licenseurl);
                        licencebean.setType("app");
                        licencebean.setSecurity("normal");
                        licencebean.setIsScreenShot(1);
                        if ("1".equals(switchable)) {//跳转到验证身份
                            Intent intent = new Intent();
                            intent.setClass(this, CheckPwdActivity.class);
                            intent.putExtra("title", "验证身份");
                            intent.putExtra("type", "type_pwd_4_nothing");
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("icityBean", licencebean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {//证照
                            ClickHelperUtil.getInstance().doJump(licencebean,false);
                        }

                    } else {
                        ARouter.getInstance()
                                .build("/cert/QRCodeAndCertActivity")
                                .withBoolean("isNeed", "1".equals(open) && "1".equals(switchable))
                                .withString("imgpath", userPersonalBean.imgUrl).withString("nickname", userPersonalBean.nickName)
                                .navigation(getContext());
                    }
                } else if (TextUtils.equals("0", open)) {//未开通
                    ARouter.getInstance().build("/cert/QRCodeActivity").
                            withBoolean("isNeed", false).withString("imgpath", userPersonalBean.imgUrl).withString("nickname", userPersonalBean.nickName).navigation(this);
                }
            }
        });
    }

    /**
     * 查看大图
     */
    public void showBigImg() {
        View contentView1 = getLayoutInflater().inflate(R.layout.user_center_layout_big_img_popup, null);
        contentView1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    mAboutCodePopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        mAboutCodePopup = new BasePopupWindow(contentView1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        mAboutCodePopup.setTouchable(true);
        mAboutCodePopup.setOutsideTouchable(true);
        mAboutCodePopup.setAnimationStyle(R.style.user_center_PopupAnimation);

        mPopupImage = contentView1.findViewById(R.id.user_headshot_popup_image);
        mPopupImage.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                mAboutCodePopup.dismiss();
            }
        });
        PictureUtils.loadBigPictureIntoView(this, mCurrentUrl, mPopupImage);
        mAboutCodePopup.setDark(mAboutCodePopup.getContentView(), SpHelper.getInstance().isDarkMode());
        mAboutCodePopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.NO_GRAVITY, 0, 0);


    }

    /**
     * Checks resolveActivity before starting, so a device without a gallery app gets a toast
     * instead of a crash from an unhandled intent.
     */
    private void gotoPhotoLib() {
        Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT); // 打开系统图库
        intentFromGallery.addCategory(Intent.CATEGORY_DEFAULT);
        intentFromGallery.setType("image/*"); // 设置文件类型
        if (intentFromGallery.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentFromGallery, GALLERY_REQUEST_CODE);
        } else {
            UIToolKit.getInstance().showToastShort(this, "未找到图片查看器");
        }


    }

    /**
     * Starts the camera only when getPermission returns true; otherwise onRequestPermissionsResult
     * starts it under the CAMERA code once granted.
     */
    private void gotoCamera() {
        if (PermissionUtils.getPermission(this, Manifest.permission.CAMERA, CAMERA)) {
            startCamera();
        }

    }

    /**
     * Each capture gets a new file named from the current time in milliseconds. From Android N on,
     * a FileProvider content URI is used, because exposing a file URI to another app throws there.
     * The authority string must match a FileProvider declared for this app.
     */
    private void startCamera() {
        //调用系统相机
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (BitmapUtil.hasSdcard()) {
            IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(this,
                        "com.caldanor.icity.shihezi.fileProvider", new File(FileUtils.getTempPath(), IMAGE_FILE_NAME));
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        uri);
            } else {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getTempPath(), IMAGE_FILE_NAME)));
            }

            // setFlags replaces any flags on the intent and lets the camera app read the content
            // URI it was handed.
            intentFromCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        } else {
            UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_error_camera1));
        }
    }

    /**
     * Shows the keyboard for the field and moves the caret to the end of the current text.
     */
    public void setInputMethodManager(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        editText.setSelection(editText.getText().length());
    }

    /**
     * peekDecorView can return null before the window is set up; the keyboard is hidden only when
     * a decor view exists.
     */
    public void hideInputMethodManager() {
        //隐藏软键盘
        View iv = getWindow().peekDecorView();
        if (iv != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iv.getWindowToken(), 0);
        }
    }

    @Override
    public void selectUserpic() {
        if (mPhotoPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.user_center_layout_popup_photo, null);
            mPhotoPopup = new BasePopupWindow(contentView, DeviceUtil.getDeviceScreenWidth(this), ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            mPhotoPopup.setBackgroundDrawable(dw);
            if (mBtCam == null) {
                mBtCam = contentView.findViewById(R.id.btn_take_photo);
            }
            if (mBtPhotoLibs == null) {
                mBtPhotoLibs = contentView.findViewById(R.id.btn_pick_photo);
            }
            if (mBtBigImg == null) {
                mBtBigImg = contentView.findViewById(R.id.btn_view_photo);
            }
            if (mBtCancle == null) {
                mBtCancle = contentView.findViewById(R.id.but_cancel);
            }
            mBtCam.setOnClickListener(this);
            mBtPhotoLibs.setOnClickListener(this);
            mBtBigImg.setOnClickListener(this);
            mBtCancle.setOnClickListener(this);
            mPhotoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPhotoPopup.setDark(mPhotoPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mPhotoPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            mPhotoPopup.setOutsideTouchable(true);
            mPhotoPopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            mPhotoPopup.setBackgroundDrawable(dw);
            mPhotoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPhotoPopup.setDark(mPhotoPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mPhotoPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mPhotoPopup.update();
        }
    }


    @Override
    public void onBindWechat(boolean bind, String message) {
        mWechatLoged = bind;
        if (bind) {
            UIToolKit.getInstance().showToast(this, "微信绑定成功");
            mUserInfoEditPresenter.onBindedWechat(true);
        } else {
            UIToolKit.getInstance().showToast(this, message);
            hideProgressDialog();
        }

    }

    @Override
    public void onUnBindWechat(boolean success) {
        hideProgressDialog();
        mWechatLoged = !success;
        if (!success) {
            UIToolKit.getInstance().showToast(this, "人气太旺了");
            mTvWechat.setText(getResources().getString(R.string.user_center_binded));
        } else {
            UIToolKit.getInstance().showToast(this, "微信解绑成功");
            mTvWechat.setText(getResources().getString(R.string.user_center_un_bind));
        }
    }

    @Override
    public void onUpdateUserPhoto(String imgurl) {
        mCurrentUrl = imgurl;
        Glide.with(this).load(imgurl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvUserImg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iUMS != null) {
            iUMS.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == SET_ACCOUNT_NUMBER) {//选择账号
            if (resultCode == Activity.RESULT_OK) {
                // This assumes the child sent data with RESULT_OK. If the chosen account equals
                // the current one, nothing changes and isChange stays as it was.
                String accountNum = data.getStringExtra("cityAccount");
                int canChanged = data.getIntExtra("isChangable", 0);
                if (!TextUtils.equals(accountNum, userPersonalBean.cityAccount)) {//不一样，改
                    isChange = true;

                    userPersonalBean.cityAccount = accountNum;
                    userPersonalBean.canModify=canChanged;
                    mTvAccountNum.setText(userPersonalBean.cityAccount);
                }

            }
            return;
        } else if (requestCode == RES_ADDRESS_SET) {
            if (resultCode == AddressActivity.RESULT_HAS_ADDRESS) {
                mTvAddressNoAdd.setVisibility(View.GONE);
            } else {
                mTvAddressNoAdd.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == GO_TO_SET_PASSWORD) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The password flag follows the result of the set-password flow, so a cancelled flow
            // leaves the Alipay row asking for a password to be set again.
            if (resultCode == Activity.RESULT_OK) {
                mPaassword = true;
            } else {
                mPaassword = false;
            }
        }
        mUserInfoEditPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA) {//相机
            if (PermissionUtils.checkPermissionResultPass(this, grantResults, "相机")) {
                startCamera();
            }
            return;
        } else if (requestCode == REQUEST_PHOTO_LIB_CODE) {//相册
            if (PermissionUtils.checkPermissionResultPass(this, grantResults, "相册")) {
                gotoPhotoLib();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onGoToSafeClick() {
        ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity").navigation(this, GO_TO_SET_PASSWORD); // 跳到验证手机号
    }

    @Override
    public void onPasswordClick(String password) {
        showProgressDialog();
        mUserInfoEditPresenter.unbindAliPay(password);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showProgressDialog();
        mUserInfoEditPresenter.onBindedWechat(false);
        mUserInfoEditPresenter.getPersonalDataOfApp();
        mUserInfoEditPresenter.updateWechat();
        mUserInfoEditPresenter.getAliPayStatus();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getTitleName() {
        return "个人信息页面";
    }

    @Override
    public void onNecessaryDataGet(String data) {

    }
}
