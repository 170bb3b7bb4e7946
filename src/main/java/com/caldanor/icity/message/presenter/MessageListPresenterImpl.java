/*
 * Loads message-center data for a view by combining HTTP requests with a disk cache keyed by
 * endpoint, request arguments, city code and customer id. For the message list and the
 * unread-count tabs it emits the cached response first and then the network response when online,
 * or the cache alone when offline; each emission is parsed on the main thread and handed to the
 * view. Responses with code "0000" are written back to the cache. Delete, reminder-time and
 * app-lookup calls go straight to the network, and the remaining overrides pass UI events to the
 * view.
 */
package com.caldanor.icity.message.presenter;

import static com.caldanor.icity.message.config.MessageConfig.GET_MESSAGE_LIST;
import static com.caldanor.icity.message.config.MessageConfig.GET_UNREAD_MESSAGE_COUNT;
import static com.caldanor.icity.message.config.MessageConfig.MSG_DELETE_ALL;
import static com.caldanor.icity.message.config.MessageConfig.MSG_DELETE_MSG;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.message.contract.MessageCenterContract;
import com.caldanor.icity.message.model.MessageBean;
import com.caldanor.icity.message.model.MessageListBean;
import com.caldanor.icity.message.view.MessageFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageListPresenterImpl extends MessageCenterContract.MessageListPresenter implements IcityElModuleApi.MessageMainApi {
    /**
     * Receives every result; getMessageListData and getMessageTab also cast it to MessageFragment
     * to reach its activity for the network check, so it must be that fragment type.
     */
    private MessageCenterContract.MessageListView mMessageListActivity;
    /**
     * Holds the subscriptions that unSubscribe disposes; unSubscribe also sets it to null.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Page size sent as the limit parameter with each message-list request.
     */
    private String PAGE_LIMIT = "10";
    private static final String TAG = "MessageListPresenterImpl";

    public MessageListPresenterImpl(MessageCenterContract.MessageListView messageListActivity) {
        mMessageListActivity = messageListActivity;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unSubscribe() {
        // clear disposes every tracked request so their results no longer reach the view; the null
        // check makes a second call do nothing.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        // Registers this presenter as the MessageMainApi implementation, keyed by that interface
        // class.
        Map<Class<? extends ElModuleApi>, ElModuleApi> map = new HashMap<>();
        map.put(IcityElModuleApi.MessageMainApi.class, this);
        return map;
    }

    /**
     * Posts msgType, limit and page as strings; for example, page 2 sends page "2" with limit
     * "10".
     */
    public Observable<String> getMessageListDataHttp(int pos, int page, String msgType) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("msgType", msgType);
        params.put("limit", PAGE_LIMIT);
        params.put("page", page + "");

        return new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(GET_MESSAGE_LIST)
                .params(params)
                .post()
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // Only a page-1 response with code "0000" is cached. The key joins the
                        // endpoint, pos, page, msgType, city code and customer id with no
                        // separators; for example, pos 0, page 1 and msgType "3" give the endpoint
                        // followed by "013", then the city code and customer id.
                        if (new JSONObject(s).optString("code").equals("0000")) {
                            if (page == 1) {
                                DiskLruCacheHelper.asyncWriteStringToCache(GET_MESSAGE_LIST + pos + page + msgType + SpHelper.getInstance().getUserInfoBean().getCityCode() + SpHelper.getInstance().getUserInfoBean().getCustId(), s);
                            }
                        }
                        // The response passes through unchanged whether or not it was cached, so
                        // the subscriber still sees failure codes.
                        return s;
                    }
                });
    }
    /**
     * Reads the entry under the same key that the HTTP path and refreshLocalMessage write.
     */
    public Observable<String> getMessageListDataLocal(int pos, int page, String msgType){
        return DiskLruCacheHelper.getLocal(GET_MESSAGE_LIST + pos + page + msgType +
                        SpHelper.getInstance().getUserInfoBean().getCityCode() +
                        SpHelper.getInstance().getUserInfoBean().getCustId());
    }

    @Override
    public void getMessageListData(int pos, int page, String msgType) {
        Observable<String> observable;
        // When online, concat subscribes to the cache first and to the network only after that, so
        // one call can reach onGetMessageListData twice: first with cached data, then with fresh
        // data.
        if (NetStateUtil.isNetworkAvailable(((MessageFragment) mMessageListActivity).getActivity())) {
            observable = Observable.concat(
                    getMessageListDataLocal(pos, page, msgType),
                    getMessageListDataHttp(pos, page, msgType));
        } else {
            // When offline with no cache entry, the view gets null at once and nothing is
            // subscribed.
            if (!DiskLruCacheHelper.hasCache(GET_MESSAGE_LIST + pos + page + msgType +
                    SpHelper.getInstance().getUserInfoBean().getCityCode() +
                    SpHelper.getInstance().getUserInfoBean().getCustId())) {
                mMessageListActivity.onGetMessageListData(null, pos);
                return;
            }
            observable = getMessageListDataLocal(pos, page, msgType);
        }
        Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any code other than "0000" gives the view null; for example, a cached "0000"
                    // followed by a network reply with another code leaves the view first with
                    // data and then with null.
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            // msgList is read from data as a string and parsed into ResultBean; if
                            // data is absent, optJSONObject returns null and the call throws, and
                            // RxJava passes that to the error consumer below.
                            String msgList = jsonObject.optJSONObject("data").optString("msgList");
                            MessageListBean.ResultBean result = FastJsonUtils.getObject(msgList, MessageListBean.ResultBean.class);
                            mMessageListActivity.onGetMessageListData(result, pos);
                            break;
                        default:
                            mMessageListActivity.onGetMessageListData(null, pos);
                            break;
                    }
                }, throwable -> {
                    // If a cache entry exists, the error is dropped because the cache may already
                    // have fed the view; otherwise the view gets null.
                    if (DiskLruCacheHelper.hasCache(GET_MESSAGE_LIST + pos + page + msgType +
                            SpHelper.getInstance().getUserInfoBean().getCityCode() +
                            SpHelper.getInstance().getUserInfoBean().getCustId())) {
                        return;
                    }
                    mMessageListActivity.onGetMessageListData(null, pos);
                });
        // Tracked so that unSubscribe can cancel it.
        mCompositeDisposable.add(disposable);
    }
    /**
     * Cache-only form of the list load: it parses the stored response the same way, and any error
     * gives the view null.
     */
    private void dealLocal(int pos, int page, String msgType) {
        getMessageListDataLocal(pos, page, msgType).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            String msgList = jsonObject.optJSONObject("data").optString("msgList");
                            MessageListBean.ResultBean result = FastJsonUtils.getObject(msgList, MessageListBean.ResultBean.class);
                            mMessageListActivity.onGetMessageListData(result, pos);
                            break;
                        default:
                            mMessageListActivity.onGetMessageListData(null, pos);
                            break;
                    }
                }, throwable -> {
                    mMessageListActivity.onGetMessageListData(null, pos);
                });
    }
    /**
     * Posts an empty JSON body; each "0000" response is cached under the unread-count endpoint
     * plus city code and customer id, with no page or type part.
     */
    public Observable<String> getMsgTabHttp() {
        return new ICityHttpOperation.ICityRequestBuilder()
                .url(GET_UNREAD_MESSAGE_COUNT)
                .isHaveHeader(true)
                .params(new JSONObject())
                .post().execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        if (new JSONObject(s).optString("code").equals("0000")) {
                            DiskLruCacheHelper.asyncWriteStringToCache(GET_UNREAD_MESSAGE_COUNT+
                                    SpHelper.getInstance().getUserInfoBean().getCityCode() +
                                    SpHelper.getInstance().getUserInfoBean().getCustId(), s);
                        }
                        return s;
                    }
                });
    }

    public Observable<String> getMsgTabLocal() {
        return DiskLruCacheHelper.getLocal(GET_UNREAD_MESSAGE_COUNT+
                SpHelper.getInstance().getUserInfoBean().getCityCode() +
                SpHelper.getInstance().getUserInfoBean().getCustId());
    }

    @Override
    public boolean removeMsgAllLocal(String code) {
        // Deletes the cache entry with exactly this key, so callers must build the same
        // concatenated key used above.
        return DiskLruCacheHelper.remove(code);
    }

    @Override
    public void getMessageTab() {
        Observable<String> observable;
        // Uses the same cache-then-network order as getMessageListData, so onGetMessageTab may
        // fire twice for one call.
        if (NetStateUtil.isNetworkAvailable(((MessageFragment) mMessageListActivity).getActivity())) {
            observable = Observable.concat(
                    getMsgTabLocal(),
                    getMsgTabHttp());
        } else {
            if (!DiskLruCacheHelper.hasCache(GET_UNREAD_MESSAGE_COUNT+
                    SpHelper.getInstance().getUserInfoBean().getCityCode() +
                    SpHelper.getInstance().getUserInfoBean().getCustId())) {
                mMessageListActivity.onGetMessageTab(null);
                return;
            }
            observable = getMsgTabLocal();
        }
        Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            // The whole data object is parsed into MessageBean, so allUnReadCount
                            // and cityMsgTypeList come from its fields.
                            MessageBean messageBean = FastJsonUtils.getObject(jsonObject.optJSONObject("data").toString(), MessageBean.class);
                            mMessageListActivity.onGetMessageTab(messageBean);
                            break;
                        default:
                            mMessageListActivity.onGetMessageTab(null);
                            break;
                    }
                }, throwable -> {
                    // As in the list load, an error is ignored when a cached count exists; only
                    // without a cache entry does the view get null.
                    if (DiskLruCacheHelper.hasCache(GET_UNREAD_MESSAGE_COUNT+
                            SpHelper.getInstance().getUserInfoBean().getCityCode() +
                            SpHelper.getInstance().getUserInfoBean().getCustId())) {
                        return;
                    }
                    mMessageListActivity.onGetMessageTab(null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void refreshLocalMessage(int pos, String msgType) {
        // Always page 1, so it refreshes exactly the entry that getMessageListData reads for page
        // 1 at this pos and msgType.
        int page = 1;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("msgType", msgType);
        params.put("limit", PAGE_LIMIT);
        params.put("page", page+"");//自动刷新只请求第1页数据

        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(GET_MESSAGE_LIST)
                .params(params)
                .post()
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // On success this overwrites the page-1 cache; the parsed result is never
                        // sent to the view, which picks it up on its next cache read.
                        if (new JSONObject(s).optString("code").equals("0000")) {
                            DiskLruCacheHelper.asyncWriteStringToCache(GET_MESSAGE_LIST + pos + page + msgType + SpHelper.getInstance().getUserInfoBean().getCityCode() + SpHelper.getInstance().getUserInfoBean().getCustId(), s);
                        }
                        return s;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, throwable -> {
                });
    }

    @Override
    public void deleteMsgItems(String msgId) {
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put("msgId", msgId);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url(MSG_DELETE_MSG)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code "0000" counts as success; any other code, or a thrown error,
                    // reports false.
                    if (jsonObject.optString("code").equals("0000")) {
                        mMessageListActivity.onDeleteItemsResult(true);
                    } else {
                        mMessageListActivity.onDeleteItemsResult(false);
                    }
                }, throwable -> {
                    mMessageListActivity.onDeleteItemsResult(false);
                });


        mCompositeDisposable.add(disposable);
    }

    @Override
    public void deleteAllMsg(String msgType) {
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put("msgType", msgType);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url(MSG_DELETE_ALL)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // Same success rule as deleteMsgItems: only "0000" reports true.
                    if (jsonObject.optString("code").equals("0000")) {
                        mMessageListActivity.onDeleteAllMsgResult(true);
                    } else {
                        mMessageListActivity.onDeleteAllMsgResult(false);
                    }
                }, throwable -> {
                    mMessageListActivity.onDeleteAllMsgResult(false);
                });


        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getNotificationRemindTime() {
        //获取系统服务器时间差 ,并获取到提醒内容
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // Dictionary lookup with type icityapp and code timeLag; the response carries both the
        // server time and the reminder text.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "icityapp");
        params.put("code", "timeLag");
        // Allows one retry after a failed request before the error reaches the empty error
        // consumer, so a final failure never reaches the view; this request is not tracked either.
        builder.url("https://app.example:7443/baseinfo/dictionary/getDictByTypeAndCode.v.2.0")
                .isHaveHeader(true)
                .params(params)
                .post()
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject result = new JSONObject(s);
                        // The server time is read whatever the code; content stays null unless the
                        // code is "0000" and data has a content field.
                        String time = result.optJSONObject("server").optString("time");
                        String content = null;
                        if (TextUtils.equals("0000", result.optString("code"))) {
                            content = result.optJSONObject("data").optString("content", null);
                        }
                        mMessageListActivity.onGetNotificationRemindTime(time, content);
                    }
                }, throwable -> {
                });
    }

    @Override
    public void getApplicationByGotoUrl(String gotoUrl, JSONObject messageObj) {
        // messageObj is not sent; it is handed back with the answer so the view can match the app
        // data to the message that asked for it.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gotoUrl", gotoUrl);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder().url("https://app.example:7443/icityapp/app.v.2.0/getApplicationByGotoUrl")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject result = new JSONObject(s);
                        // On success the raw data string goes to the view; any other code or an
                        // error gives null with the same messageObj.
                        if (TextUtils.equals("0000", result.optString("code"))) {
                            String appInfo = result.optString("data");
                            mMessageListActivity.onGetApplicationInfo(appInfo, messageObj);
                        } else {
                            mMessageListActivity.onGetApplicationInfo(null, messageObj);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mMessageListActivity.onGetApplicationInfo(null, messageObj);
                    }
                });
        mCompositeDisposable.add(disposable);
    }
    /**
     * This and the following overrides do no work of their own and pass each call to the view
     * unchanged.
     */
    @Override
    public void deleteChosePreCheck(boolean isChecked) {
        mMessageListActivity.deleteChosePreCheck(isChecked);
    }

    @Override
    public void cancle() {
        mMessageListActivity.cancle();
    }

    @Override
    public void onDeleteAllClick() {
        mMessageListActivity.onDeleteAllClick();
    }

    @Override
    public void onDeleteChosenClick() {
        mMessageListActivity.onDeleteChosenClick();
    }

    @Override
    public void hideAndResetState() {
        mMessageListActivity.hideAndResetState();
    }

    @Override
    public void updateUnReadCount(int[] unReadCount) {
        mMessageListActivity.updateUnReadCount(unReadCount);
    }

    /**
     * Empty: loading starts only when the view calls the loading methods.
     */
    @Override
    public void subscribe() {
    }
}
