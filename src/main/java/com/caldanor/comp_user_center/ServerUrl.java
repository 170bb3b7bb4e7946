package com.caldanor.comp_user_center;

/**
 * 类描述：数据的url接口
 */

public interface ServerUrl {

    //密码登录
    String PASSWORD_LOGIN = "https://portal.example:7443/usercenter/user/passWordLogin.v.2.0";

    //获取验证码
    String GET_CODE = "https://portal.example:7443/usercenter/user/getCode.v.2.0";

    //快速登录
    String QUICKLY_LOGIN = "https://portal.example:7443/usercenter/user/quicklyLogin.v.2.0";

    //一键登录
    String MOBILE_QUICK_LOGIN = "https://portal.example:7443/usercenter/oneClickLogin/oneClickLogin";

    //修改登录密码
    String CHANGE_PASSWORD = "https://portal.example:7443/usercenter/user/changePassword.v.2.0";

    //设置密码
    String SET_PASSWORD = "https://portal.example:7443/usercenter/user/setPwd";

    //重置密码
    String RESET_PASSWORD = "https://portal.example:7443/usercenter/user/reSetPassword.v.2.0";

    //重置手机号和密码
    String RESET_PASSWORD_AND_PHONE = "https://portal.example:7443/usercenter/user/resetPhoneNoAndPwd";

    //用户注册
    String PASS_WORD_REGISTER = "https://portal.example:7443/usercenter/userV21/passWordRegister";

    //修改用户头像
    String CHANGE_USER_HEAD_PORTRAIT = "https://portal.example:7443/usercenter/userV21/changeUserHeadPortrait";

    //修改用户昵称
    String CHANGE_NICK_NAME = "https://portal.example:7443/usercenter/userV21/changeNickName";

    //获取个人信息
    String GET_PERSONAL_DATA_OF_USER = "https://portal.example:7443/usercenter/user/getPersonalData.V.2.0";

    // 获取用户邀请码
    String GET_USER_INVITE_QRCODE = "https://portal.example:7443/usercenter/burialPoint/getIsShowQRCode";

    //获取个人信息
    String GET_PERSONAL_DATA_OF_APP = "https://portal.example:7443/operation/app/getPersonalData.V.2.0";

    //绑定城市账户
    String SET_CITY_ACCOUNT = "https://portal.example:7443/usercenter/user/setCityAccount.v.2.0";

    //根据城市账户获取手机号
    String GET_PHONE_BY__CITY = "https://portal.example:7443/usercenter/user/getMobilePhoneByCityAccount";

    //检测用户是否存在
    String CHECK_USER_EXIST = "https://portal.example:7443/usercenter/user/judgeUserIsExist";

    //微信一键绑定
    String MOBILE_QUICK_BIND = "https://portal.example:7443/usercenter/wechat/oneClickBind";

    //检测手机号
    String PHONE_CHECK = "https://portal.example:7443/usercenter/userV21/phoneCheck";

    //获取新手机号的验证码
    String GET_NEW_PHONE__CODE = "https://portal.example:7443/usercenter/user/getMsgCodeForCheckNewPhoneNo";

    //检测是否新用户
    String CHECK_USER_IS_NEW = "https://portal.example:7443/usercenter/user/checkUserIsNew.v.2.0";

    //检测验证码
    String CHECK_VERIFICATION_CODE = "https://portal.example:7443/usercenter/user/checkVerificationCode.v.2.0";

    //忘记密码　　通过短信验证码重置密码
    String CHANGE_PWD_BY_MSG_VERIFY_CODE = "https://portal.example:7443/usercenter/user/changePwdByMsgVerifyCode.v.2.0";

    //忘记密码　　校验验证码
    String CHECK_VERIFY_CODE_FOR_FIND_PWD_BY_MSG = "https://portal.example:7443/usercenter/user/checkVerifyCodeForFindPwdByMsg.v.2.0";

    //WX绑定已有账号
    String WECHAT_BIND = "https://portal.example:7443/usercenter/wechat/bind";

    //WX登录获取是否绑定
    String WECHAT_CHECK_BIND = "https://portal.example:7443/usercenter/wechat/isNeedBind";

    //注销接口   身份证方式
    String WITHDRAW_ID = "https://portal.example:7443/usercenter/cancellation/cancellationByIdCard";

    //注销接口  验证码方式
    String WITHDRAW_VERIFICATION_CODE = "https://portal.example:7443/usercenter/cancellation/cancellationByVerifyCode";

    //是否实名及绑定邮箱
    String ISNAMED_EMAILED = "https://portal.example:7443/usercenter/user/isUserRealNameAndBindingEmail";

    //绑定邮箱前校验密码
    String CHECK_PWD_FOR_BIND_EMAIL = "https://portal.example:7443/usercenter/user/checkPwdForBindEmail.v.2.0";

    //我的二维码是否需要密码
    String IS_OPEN_LICENSE = "https://portal.example:7443/usercenter/burialPoint/getMyQRCodeIfPwd";

    //首页拉取广告
    String IS_ADVERT_USER = "https://portal.example:7443/operation/app/isAdvertUser";

    //证照管理页面
    String POWER_MANAGER = "https://portal.example:7443/icity/apps/standards/license-manage/index.html";

    //银行卡校验
    String BACK_CARD_CHECK = "https://portal.example:7443/usercenter/user/bankCardCheck.v.2.0";

    //收货地址新增或编辑
    String ADDRESS_ADD_OR_EDIT = "https://portal.example:7443/operation/consigneeAddress/edit";

    //收货地址删除
    String ADDRESS_DELETE = "https://portal.example:7443/operation/consigneeAddress/remove";

    //收货地址列表
    String ADDRESS_LIST = "https://portal.example:7443/operation/consigneeAddress/getAddressesByCustId";

    //上传设备标识
    String UPDATE_IEMI = "https://portal.example:7443/usercenter/uniqueDevice/create ";

    //修改密码时校验身份信息
    String UPDATE_PSAAWORD_CHECK = "https://portal.example:7443/usercenter/user/checkAuthInfo";

    //钱包校验身份信息
    String UPDATE_WALLET_CHECK = "https://portal.example:7443/finance/wallet/checkAuthInfo";

    //钱包获取验证码
    String GET_VERIFY_CODE_FOR_WALLET = "https://portal.example:7443/finance/wallet/getVerifyCode";

    /**
     * 人脸识别相关
     */
    //用于获取人脸识别的token
    String GET_FACE_VERIFY_TOKEN = "https://portal.example:7443/usercenter/user/getTokenForFaceCheck";
    //人脸识别校验
    String CONFIRM_FACE = "https://portal.example:7443/usercenter/user/faceCheckForPwd";
    //钱包校验验证码
    String VERIFY_CODE_FOR_WALLET = "https://portal.example:7443/finance/wallet/checkVerifyCode";

    //上传用户足迹
    String UPLOAD_USER_REAL_LOCATION = "https://portal.example:7443/usercenter/burialPoint/addCustFootPrint";
    //获取版本更新信息
    String VERSION_UPDATE_INFO = "https://portal.example:7443/icityapp/mobileAppVersion/getVersionInfo";
    //icity app 获取可用的模块信息
    String MINE_GET_MODULE_INFO = "https://portal.example:7443/icityapp/mine/getDynamicMine.v.2.0";
    //版本更新
    String MOBILE_APP_VERSION = "https://portal.example:7443/icityapp/mobileAppVersion/version.v.2.0";
}
