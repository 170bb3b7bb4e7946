/*
 * Drives the user-center "mine" page: a profile header, a list of function items built from server
 * module config, and a popup that shares or saves an invite QR code. MinePresenter is created in
 * onCreate. initData asks it for module info, and onGetModulesInfo turns the module types into the
 * user card, the function list adapter, the QR row and the user-data requests. The presenter's
 * callbacks then fill the views. Login changes arrive through the watcher registered in onCreate
 * and reload the header. The fields isUserQrCodeSet, qrBitmap and shareBitmap feed the share
 * popup, while isNeedUpdate and isLoadSuccess decide when module info is fetched and applied
 * again.
 */
package com.caldanor.comp_user_center.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.client.android.CodeUtils;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.quicklogin.LoginStateEngine;
import com.caldanor.comp_user_center.userinfo.activity.UserInfoEditActivity;
import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.MedalBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.util.image.CommonUtil;
import com.caldanor.icity.base.util.image.ISavePic;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.SharedUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view and as the single listener for clicks, pull refresh, share results,
 * login changes and gallery saves, so all of these callbacks read and write the same fields below.
 */
public class MineFragment extends BaseFragment implements MineContract.UserProfileView, View.OnClickListener, ICitySwipeRefreshLayout.PullRefreshListener, OnSharedListener, LoginUtil.LoginStateWatcher, ISavePic {
    //我的界面
    public static final String TAG = "MineFragment";
    /**
     * Request code for UserInfoEditActivity; onActivityResult refetches user data only for this
     * code together with RES_DATA_CHANGED.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Passed to PermissionUtils.getPermission before the QR image is saved to local storage.
     */
    private static final int REQUEST_GET_READ_WRITE = 101;
    /**
     * Set by preInitFuncView when the function list holds a sign item; while it is true, onResume
     * and onHiddenChanged refetch app personal data for the adapter.
     */
    private boolean hasRedBagItem;//是否有红包
    /**
     * 是否禁止截屏 禁止=1
     */
    public static final int FORBID_SCREEN_SHOT = 1;
    /**
     * Aliases compared with FuncItemBean.getAlias(); of these three, this class only checks the
     * sign alias, in preInitFuncView.
     */
    public static final String ALIAS_CODE_MY_FRIEND = "myFriend";
    public static final String ALIAS_CODE_ELECTRONIC_DOCUMENTS = "electronicDocuments";
    public static final String ALIAS_CODE_SIGN_IN = "sign";
    private ICitySwipeRefreshLayout userProfileSwipeRefreshLayout;
    private MinePresenter userProfilePresenter;
    private ImageView userAvatarImageView;
    private RelativeLayout userLayout;
    private TextView userNameTextView;
    private ImageView medalImageView;
    private TextView userAccountTextView;
    private ImageView mIvRealNameFlag;
    /**
     * Mirrors the last onHiddenChanged value; onResume skips the app-data refresh while the page
     * is hidden.
     */
    private boolean isHidden = false;
    /**
     * Raised by updateMine; the next onResume or onHiddenChanged reloads module info and clears it
     * again.
     */
    private boolean isNeedUpdate = false;
    private RecyclerView mRlvContent;
    private UserProfile435Adapter mUserProfileAdapter;
    private ImageView qrCodeImageView;
    /**
     * First entry of the mineModule list, kept so that a tap on the QR image can route through
     * dealQr.
     */
    private FuncItemBean funcItemBean = null;
    /**
     * Lets onGetModulesInfo apply one result per load; onRefresh, onResume and onHiddenChanged
     * clear it before they request again.
     */
    private boolean isLoadSuccess = false;//是否加载成功
    private boolean isUserNotForeignerVerify = true;//是否不是外籍认证
    /**
     * Kept from onCreateView so that preInitFuncView can look the list view up again.
     */
    private View rootView;
    private ImageView mIvSetting;

    public interface OnCardClickListener {
        void onClick(boolean isHasSlc);
    }

    /**
     * Passed to UserProfile435Adapter; a null funcItemBean marks the built-in card row, and
     * openFooter then chooses the share footer over the card action.
     */
    public interface OnItemClickListener {
        void onClick(boolean openFooter, FuncItemBean funcItemBean);
    }

    /**
     * Three routes: a null item with openFooter toggles the share popup. A null item without it
     * asks the presenter whether the license card is open when the user is logged in, and starts
     * login otherwise. A real item goes to handleClick.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(boolean openFooter, FuncItemBean funcItemBean) {
            if (funcItemBean == null) {
                if (openFooter) {//展开分享的footer
                    showOrHidderFooter();
                } else {
                    if (LoginUtil.getInstance().isLogin()) {//如果已经登录过
                        // Makes onOpenLicenseGet give the jump bean the card title.
                        isMyCard = true;
                        //请求在线时长的证件是否开启了 屏幕禁止截屏功能
                        userProfilePresenter.getIsOpenLicense();
                    } else {//未登录去登录
                        // Quick login is tried first; the password login screen is the fallback.
                        LoginStateEngine instance = LoginStateEngine.getInstance(getFrgmActivity());
                        if (instance.isQuickLoginEnable()) {
                            instance.doQuickLogin();
                        } else {
                            Intent intent = new Intent(getFrgmActivity(), LoginRegisterActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("login", "login_pwd");
                            // getContext() is null once the fragment is detached, so the login
                            // screen is not started then.
                            if (getContext() != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    }
                }
            } else {
                handleClick(funcItemBean);
            }
        }
    };

    @Override
    public String getTitle() {
        return "我的";
    }

    @Override
    public String getViewName() {
        return "MineFragment";
    }

    @Override
    public void onRefreshEnd() {
    }

    @Override
    public void onStartPull() {
    }

    /**
     * Only state "1" shows a toast; any other state is just logged.
     */
    @Override
    public void onShareResult(JSONObject jsonObject, String state) {
        LogProxy.d(TAG, "setOnSharedListener: " + state);
        switch (state) {
            case "1":
                UIToolKit.getInstance().showToastShort(getActivity(), "分享成功");
                break;
        }
    }

    /**
     * Logging in shows the progress dialog, reloads the invite QR and user data, and ends the
     * page-duration event. Logging out resets the header to its defaults and starts the event
     * again.
     */
    @Override
    public void onLoginStateChanged(boolean isLogin) {//登录状态改变
        if (isLogin) {
            showProgressDialog();
            loadUserDetail(true, false);
            //停止计时
            CountlyUtil.getInstance().endEvent("Countly_MineDuration", new ArrayMap<>());
        } else {
            loadUserDetail(false, false);
            //开始计时
            CountlyUtil.getInstance().startEvent("Countly_MineDuration");
        }
    }

    /**
     * Called through ISavePic after CommonUtil adds the saved file to the gallery. The toast is
     * posted to the UI thread so it works whichever thread makes the call. requireNonNull throws
     * if the fragment has no activity by then.
     */
    @Override
    public void onScanCompleted() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIToolKit.getInstance().showToastShort(getActivity(), "保存图片成功");
            }
        });
    }

    /**
     * Real-name items open the verification screen by route; every other code goes through the
     * generic jump.
     */
    private void handleClick(FuncItemBean item) {
        if (TextUtils.equals(item.code, "N_RealNameAuthentication")) {
            ARouter.getInstance()
                    .build("/auth/AccountVerifyHomeActivity")
                    .navigation();
        } else {
            doNormalJump(item);
        }
    }

    /**
     * 正常的跳转 直接调用 然后名字为传递过来的名字
     */
    private void doNormalJump(FuncItemBean funcItemBean) {
        // Copies the item into an IcityBean for ClickHelperUtil. Type codes map as 1 app, 2 web, 3
        // native, 4 news and 6 applet; any other code, such as 5, leaves the bean's type unset.
        // Unlike dealQr, appType is copied as given, and levelJson and hintJson are carried over.
        IcityBean icityBean = new IcityBean();
        int type = funcItemBean.type;
        if (type == 1) {
            icityBean.setType("app");
        } else if (type == 2) {
            icityBean.setType("web");
        } else if (type == 3) {
            icityBean.setType("native");
        } else if (type == 4) {
            icityBean.setType("news");
        } else if (type == 6) {
            icityBean.setType("applet");
        }
        icityBean.setCode(funcItemBean.code);
        icityBean.setGotoUrl(funcItemBean.goToUrl);
        icityBean.setIsShare(funcItemBean.isShare);
        icityBean.setLevel(funcItemBean.level);
        icityBean.setName(funcItemBean.title);
        icityBean.setDescription(funcItemBean.description);
        icityBean.setId(funcItemBean.id);
        icityBean.setImgUrl(funcItemBean.imageUrl);
        icityBean.setShareUrl(funcItemBean.shareUrl);
        icityBean.setFromPage("我的页面");
        icityBean.isSupportShortcut=funcItemBean.isSupportShortcut;
        icityBean.setSecurity(funcItemBean.security);
        icityBean.isShowTopTitle=funcItemBean.isShowTopTitle;
        icityBean.appType=funcItemBean.appType;
        icityBean.appletId=funcItemBean.appletId;
        icityBean.path=funcItemBean.path;
        icityBean.tag=funcItemBean.tag;
        icityBean.levelJson=funcItemBean.levelJson;
        icityBean.hintJson=funcItemBean.hintJson;
        ClickHelperUtil.getInstance().doJump(icityBean,false);
    }

    /**
     * The first call builds, wires and shows the popup. Later calls refresh the QR image and title
     * and then toggle the popup. isPopShowing tracks whether it is open, because a dismiss by an
     * outside touch reaches only the dismiss listener and not this method.
     */
    private void showOrHidderFooter() {
        // The share instance is fetched and the listener set on every call, so mSharedUtil is
        // ready before any share button in the popup can be tapped.
        mSharedUtil = SharedUtil.getInstance(getActivity());
        mSharedUtil.setOnSharedListener(this);
        if (mFooterPopup == null) {
            mFooterPopup = new BasePopupWindow();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_layout_user_footer_popup, null);
            initFooterView(view);
            // On creation only the logged-in QR code and title are applied; otherwise the layout's
            // own image and text stay.
            if (isUserQrCodeSet) {
                mIvPopUp.setImageBitmap(qrBitmap);
                mTvPopupTitle.setText(R.string.user_center_userprofile_popup_login_tip);
            }
            mFooterPopup.setContentView(view);
            mFooterPopup.setOutsideTouchable(true);
            mFooterPopup.setFocusable(true);
            mFooterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mFooterPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Dark mode is applied before each show, so a theme change between openings is picked
            // up.
            mFooterPopup.setDark(view, SpHelper.getInstance().isDarkMode());
            mFooterPopup.showAtLocation(mViewMain, Gravity.BOTTOM, 0, 0);
            // Outside touches and the back key dismiss the focusable popup without passing through
            // this class, so the listener keeps isPopShowing and the status bar in step.
            mFooterPopup.setOnDismissListener(() -> {
                isPopShowing = false;
                changeStatusBarByPopWindow();
            });
            isPopShowing = true;
        } else {
            if (isUserQrCodeSet) {
                mIvPopUp.setImageBitmap(qrBitmap);
                mTvPopupTitle.setText(R.string.user_center_userprofile_popup_login_tip);
            } else {
                mIvPopUp.setImageResource(R.drawable.icity_qrcode);
                mTvPopupTitle.setText(R.string.user_center_userprofile_popup_unlogin_tip);
            }
            if (isPopShowing) {
                isPopShowing = false;
                mFooterPopup.dismiss();
            } else {
                isPopShowing = true;
                mFooterPopup.setDark(mFooterPopup.getContentView(), SpHelper.getInstance().isDarkMode());
                mFooterPopup.showAtLocation(mViewMain, Gravity.BOTTOM, 0, 0);
            }
        }
        // Runs after the show or dismiss, so the status bar matches the new value of isPopShowing.
        changeStatusBarByPopWindow();
    }

    /**
     * Share popup state: mFooterPopup is built once by showOrHidderFooter. mViewMain is the anchor
     * for both popups. mLlPopupImgContainer is the view rendered into shareBitmap.
     */
    private BasePopupWindow mFooterPopup;
    private View mViewMain;
    private TextView mTvPopupTitle;
    private LinearLayout mLlPopupImgContainer;
    private boolean isPopShowing;
    private ImageView mIvPopUp;

    /**
     * Registers this fragment for the backdrop and for each share and save button, so those taps
     * arrive in onClick. It also keeps the image, title and container views that later toggles
     * update.
     */
    private void initFooterView(View view) {
        view.findViewById(R.id.ll_popup_main).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.ll_qq).setOnClickListener(this);
        view.findViewById(R.id.ll_qq_space).setOnClickListener(this);
        view.findViewById(R.id.ll_load).setOnClickListener(this);
        mIvPopUp = view.findViewById(R.id.iv_popup_qrcode);
        mTvPopupTitle = view.findViewById(R.id.tv_popup_title);
        mLlPopupImgContainer = view.findViewById(R.id.ll_img_container);
    }

    /**
     * Tints the status bar with translucent black while the popup covers the screen, and restores
     * the page's normal bar once it is closed.
     */
    private void changeStatusBarByPopWindow() {
        if (isPopShowing) {
            StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_B3000000));
        } else {
            StatusBarUtil.clearColorSetting(getFrgmActivity());
            StatusBarUtil.setStatusBar(0.0, getFrgmActivity());
            StatusBarUtil.setStatuBarTheme(getFrgmActivity(), "0");
        }
    }

    /**
     * The presenter and the login watcher are set up before any view exists; the watcher is
     * removed again in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userProfilePresenter = new MinePresenter(this);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.user_center_fragment_mine, container, false);
        return rootView;
    }

    /**
     * The order matters: initView binds the views that the module callback started by initData
     * will fill.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        initView(view);
        initData();
    }

    /**
     * Binds the views and sends header taps to onClick. When the user is already logged in, the
     * cached user info fills the header at once, before the network result arrives.
     */
    private void initView(View view) {
        mViewMain = view.findViewById(R.id.ll_main);
        userProfileSwipeRefreshLayout = (ICitySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_user_profile);
        userProfileSwipeRefreshLayout.setPullRefreshListener(this);
        view.findViewById(R.id.linear_layout_user_avatar).setOnClickListener(this);
        userAvatarImageView = (ImageView) view.findViewById(R.id.image_view_user_avatar);
        userNameTextView = (TextView) view.findViewById(R.id.text_view_user_name);
        medalImageView = (ImageView) view.findViewById(R.id.image_view_medal);
        userAccountTextView = (TextView) view.findViewById(R.id.text_view_user_account);
        userLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_user_profile);
        mRlvContent = (RecyclerView) view.findViewById(R.id.rlv_content);
        mRlvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        qrCodeImageView = (ImageView) view.findViewById(R.id.img_qr);
        mIvSetting = view.findViewById(R.id.iv_setting);
        mIvSetting.setOnClickListener(this);
        medalImageView.setOnClickListener(this);
        userAvatarImageView.setOnClickListener(this);
        userNameTextView.setOnClickListener(this);
        userAccountTextView.setOnClickListener(this);
        userLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_user_profile);
        userLayout.setVisibility(View.VISIBLE);
        userLayout.setOnClickListener(null);
        mIvRealNameFlag = view.findViewById(R.id.iv_realname_flag);
        if (LoginUtil.getInstance().isLogin()) {
            showLocalDataOfUser(SpHelper.getInstance().getUserInfoBean());
        }
    }

    /**
     * Called on each onResume, so the real-name badge follows the cached user info after the user
     * returns from other screens.
     */
    private void setRealNameFlagState() {
        if (LoginUtil.getInstance().isLogin()) {
            mIvRealNameFlag.setVisibility(SpHelper.getInstance().getUserInfoBean().isAuthenticate() ? View.VISIBLE : View.GONE);
        } else {
            mIvRealNameFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the toolbar below the status bar and grows the header by the same height. For
     * example, with a 72 px status bar and DeviceUtil.dpTopx returning 420 for 140, the header
     * becomes 492 px tall.
     */
    private void initTitleBar(View view) {
        int statusHeight = StatusBarUtil.getStatusBarHeight(getFrgmActivity());
        ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.toolbar).getLayoutParams()).topMargin = statusHeight;
        view.findViewById(R.id.ll_mine_top).getLayoutParams().height = DeviceUtil.dpTopx(getFrgmActivity(), 140) + statusHeight;
    }

    /**
     * Shows the progress dialog, which onGetModulesInfo hides when the module config arrives.
     */
    private void initData() {
        showProgressDialog();
        userProfilePresenter.getModulesInfo();
    }

    /**
     * One handler serves the header, the medal, the share popup buttons and the settings icon.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.linear_layout_user_avatar
                || viewId == R.id.image_view_user_avatar
                || viewId == R.id.text_view_user_name
                || viewId == R.id.relative_layout_user_profile
                || viewId == R.id.text_view_user_account) {
            // Logged-in users open the profile editor for a result. Others get quick login or the
            // password screen, the same fallback the card row uses.
            if (LoginUtil.getInstance().isLogin()) {
                Intent intent = new Intent(getContext(), UserInfoEditActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                CountlyUtil.getInstance().markTimeStamp("mine_personalInformationClicked", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            } else {
                // The dialog shown here is hidden by onPause or onResume as the login screen comes
                // and goes.
                showProgressDialog();

                LoginStateEngine instance = LoginStateEngine.getInstance(getFrgmActivity());
                if (instance.isQuickLoginEnable()) {
                    instance.doQuickLogin();
                } else {
                    Intent intent = new Intent(getFrgmActivity(), LoginRegisterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("login", "login_pwd");
                    startActivity(intent);
                }
            }
        } else if (viewId == R.id.image_view_medal) {//勋章点击
            // The medal popup exists only after showPersonalDataOfUser has received at least one
            // medal.
            if (mMedalPopup != null) {
                CountlyUtil.getInstance().markPointWithoutMap("创世勋章");
                mMedalPopup.setDark(mMedalPopup.getContentView(), SpHelper.getInstance().isDarkMode());
                mMedalPopup.showAtLocation(mViewMain, Gravity.BOTTOM, 0, 0);
            }
        } else if (viewId == R.id.img_close) {
            if (mMedalPopup != null && mMedalPopup.isShowing()) {
                mMedalPopup.dismiss();
            }
        } else if (viewId == R.id.ll_popup_main) {
            // Only the popup layout registers this id, so mFooterPopup is already built when this
            // branch runs.
            isPopShowing = false;
            mFooterPopup.dismiss();
        } else if (viewId == R.id.ll_wechat) {//微信点击
            // Each share button dismisses the popup first. It then shares the rendered QR card, or
            // the bundled drawable when no invite code has been set.
            if (mFooterPopup != null && mFooterPopup.isShowing()) {
                mFooterPopup.dismiss();
            }
            if (isUserQrCodeSet) {
                // shareBitmap is rendered once from the popup container and reused until
                // setUpUserInviteQrCode clears it for a new code. The container must already be
                // laid out, because Bitmap.createBitmap rejects a zero width or height.
                shareBitmap = shareBitmap == null ? createViewBitmap(mLlPopupImgContainer) : shareBitmap;
                mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN, shareBitmap);
            } else {
                mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN, R.drawable.user_popup_qrcode);
            }
        } else if (viewId == R.id.ll_wechat_circle) {//微信圈点击
            if (mFooterPopup != null && mFooterPopup.isShowing()) {
                mFooterPopup.dismiss();
            }
            if (isUserQrCodeSet) {
                shareBitmap = shareBitmap == null ? createViewBitmap(mLlPopupImgContainer) : shareBitmap;
                mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN_CIRCLE, shareBitmap);
            } else {
                mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN_CIRCLE, R.drawable.user_popup_qrcode);
            }
        } else if (viewId == R.id.ll_qq) { //qq点击
            if (mFooterPopup != null && mFooterPopup.isShowing()) {
                mFooterPopup.dismiss();
            }
            if (isUserQrCodeSet) {
                shareBitmap = shareBitmap == null ? createViewBitmap(mLlPopupImgContainer) : shareBitmap;
                mSharedUtil.imgShare(SHARE_MEDIA.QQ, shareBitmap);
            } else {
                mSharedUtil.imgShare(SHARE_MEDIA.QQ, R.drawable.user_popup_qrcode);
            }
        } else if (viewId == R.id.ll_qq_space) { //qq空间点击
            if (mFooterPopup != null && mFooterPopup.isShowing()) {
                mFooterPopup.dismiss();
            }
            if (isUserQrCodeSet) {
                shareBitmap = shareBitmap == null ? createViewBitmap(mLlPopupImgContainer) : shareBitmap;
                mSharedUtil.imgShare(SHARE_MEDIA.QZONE, shareBitmap);
            } else {
                mSharedUtil.imgShare(SHARE_MEDIA.QZONE, R.drawable.user_popup_qrcode);
            }
        } else if (viewId == R.id.ll_load) {//下载到本地
            // Saving goes ahead only when PermissionUtils reports that the permission is held.
            if (PermissionUtils.getPermission(getActivity(), REQUEST_GET_READ_WRITE, PermissionUtils.GET_READ_WRITE)) {
                if (mFooterPopup != null && mFooterPopup.isShowing()) {
                    mFooterPopup.dismiss();
                }
                loadImg2Local();
            }
        } else if (viewId == R.id.iv_setting) {
            ARouter.getInstance().build("/setting/SettingNewActivity").navigation();
        }
    }

    /**
     * shareBitmap caches the rendered share image; null means the image is rendered again on the
     * next share or save.
     */
    private SharedUtil mSharedUtil;
    private Bitmap shareBitmap;

    //创建分享bitmap
    private Bitmap createViewBitmap(View v) {
        // Draws the view at its current laid-out size into an ARGB_8888 bitmap, so the image
        // matches what the popup shows.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Logged-in users save the rendered QR card; otherwise the bundled QR drawable is decoded. Any
     * exception thrown while saving shows a failure toast.
     */
    private void loadImg2Local() {
        Bitmap bitmap;
        if (isUserQrCodeSet) {
            shareBitmap = shareBitmap == null ? createViewBitmap(mLlPopupImgContainer) : shareBitmap;
            bitmap = shareBitmap;
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_popup_qrcode);

        }
        try {
            saveBmp2Gallery(getActivity(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            UIToolKit.getInstance().showToastShort(getActivity(), "保存图片失败");
        }
    }

    /**
     * On Android Q and later the file is written straight away. Below Q, WRITE_EXTERNAL_STORAGE is
     * needed first; when it is missing, this only requests it with code 9988 and saves nothing, so
     * the user has to tap save again.
     */
    public void saveBmp2Gallery(Context context, Bitmap bmp) throws Exception {
        // 首先保存图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBitmapFile(context, bmp);
        } else {
            if (ContextCompat.checkSelfPermission(getFrgmActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getFrgmActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9988);
            } else {
                saveBitmapFile(context, bmp);
            }
        }
    }

    private void saveBitmapFile(Context context, Bitmap bitmap) {
        String savePath;
        File filePic = null;
        // The file name is the current time in milliseconds under DCIM. A save in the same
        // millisecond reuses the name, and the exists check deletes the older file first.
        savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator +
                System.currentTimeMillis() + ".png";
        FileOutputStream fos = null;
        try {
            filePic = new File(savePath);
            if (filePic.exists()) {
                filePic.delete();
            }
            fos = new FileOutputStream(filePic);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.getStackTrace();
            UIToolKit.getInstance().showToastShort(getActivity(), "保存图片失败");
            return;
        } finally {
            // The stream is flushed and closed whether or not compress succeeded; on failure, the
            // return above still skips the gallery step.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Passing this as ISavePic makes onScanCompleted show the success toast.
        CommonUtil.getInstance().makePhotoAppearInGallery(context, filePic, this);
    }

    @Override
    public void onRefresh() {
        isLoadSuccess = false;
        userProfilePresenter.getModulesInfo();
    }

    /**
     * Hides any dialog left over from a login or edit screen and refreshes the real-name badge. A
     * pending update reload comes first; otherwise, with a sign item present and the page visible,
     * only app personal data is refreshed. The duration event starts on every resume and ends in
     * onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideProgressDialog();
        setRealNameFlagState();
        if (userProfilePresenter != null && isNeedUpdate) {
            isLoadSuccess = false;
            userProfilePresenter.getModulesInfo();
            isNeedUpdate = false;
        } else if (hasRedBagItem) {
            if (!isHidden) {
                userProfilePresenter.getPersonalDataOfApp();
            }

        }
        //开始计时
        CountlyUtil.getInstance().startEvent("Countly_MineDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止计时
        CountlyUtil.getInstance().endEvent("Countly_MineDuration", new ArrayMap<>());
    }


    /**
     * Three cases: login (true, false) resets the adapter's QR and fetches the invite code and
     * user data. After a profile edit (false, true) only the user data is fetched again. Logout
     * (false, false) restores the default header and drops the invite QR, so sharing falls back to
     * the bundled drawable.
     */
    private void loadUserDetail(boolean isLogin, boolean isHasSLC) {
        if (isLogin || isHasSLC) {
            if (isLogin) {
                if (mUserProfileAdapter != null) {
                    mUserProfileAdapter.resetQrCode();
                }
                userProfilePresenter.getUserInviteQrCode(); //获取用户二维码接口
            }
            userProfilePresenter.getPersonalDataOfUser();
        } else {
            userAvatarImageView.setImageResource(R.drawable.user_profile_avatar);
            userNameTextView.setText(getString(R.string.user_center_login_immediately));
            medalImageView.setVisibility(View.GONE);
            userAccountTextView.setVisibility(View.GONE);
            mIvRealNameFlag.setVisibility(View.GONE);
            isUserQrCodeSet = false;
            if (mUserProfileAdapter != null) {
                mUserProfileAdapter.resetQrCode();
            }
        }
    }

    /**
     * Uses the same reload rule as onResume, but the app-data refresh runs when the page becomes
     * visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        if (userProfilePresenter != null && isNeedUpdate) {
            isLoadSuccess = false;
            userProfilePresenter.getModulesInfo();
            isNeedUpdate = false;
        } else if (!hidden) {
            if (hasRedBagItem) {
                userProfilePresenter.getPersonalDataOfApp();
            }
        }
    }

    @Override
    public void onGetModulesInfo(boolean userCenterModuleOK, ArrayList<ModuleInfoBean> moduleInfos) {
        hideProgressDialog();
        if (isLoadSuccess) {
            return;
        }
        cancelRefresh();
        if (userCenterModuleOK) {
            isLoadSuccess = true;
            dealWithModuleVisibility(moduleInfos);
        } else {
            initUserCard(false, null);
        }
    }

    /**
     * Called for every applied result, so the pull-refresh spinner also stops when loading fails.
     */
    private void cancelRefresh() {
        if (userProfileSwipeRefreshLayout.isRefreshing()) {
            userProfileSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * isMyCard is set by the card-row tap and titles the license jump. isUserQrCodeSet and
     * qrBitmap hold the invite QR made by setUpUserInviteQrCode and choose the popup and share
     * images.
     */
    private boolean isMyCard;
    private boolean isUserQrCodeSet;
    private Bitmap qrBitmap;

    /**
     * Builds typeList parallel to moduleInfos, so indexOf on a type gives the matching module;
     * when a type appears twice, the first one wins. The steps run in order: header data, user
     * card, function list (which creates the adapter), then the QR row appended to that adapter. A
     * null list changes nothing.
     */
    private void dealWithModuleVisibility(ArrayList<ModuleInfoBean> moduleInfos) {
        if (moduleInfos != null) {
            int size = moduleInfos.size();
            List<String> typeList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                typeList.add(moduleInfos.get(i).getModuleType());
            }
            if (typeList.contains("selfInfo")) {
                initUserInfoView();
            }
            if (typeList.contains("mineModule")) {
                try {
                    // A parse failure leaves the user card untouched, and the later modules are
                    // still handled.
                    JSONArray mineModuleArray = new JSONArray(moduleInfos.get(typeList.indexOf("mineModule")).getValue());
                    ArrayList<FuncItemBean> funcItemBeans = new ArrayList<>(mineModuleArray.length());
                    for (int i = 0; i < mineModuleArray.length(); i++) {
                        funcItemBeans.add(new FuncItemBean(mineModuleArray.optJSONObject(i)));
                    }
                    initUserCard(true, funcItemBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                initUserCard(false, null);
            }
            if (typeList.contains("funcModule")) {
                try {
                    JSONArray funcModuleArray = new JSONArray(moduleInfos.get(typeList.indexOf("funcModule")).getValue());
                    ArrayList<FuncItemBean> funcItemBeans = new ArrayList<>(funcModuleArray.length());
                    for (int i = 0; i < funcModuleArray.length(); i++) {
                        FuncItemBean item = new FuncItemBean(funcModuleArray.optJSONObject(i));
                        //功能模块中不显示钱包
                        if(!"钱包".equals(item.name)){
                            funcItemBeans.add(item);
                        }
                    }
                    // Runs before the QRCode branch, which appends to the adapter created here.
                    preInitFuncView(funcItemBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (typeList.contains("QRCode")) {
                Object moduleDetail = ModuleInfoBean.getModuleDetail(moduleInfos.get(typeList.indexOf("QRCode")));
                if (moduleDetail instanceof QrCodeBean) {
                    initFuncOrQrCodeView(true);
                } else {
                    initFuncOrQrCodeView(true);
                }
            } else {
                initFuncOrQrCodeView(false);
            }
        }
    }

    /**
     * With hasQr, the first mineModule item's image is loaded and taps route through dealQr; an
     * empty list hides the image. Without it, the bundled QR image is used and taps open the QR
     * code route with the cached user data. Logged-out taps go to login in both cases.
     */
    private void initUserCard(boolean hasQr, final ArrayList<FuncItemBean> funcItemBeans) {
        //个人信息卡片
        if (hasQr) {
            if (funcItemBeans.size() > 0) {
                funcItemBean = (FuncItemBean) funcItemBeans.get(0);
                qrCodeImageView.setVisibility(View.VISIBLE);
                PictureUtils.loadPictureIntoViewAndDefaut(getFrgmActivity(), funcItemBean.getImageUrl(),
                        qrCodeImageView, R.drawable.user_center_qrcode, R.drawable.user_center_qrcode);
            } else {
                qrCodeImageView.setVisibility(View.GONE);
            }
        } else {
            qrCodeImageView.setVisibility(View.VISIBLE);
            qrCodeImageView.setImageResource(R.drawable.user_center_qrcode);
        }
        qrCodeImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
        if (LoginUtil.getInstance().isLogin()) {
            showProgressDialog();
            if (hasQr) {
                dealQr(funcItemBean);
            } else {
                ARouter.getInstance()
                        .build("/cert/QRCodeActivity")
                        .withBoolean("isNeed", false)
                        .withString("imgpath", SpHelper.getInstance().getUserInfoBean().getImgUrl())
                        .withString("nickname", SpHelper.getInstance().getUserInfoBean().getNickName())
                        .navigation();
            }

        } else {
            ClickHelperUtil.getInstance()
                    .doJumpNative("/login/LoginActivity");
        }
            }
        });
        qrCodeImageView.setVisibility(View.GONE);
    }

    /**
     * 处理二维码 点击的跳转
     */
    private void dealQr(FuncItemBean funcItemBean) {
        // Null means no mineModule item was kept, so the tap does nothing.
        if (funcItemBean == null) {
            return;
        }
        // Same mapping as doNormalJump, except that appType comes from type (-1 gives thirdParty,
        // anything else internal) and levelJson and hintJson are not copied. For example, type 2
        // yields type web with appType internal.
        IcityBean icityBean = new IcityBean();
        int type = funcItemBean.type;
        if (type == 1) {
            icityBean.setType("app");
        } else if (type == 2) {
            icityBean.setType("web");
        } else if (type == 3) {
            icityBean.setType("native");
        } else if (type == 4) {
            icityBean.setType("news");
        } else if (type == 6) {
            icityBean.setType("applet");
        }
        icityBean.setCode(funcItemBean.code);
        icityBean.setGotoUrl(funcItemBean.goToUrl);
        icityBean.setIsShare(funcItemBean.isShare);
        icityBean.setLevel(funcItemBean.level);
        icityBean.setName(funcItemBean.title);
        icityBean.setDescription(funcItemBean.description);
        icityBean.setId(funcItemBean.id);
        icityBean.setImgUrl(funcItemBean.imageUrl);
        icityBean.setShareUrl(funcItemBean.shareUrl);
        icityBean.setFromPage("我的页面");
        icityBean.isSupportShortcut=funcItemBean.isSupportShortcut;
        icityBean.setSecurity(funcItemBean.security);
        icityBean.isShowTopTitle=funcItemBean.isShowTopTitle;
        icityBean.appType=type==-1?"thirdParty":"internal";
        icityBean.appletId=funcItemBean.appletId;
        icityBean.path=funcItemBean.path;
        icityBean.tag=funcItemBean.tag;
        ClickHelperUtil.getInstance().doJump(icityBean,false);
    }


    @Override
    public void onPause() {
        // Hides any open dialog when the page is left.
        super.onPause();
        hideProgressDialog();
    }

    /**
     * When the QR module exists, a placeholder item with type -1 is appended, creating an empty
     * adapter if no function module made one, and the invite code is fetched for logged-in users.
     * The list is shown either way; with no adapter yet, setAdapter receives null.
     */
    private void initFuncOrQrCodeView(boolean isHasSlc) {
        if (isHasSlc) {
            FuncItemBean slcItem = new FuncItemBean();
            slcItem.type = -1;
            if (mUserProfileAdapter == null) {
                mUserProfileAdapter = new UserProfile435Adapter(new ArrayList<>(), onItemClickListener);
            }
            mUserProfileAdapter.appendData(slcItem);
            if (LoginUtil.getInstance().isLogin()) {
                userProfilePresenter.getUserInviteQrCode(); //获取用户二维码接口
            }
        }
        mRlvContent.setVisibility(View.VISIBLE);
        mRlvContent.setAdapter(mUserProfileAdapter);
    }


    private void initUserInfoView() {//个人信息展示
        if (LoginUtil.getInstance().isLogin()) {//获取用户信息
            userProfilePresenter.getPersonalDataOfUser();
        }
    }

    /**
     * Replaces any previous adapter, so a reload starts from the new items only. A sign item sets
     * hasRedBagItem and fetches app data right away.
     */
    private void preInitFuncView(ArrayList<FuncItemBean> item) {
        mRlvContent = (RecyclerView) rootView.findViewById(R.id.rlv_content);
        mRlvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUserProfileAdapter = new UserProfile435Adapter(item, onItemClickListener);
        if (hasTargetItem(item, ALIAS_CODE_SIGN_IN)) {
            hasRedBagItem = true;
            userProfilePresenter.getPersonalDataOfApp();
        }
    }

    /**
     * Linear scan that returns on the first item whose alias equals the target exactly.
     */
    private boolean hasTargetItem(ArrayList<FuncItemBean> item, String item_index) {
        for (int i = 0; i < item.size(); i++) {
            if (item.get(i).getAlias().equals(item_index)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showPersonalDataOfUser(boolean is200, UserPersonalBean userPersonalBean) {
        hideProgressDialog();
        if (is200) {
            showPersonalDataOfUser(userPersonalBean);
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), "获取用户个人信息失败");
        }
    }

    /**
     * Fills the header from cached user info. isAuthenticate decides whether the bean is cast to
     * AuthUserInfoBean or LoginUserInfoBean, so the cached object must be of the matching type. A
     * null bean leaves the header unchanged.
     */
    private void showLocalDataOfUser(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            if (!TextUtils.isEmpty(userInfoBean.imgUrl)) {
                PictureUtils.loadCircleCropIntoView(getActivity(), userInfoBean.imgUrl, userAvatarImageView, R.drawable.user_profile_avatar);
            } else {
                userAvatarImageView.setImageResource(R.drawable.user_profile_avatar);
            }
            if (userInfoBean.isAuthenticate()) {
                userAccountTextView.setVisibility(View.VISIBLE);
                userNameTextView.setText(userInfoBean.getNickName());
                userAccountTextView.setText(String.format("城市号：%s", ((AuthUserInfoBean) userInfoBean).getCityAccount()));
                mIvRealNameFlag.setVisibility(View.VISIBLE);
            } else {
                userAccountTextView.setVisibility(View.VISIBLE);
                userNameTextView.setText(userInfoBean.getNickName());
                userAccountTextView.setText(String.format("城市号：%s", ((LoginUserInfoBean) userInfoBean).getCityAccount()));
                mIvRealNameFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Latest profile from the server; the medal popup and the cert routes in onOpenLicenseGet read
     * it, and fall back to cached info while it is null.
     */
    private UserPersonalBean userPersonalBean;

    /**
     * Stores the bean before medalPopInit runs, because that method reads the bean's first medal.
     * The returned fields are written back into the cached user info, so showLocalDataOfUser and
     * other readers see them; authenticated users also get sex and both real-name check fields.
     */
    private void showPersonalDataOfUser(UserPersonalBean userPersonalBean) {
        if (userPersonalBean != null) {
            this.userPersonalBean = userPersonalBean;
            if (!TextUtils.isEmpty(userPersonalBean.imgUrl)) {
                PictureUtils.loadCircleCropIntoView(getActivity(), userPersonalBean.imgUrl, userAvatarImageView, R.drawable.user_profile_avatar);
            } else {
                userAvatarImageView.setImageResource(R.drawable.user_profile_avatar);
            }
            if (userPersonalBean.medals != null && userPersonalBean.medals.size() > 0) {

                medalImageView.setVisibility(View.VISIBLE);
                medalPopInit(userPersonalBean.medals.get(0));
                PictureUtils.loadPictureIntoView(getActivity(), userPersonalBean.medals.get(0).getMedalPicUrl(), medalImageView, R.drawable.feedback_list_default);
            } else {
                medalImageView.setVisibility(View.GONE);
            }
            userAccountTextView.setVisibility(View.VISIBLE);
            userNameTextView.setText(userPersonalBean.nickName);
            userAccountTextView.setText(String.format("城市号：%s", userPersonalBean.cityAccount));
            UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
            if (userInfoBean instanceof AuthUserInfoBean) {
                AuthUserInfoBean authUserInfoBean = (AuthUserInfoBean) userInfoBean;
                authUserInfoBean.setNickName(userPersonalBean.nickName);
                authUserInfoBean.setSex(userPersonalBean.sex);
                authUserInfoBean.setImgUrl(userPersonalBean.imgUrl);
                authUserInfoBean.setCityAccount(userPersonalBean.cityAccount);
                authUserInfoBean.faceRealNameCheck = userPersonalBean.faceRealNameCheck;
                authUserInfoBean.phoneRealNameCheck = userPersonalBean.phoneRealNameCheck;

                SpHelper.getInstance().refreshUserInfo(authUserInfoBean);
                mIvRealNameFlag.setVisibility(View.VISIBLE);
            } else if (userInfoBean instanceof LoginUserInfoBean) {
                LoginUserInfoBean loginUserInfoBean = (LoginUserInfoBean) userInfoBean;
                loginUserInfoBean.setNickName(userPersonalBean.nickName);
                loginUserInfoBean.setImgUrl(userPersonalBean.imgUrl);
                loginUserInfoBean.setCityAccount(userPersonalBean.cityAccount);

                SpHelper.getInstance().refreshUserInfo(loginUserInfoBean);
                mIvRealNameFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built once from a medal and reused for every later tap on the medal.
     */
    private BasePopupWindow mMedalPopup;

    /**
     * 勋章数据初始化
     */
    private void medalPopInit(MedalBean medal) {
        // A null medal is logged and skipped, which leaves the popup unbuilt.
        if (medal == null) {
            LogProxy.d(TAG, "参数传递错误，medal is null");
            return;
        }
        // Created only the first time, so the name, description and image keep the first medal
        // seen even if later profiles differ.
        if (mMedalPopup == null) {
            mMedalPopup = new BasePopupWindow();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_layout_medal_popup, null);
            view.findViewById(R.id.img_close).setOnClickListener(this);
            TextView txtName = (TextView) view.findViewById(R.id.txt_medal_name);
            txtName.setText(medal.getMedalName());
            TextView txtDesc = (TextView) view.findViewById(R.id.txt_medal_desc);
            txtDesc.setText(medal.getMedalDescription());
            ImageView imgView = (ImageView) view.findViewById(R.id.image_view_medal_big);
            PictureUtils.loadPictureIntoView(getActivity(), userPersonalBean.medals.get(0).getMedalPicUrl(), imgView, R.drawable.feedback_list_default);
            mMedalPopup.setContentView(view);
            mMedalPopup.setOutsideTouchable(true);
            mMedalPopup.setFocusable(true);
            mMedalPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mMedalPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void showPersonalDataOfApp(boolean is200, AppPersonalBean appPersonalBean) {
        hideProgressDialog();
        if (is200 && appPersonalBean != null) {
            mUserProfileAdapter.setOperationData(appPersonalBean);
        }
    }

    @Override
    public void onGetUserInviteQrCode(boolean isOk, String data) {//设置邀请二维码
        if (isOk) {
            setUpUserInviteQrCode(data);
        }
    }

    /**
     * Returns without change when StringUtil.isValidate(data) is true or the user is logged out.
     * Otherwise it builds a square QR image, dp_540px on each side, with the bundled logo, clears
     * shareBitmap so the next share renders the new code, and marks the code as set. An exception
     * keeps the previous state.
     */
    private void setUpUserInviteQrCode(String data) {
        if (StringUtil.isValidate(data) || (!LoginUtil.getInstance().isLogin())) {
            return;
        }
        try {
            qrBitmap = CodeUtils.createImage(data, getResources().getDimensionPixelOffset(R.dimen.dp_540px), getResources().getDimensionPixelOffset(R.dimen.dp_540px), BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo));
            shareBitmap = null;
            isUserQrCodeSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "1" and "0" for isopenLicense lead anywhere; any other value does nothing. The cert
     * routes read userPersonalBean, or the cached user info while it is not yet set.
     */
    @Override
    public void onOpenLicenseGet(String isopenLicense, String code, String passwordDate) {
        if (!StringUtil.isValidate(isopenLicense)) {
            if (TextUtils.equals("1", isopenLicense)) {
                // A code that passes this check is opened as a level-2 app with screenshots
                // forbidden.
                if (!StringUtil.isValidate(code)) {
                    IcityBean bean = new IcityBean();
                    bean.setLevel(2);
                    bean.setGotoUrl(code);
                    bean.setType("app");
                    bean.setSecurity("normal");
                    bean.setIsScreenShot(FORBID_SCREEN_SHOT);
                    if (isMyCard) {
                        bean.setName("我的证件");
                    }
                    // When passwordDate is "1", the bean travels as a parcel through
                    // CheckPwdActivity, so the password check comes before the jump; otherwise the
                    // jump happens directly.
                    if ("1".equals(passwordDate)) {

                        Intent mIntent = new Intent();
                        mIntent.setClass(Objects.requireNonNull(getActivity()), CheckPwdActivity.class);
                        mIntent.putExtra("title", "验证身份");
                        //传入登录密码校验类型
                        mIntent.putExtra("type", "type_pwd_4_nothing");

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("icityBean", bean);
                        mIntent.putExtras(bundle);
                        getActivity().startActivity(mIntent);
                    } else {
                        ClickHelperUtil.getInstance().doJump(bean, false);
                    }
                } else {
                    // Without a usable code, the combined QR and cert screen opens. isNeed here
                    // reduces to passwordDate being "1", since isopenLicense is already "1" on
                    // this path.
                    ARouter.getInstance()
                            .build("/cert/QRCodeAndCertActivity")
                            .withBoolean("isNeed", "1".equals(isopenLicense) && "1".equals(passwordDate))
                            .withString("imgpath", userPersonalBean != null ? userPersonalBean.imgUrl : SpHelper.getInstance().getUserInfoBean().getImgUrl())
                            .withString("nickname", userPersonalBean != null ? userPersonalBean.nickName : SpHelper.getInstance().getUserInfoBean().getNickName())
                            .navigation(getContext());
                }
            } else if (TextUtils.equals("0", isopenLicense)) {//是否开启证件状态 1=开启，0=不开启（false）
                ARouter.getInstance()
                        .build("/cert/QRCodeActivity")
                        .withBoolean("isNeed", false)
                        .withString("imgpath", userPersonalBean != null ? userPersonalBean.imgUrl : SpHelper.getInstance().getUserInfoBean().getImgUrl())
                        .withString("nickname", userPersonalBean != null ? userPersonalBean.nickName : SpHelper.getInstance().getUserInfoBean().getNickName())
                        .navigation(getContext());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == UserInfoEditActivity.RES_DATA_CHANGED) {
                    loadUserDetail(false, true);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void showRedPoint(boolean isShow) {
        if (mUserProfileAdapter != null) {
            mUserProfileAdapter.setIsShowRedPoint(isShow);
        }
    }

    @Override
    public void updateMine() {
        LogProxy.d(TAG, "updateMine");
        isNeedUpdate = true;
    }

    @Override
    public void onCheckIfForeignerVerifyResult(boolean isNotShow, String imgUrl) {
        this.isUserNotForeignerVerify = isNotShow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }
}
