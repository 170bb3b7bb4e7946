/*
 * Holds the string constants for the HTTPS endpoints the module calls, all on one host and port;
 * the interface fields are implicitly public static final.
 */
package com.caldanor.busi_cert;

public interface ServerUrl {

    String LICENSE_CODE_URL = "https://portal.example:7443/elecLicenses/elecLicense/licenseCodeUrl";

    String HAS_LICENSES = "https://portal.example:7443/elecLicenses/elecLicense/hasLicenses";

    /**
     * This constant and the next point at hash-fragment routes of one web page rather than at
     * service paths.
     */
    String WUHAI_DECLARE = "https://portal.example:7443/icity/apps/areas/wuhai/certificate-clamps2/index.html#/declare";

    String LICENSES_DETAIL = "https://portal.example:7443/icity/apps/areas/wuhai/certificate-clamps2/index.html#/info";

    String SUBMIT_SELECTED_LICENCES = "https://portal.example:7443/elecLicenses/elecLicense/submitSelectedLicenses";
    //绑定邮箱时校验密码
    String CHECK_PWD_FOR_BIND_EMAIL = "https://portal.example:7443/usercenter/user/checkPwdForBindEmail.v.2.0";

    String GET_QR_CODE_URL = "https://portal.example:7443/operation/qrCode/getQRcodeUrl.V.2.0";

    String CHECK_CODE_SCANED = "https://portal.example:7443/elecLicenses/elecLicense/checkCodeScaned";
}
