package com.caldanor.comp_user_center.userinfo.contract;

import android.content.Context;
import android.content.Intent;

import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.UserInfoEditBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;

/**
 * View and Presenter pair for the user-info edit screen. Each Presenter request reports back
 * through its matching View callback, with the success flag passed first.
 */
public interface UserInfoEditContract {

    /**
     * Callbacks follow a pattern: a boolean result first, then the payload or message. The payload
     * may be meaningless when result is false.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 设置获取信息
         *
         * @param bean
         */
        void setUserInfo(UserInfoEditBean bean);

        /**
         * 显示选择框
         */
        void selectUserpic();

        /**
         * 显示更新结果
         *
         * @param result
         */
        void onUpdateFinished(boolean result);

        /**
         * 初始化视图
         */
        void initView();

        /**
         * 初始化标题
         */
        void initTitle();

        /**
         * 更新头像后的操作
         *
         * @param url
         */
        void onUpdateUserPhoto(String url);


        /**
         * 保存支付宝信息后的处理
         *
         * @param result
         * @param alipayInfo
         * @param msg
         */
        void onSaveAlipayInfo(boolean result, WalletInfoBean alipayInfo, String msg);

        /**
         * 获取授权码后的处理
         *
         * @param result
         * @param msg
         */
        void onGetAliPayInfo(boolean result, AlipayInfo alipayInfo, String msg);

        /**
         * 获取支付宝授权状态后的处理
         *
         * @param aliPayBinded
         * @param hasWalletPassword
         * @param canClick
         */
        void onGetAliPayStatus(boolean aliPayBinded, boolean hasWalletPassword, boolean canClick);

        /**
         * 支付宝授权
         *
         * @param result
         * @param msg
         */
        void onAuthResult(boolean result, AuthResult msg);

        /**
         * 解绑支付宝
         *
         * @param result
         * @param msg
         */
        void onUnbindAlipay(boolean result, String msg);

        /**
         * 绑定微信成功后的处理
         *
         * @param result  微信绑定是否成功
         * @param wechatMsg 微信信息
         */
        void onBindWechat(boolean result, String wechatMsg);

        /**
         * 获取上下文
         *
         * @return
         */
        Context getContext();

        /**
         * 获取个人信息
         *
         * @param result
         */
        void showPersonalDataOfUser(boolean result, UserPersonalBean personalInfo, boolean isSettedSecret);


        /**
         * 获取个人信息
         *
         * @param result
         */
        void showPersonalDataOfApp(boolean result, AppPersonalBean personalInfo);

        /**
         * 修改微信结果
         *
         * @param result
         */
        void onUpdateWechat(boolean result);

        /**
         * 是否设置密码
         *
         * @param result
         */
        void settedSecret(boolean result, String phone);

        /**
         * 解绑微信
         *
         * @param result
         */
        void onUnBindWechat(boolean result);
    }

    /**
     * onBindedWechat is overloaded. The boolean form reports whether a WeChat account is already
     * bound. The no-argument form runs after a bind finishes. Keep both signatures when changing
     * either one.
     */
    interface Presenter extends BasePresenter<UserInfoEditContract.View> {

        /**
         * 更新性别
         *
         * @param gender
         */
        void updateSex(String gender);

        /**
         * 更新昵称
         *
         * @param nickName
         */
        void updateNickName(String nickName);

        /**
         * 更新头像
         *
         * @param filePath
         */
        void updateUserPhoto(String filePath);

        /**
         * 更新生日
         *
         * @param birth
         */
        void updateBrithday(String birth);

        /**
         * 将获得的图片path进行切割
         *
         * @param imagePath
         */
        void gotoClip(String imagePath);

        /**
         * 获取结果集
         *
         * @param requestCode
         * @param resultCode
         * @param data
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * 支付宝授权
         *
         * @param backBean
         */
        void authAliPay(AlipayInfo backBean);

        /**
         * 保存支付宝信息
         *
         * @param authCode
         */
        void saveAlipayInfo(final String authCode);

        /**
         * 获取支付宝信息
         */
        void getAlipayKeyInfo();

        /**
         * 获取支付宝授权状态
         */
        void getAliPayStatus();

        /**
         * 解绑支付宝
         *
         * @param password
         */
        void unbindAliPay(String password);

        /**
         * 获取用户信息
         */
        void getUserInfo();


        /**
         * 该用户是否绑定微信号
         */
        void onBindedWechat(boolean isBind);

        /**
         * 绑定微信后的处理
         */
        void onBindedWechat();

        /**
         * 绑定微信
         */
        void bindWechat(String openid, String name, String headimgurl, String unionId);


        /**
         * 获取应用个人数据
         */
        void getPersonalDataOfApp();

        /**
         * 更新微信
         */
        void updateWechat();

        /**
         * 解绑微信
         */
        void unbindWechat();


        /**
         * 是否设置密码
         */
        void isSettedSeceret();

        /**
         * 获取是否开通许可
         */
        void getIsOpenLicense();
    }
}
