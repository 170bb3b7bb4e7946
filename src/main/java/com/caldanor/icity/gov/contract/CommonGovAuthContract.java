/*
 * Contract for a simpler identity check. The presenter takes name, ID card number and mobile, and
 * the view gets the verification outcome plus a certificate-date callback.
 */
package com.caldanor.icity.gov.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import org.json.JSONObject;

public interface CommonGovAuthContract {
    interface YKBAuthPresenter extends BasePresenter<YKBView> {
        void doVerify(String realName, String idCard,String mobile);
    }

    interface YKBView extends BaseView<YKBAuthPresenter> {
        void verify(boolean success, JSONObject resultObj, JSONObject markInfo, String errorMsg);
        void addCustCertDate(boolean success);
    }
}
