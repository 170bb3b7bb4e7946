/*
 * Declares an empty presenter and view pair for WeChat binding that adds nothing to BasePresenter
 * and BaseView.
 */
package com.caldanor.comp_user_center.loginregister.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface WeChatBindContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView {

    }
}
