package com.caldanor.icity.oauth;

/**
 * ClassName: OauthConfig
 * Description:授权模块配置类
 */
public interface OauthConfig {
    /**
     * 上报授权信息
     */
    String OAUTH_RECORD = "https://app.example:7443/icityapp/app.v.2.0/addAppCustAuthRecord";
    /**
     * 获取授权信息
     */
    String OAUTH_CHECKINFO = "https://app.example:7443/usercenter/check/getCheckInfoByDesensitization";
}
