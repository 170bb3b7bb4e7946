/*
 * Defines the MVP contracts for the app square: two view–presenter pairs and one data source. View
 * and Presenter work with SquareResultBean items and an ArrayMap of apps. SquareView and
 * SquarePresenter work with SquareBean lists, an app history of integers and message counts. Every
 * SquareDataSource call returns an Observable of the raw reply string, leaving the parsing to its
 * callers.
 */
package com.caldanor.icity.square.contract;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.model.SquareResultBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface SquareContract {
    interface View extends BaseView<Presenter> {

        /**
         * 设置编辑状态
         * @param isSuccess
         * @param message
         */
        void onEditAppResult(boolean isSuccess, String message);

        /**
         * 显示应用列表
         * @param appMap
         */
        void showSquareList(ArrayMap appMap);

        /**
         * 刷新列表
         */
        void refreshSquareList();
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * 获取应用广场列表
         *
         * @param isFromNet
         */
        void getSquareList(boolean isFromNet);

        /**
         * 点击编辑   添加常用应用
         *
         * @param infoBean
         */
        void addToCollection(SquareResultBean.SquareInfoBean infoBean);

        /**
         * 点击完成    删除常用应用
         *
         * @param infoBean
         */
        void removeFromCollection(SquareResultBean.SquareInfoBean infoBean);

        /**
         * 添加应用
         *
         * @param uuid
         */
        void addApp(String uuid);
    }

    /**
     * Implemented by both the remote source and the repository, so either one can be used where a
     * data source is expected.
     */
    interface SquareDataSource {

        /**
         * 网络数据
         */
        Observable<String> getAppLstByCityForSquare();

        /**
         * 本地缓存数据
         */
        Observable<String> getListFromDisk();

        /**
         * 编辑常用应用
         *
         * @param appJson
         */
        Observable<String> collectApp(String appJson);

        /**
         * The remote implementation posts an empty JSON object to the micro application
         * message-count address.
         */
        Observable<String> getMessageCount();
    }

    /**
     * Extends BasePresenter without a type argument, unlike Presenter, which is typed to View.
     */
    interface SquarePresenter extends BasePresenter {

        /**
         * 获取应用广场列表
         */
        void getAppLstByCityForSquare();

        /**
         * 加载数据
         */
        void getDataByNet();

        /**
         * 点击编辑   添加常用应用
         * @param infoBean
         */
        void addToCollection(SquareBean.SquareItemBean infoBean);

        /**
         * 点击完成    删除常用应用
         *
         * @param infoBean
         */
        void removeFromCollection(SquareBean.SquareItemBean infoBean);

        /**
         * Takes the edited app list as a JSON string, the same form that
         * SquareDataSource.collectApp posts as appList.
         */
        void collectApp(String appJson);

        void getAppHistoryFromDb();

        void getMessageCount();
    }

    interface SquareView extends BaseView {

        void showAppLstByCityForSquare(boolean needCache, ArrayList<SquareBean> list, String message);

        void showCollectApp(boolean isSuccess, String message);

        /**
         * The counts arrive as an int array, not as parsed beans.
         */
        void onGetMessageCount(int[] data);

        void showAppHistory(List<Integer> history);

        void refreshSquareList();
    }
}
