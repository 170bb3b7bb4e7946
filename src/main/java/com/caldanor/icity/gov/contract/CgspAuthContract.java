/*
 * Defines how a real-name verification screen and its presenter talk. The presenter takes identity
 * data and certificate-validity dates. The view receives the verification outcome and the
 * certificate-date save result as callbacks.
 */
package com.caldanor.icity.gov.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import org.json.JSONObject;

public interface CgspAuthContract {
    interface CgspDataSource {

    }

    interface CgspAuthPresenter extends BasePresenter<CgspView> {
        /**
         * certEffDate and validityLimit travel with the identity fields in the same verification
         * request.
         */
        void doVerify(String realName, String idCard,String mobile,String certEffDate,String validityLimit);
        void addCustCertDate(String certEffDate,String validityLimit);
    }

    interface CgspView extends BaseView<CgspAuthPresenter> {
        void verify(boolean success, JSONObject resultObj, JSONObject markInfo, String errorMsg);
        void addCustCertDate(boolean success);
    }
}
