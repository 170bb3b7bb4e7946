/*
 * Holds the wallet service endpoint addresses as constants, which are implicitly public, static
 * and final as interface fields. Every value is an absolute HTTPS URL on the same host and port,
 * split between finance and usercenter paths.
 */
package com.caldanor.icity.ib.wallet;

public interface WalletServerUrl {
    /**
     * Alipay authorization and wallet endpoints sit under the finance path, while account and
     * security endpoints sit under usercenter; several usercenter paths carry a version suffix in
     * the path itself.
     */
    String AUTH_USER = "https://wallet.example:7443/finance/alipayAuth/authUser";
    String SETED_SECRET = "https://wallet.example:7443/usercenter/user/isPwdSet";
    String GET_ALIPAY_AUTH_INFO = "https://wallet.example:7443/finance/alipayAuth/getAlipayAuthInfo";
    String SEND_EMAIL_VERIFICATION_CODE = "https://wallet.example:7443/usercenter/user/sendEmailVerificationCode.v.2.0";
    String GET_SECURITY = "https://wallet.example:7443/usercenter/user/getSecurity.v.2.0";
    String SET_SECURITY= "https://wallet.example:7443/usercenter/user/setSecurity.v.2.0";
    String UNBIND_WECAHT= "https://wallet.example:7443/usercenter/wechat/unBindForLoginStatus";
    String BIND_WECAHT = "https://wallet.example:7443/usercenter/wechat/bindForLoginStatus";
    String IS_WECAHT_BINDED = "https://wallet.example:7443/usercenter/wechat/isBinded";
    String GET_EMAIL_BIND_INFO = "https://wallet.example:7443/usercenter/user/getEmailBindInfo.v.2.0";
    String SEND_VERIFY_CODE_FOR_MODIFY_PHONE_NO= "https://wallet.example:7443/usercenter/user/sendVerifyCodeForModifyPhoneNo.v.2.0";
    String GET_MY_WALLET = "https://wallet.example:7443/finance/wallet/getMyWallet";
    String CHECK_PWD_FOR_MODIFY_PHONE_NO = "https://wallet.example:7443/usercenter/user/checkPwdForModifyPhoneNo.v.2.0";
    String UPDATE_PHONE_NO= "https://wallet.example:7443/usercenter/user/updatePhoneNo.v.2.0";
    String RESET_WALLET_PASSWORD = "https://wallet.example:7443/finance/wallet/resetWalletPassword";
    String UNBOUND = "https://wallet.example:7443/finance/wallet/unbound";
    String SET_WALLET_PSD_V1 = "https://wallet.example:7443/finance/wallet/setWalletPasswordV1";
}
