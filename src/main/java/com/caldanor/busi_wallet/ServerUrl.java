/*
 * Collects the server endpoint addresses that the wallet module calls. They are string constants
 * on an interface, so every member is implicitly public, static and final and can be read without
 * an instance.
 */
package com.caldanor.busi_wallet;

/**
 * The constants cover the app service list, the finance wallet calls (records, balances,
 * unbinding, password and identity checks, withdrawal) and the two payment-account authorization
 * calls.
 */
public interface ServerUrl {

    //获取服务列表
    String GET_SERVICE = "https://wallet.example:7443/operation/walletChoice/getAppList";
    //取值记录
    String GET_TAKE_RECORDS = "https://wallet.example:7443/finance/wallet/getTakeRecords";

    //获取新版钱包总数据
    String GET_NEW_WALLET = "https://wallet.example:7443/finance/wallet/newWallet";

    //获取我的钱包
    String GET_MY_WALLET = "https://wallet.example:7443/finance/wallet/getMyWallet";

    //解绑支付宝
    String UNBOUND = "https://wallet.example:7443/finance/wallet/unbound";

    //提现检测
    String WITHDRAW_CHECK = "https://wallet.example:7443/finance/wallet/withdrawCheck";
    //检测身份认证
    String UPDATE_WALLET_CHECK = "https://wallet.example:7443/finance/wallet/checkAuthInfo";
    //修改钱包密码
    String UPDATE_WALLET_PASSWORD = "https://wallet.example:7443/finance/wallet/setWalletPasswordForUpdate";

    //获取钱包提现页面信息
    String WITHDRAW_PAGE = "https://wallet.example:7443/finance/wallet/withdrawPage";
    //提现
    String WITHDRAW = "https://wallet.example:7443/finance/wallet/withdraw";

    //获取取现记录
    String GET_RETRIEVAL_RECORD = "https://wallet.example:7443/finance/wallet/getRetrievalRecord";


    //授权
    String AUTH_USER = "https://wallet.example:7443/finance/alipayAuth/authUser";
    //获取支付宝授权信息
    String GET_ALIPAY_AUTH_INFO = "https://wallet.example:7443/finance/alipayAuth/getAlipayAuthInfo";
}
