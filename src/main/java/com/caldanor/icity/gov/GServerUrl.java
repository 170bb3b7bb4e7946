/*
 * Holds the backend endpoint constants; CGSPHelperUtil posts to CSG_HIDDEN_LOGIN for the hidden
 * login and to CSG_UPDATE_TOKEN to extend the session.
 */
package com.caldanor.icity.gov;

public interface GServerUrl {
    //更新隐性登陆时间接口
    String CSG_UPDATE_TOKEN = "https://gov-app.example:7443/auth/auth/delayToken";

    //隐形登陆接口
    String CSG_HIDDEN_LOGIN = "https://gov-app.example:7443/auth/auth/natuBackLogin";

    //上报用户资料接口
    String CSG_UPDATE_USER_DATA = "https://gov-app.example:7443/auth/check/addCustCertDate";

    //查询手机号是否被绑定
    String PHONE_CHECK = "https://gov-app.example:7443/usercenter/userV21/phoneCheck";

    //获取政务服务
    String GET_GOVERMENT_SERVICE_INFO = "https://gov-app.example:7443/govserviceaggrepage/aggrePage/getAggrePage";
}
