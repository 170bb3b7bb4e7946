/*
 * Pairs the message-center view with its presenter. The presenter fetches tabs, list pages,
 * deletions, reminder time and app info, and reports each result through the matching view
 * callback.
 */
package com.caldanor.icity.message.contract;

import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.el.IcityBasePresenter;
import com.caldanor.icity.message.model.MessageBean;
import com.caldanor.icity.message.model.MessageListBean;

import org.json.JSONObject;

public interface MessageCenterContract {
    interface MessageListView extends BaseView<MessageListPresenter> {
        void onGetMessageTab(MessageBean messageBean);

        /**
         * resultBean is null when loading fails or the code is not "0000"; pos is the pos passed
         * to getMessageListData.
         */
        void onGetMessageListData(MessageListBean.ResultBean resultBean, int pos);

        void updateUnReadCount(int[] unReadCount);

        void onDeleteItemsResult(boolean isSuccess);

        void onDeleteAllMsgResult(boolean isSuccess);

        void onDeleteChosenClick();

        void onDeleteAllClick();

        void cancle();

        void hideAndResetState();

        void deleteChosePreCheck(boolean isChecked);

        void onGetNotificationRemindTime(String time, String content);

        /**
         * Gets the data string, or null on failure, together with the same JSONObject that was
         * passed to getApplicationByGotoUrl.
         */
        void onGetApplicationInfo(String jsonObject, JSONObject messageObj);
    }

    abstract class MessageListPresenter extends IcityBasePresenter<MessageListView> {
        public abstract void getMessageTab();

        public abstract void getMessageListData(int pos, int curPage, String msgType);

        /**
         * Takes the full cache key to delete and returns the cache helper's result.
         */
        public abstract boolean removeMsgAllLocal(String code);

        public abstract void refreshLocalMessage(int pos, String msgType);

        public abstract void deleteMsgItems(String msgId);

        public abstract void deleteAllMsg(String msgType);

        public abstract void getNotificationRemindTime();

        public abstract void getApplicationByGotoUrl(String gotoUrl, JSONObject jsonObject);
    }
}
