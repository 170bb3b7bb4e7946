/*
 * Contract for the government-services page. The presenter loads the tab data and resolves a jump
 * URL into a full address, and the view receives each result. The caller's params object is handed
 * back alongside the URL.
 */
package com.caldanor.icity.gov.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.gov.model.GovermentTabBean;

import java.util.ArrayList;

import org.json.JSONObject;

public interface GovermentContract {
    interface GovermentWebview extends BaseView<GovermentPersenter>{
        void onGetAppinfo(boolean isSuccess,ArrayList<GovermentTabBean> list);
        void onGetApplicationInfo(String json,JSONObject params);
    }

    interface GovermentPersenter extends BasePresenter<GovermentWebview>{
        void getAppinfo();
        void getApplicationByGotoUrl(String gotoUrl,JSONObject params);
    }
}
