/*
 * Declares the operation-type strings and the four calls a quick-login implementation provides:
 * start login, start bind, close the authorization page and reset.
 */
package com.caldanor.comp_user_center.loginregister.quicklogin;

public interface QuickLoginInterface {
    // 一键：登录、绑定、微信绑定
    String TYPE_BIND = "bind";
    String TYPE_LOGIN = "login";
    String TYPE_WECHAT = "bind_weChat";
    String TYPE_QUICK = "quick";
    // 调用一键登录
    void loginAuth();
    // 调用一键绑定
    void quickBind();
    // 关闭授权页面
    void goBackAfterLoginResult();
    // 重置单例
    void reset();
}
