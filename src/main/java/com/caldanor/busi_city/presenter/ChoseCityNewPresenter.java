/*
 * Fetches the list of open cities over HTTP and keeps each successful response in a disk cache
 * keyed by the request URL. It also hands parsed results, location results and failures back to
 * the city selection activity, and posts the chosen city code to the user service.
 * getDataFromNetOnly returns the raw response stream with caching as a side effect. getDataFromNet
 * subscribes to that stream on the main thread, parses it again and reports to the view. Only the
 * subscription made in getDataFromNet is kept in the shared disposable set that unSubscribe
 * clears; the location and city code requests are not tracked.
 */
package com.caldanor.busi_city.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.busi_city.contract.CityChoseContract;
import com.caldanor.busi_city.model.CityChoseNewBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.location.LocationManger;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class ChoseCityNewPresenter implements CityChoseContract.CityChosePresenter {

    /**
     * The constructor casts the view to this concrete activity, so passing any other
     * CityChoseNewView implementation throws ClassCastException.
     */
    private CityChoseNewActivity mActivity;

    /**
     * Holds only the getDataFromNet subscription; unSubscribe clears it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public ChoseCityNewPresenter(CityChoseContract.CityChoseNewView view) {
        mActivity = (CityChoseNewActivity) view;
    }

    /**
     * Also serves as the disk cache key, so getDataFromLocal looks up what getDataFromNetOnly
     * wrote under the same URL.
     */
    private String getDataUrl = "https://portal.example:7443/icityapp/appCity/getOpenSiteCityLstForSwitchSite.v.3.0";

    /**
     * 网络获取数据，成功时写入缓存
     *
     * @return
     */
    public Observable<String> getDataFromNetOnly() {
        // Posts an empty JSON body with headers. The map passes every response string through
        // unchanged, so callers still see error codes and must check "code" themselves.
        return new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true)
                .url(getDataUrl)
                .params(new JSONObject())
                .post().execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // A body that is not valid JSON makes this constructor throw, which
                        // reaches subscribers as an error instead of a value.
                        JSONObject object = new JSONObject(s);
                        String responseCode = object.optString("code");
                        // Only "0000" responses are cached. The write is started asynchronously
                        // and the string is returned without waiting for it.
                        if (responseCode.equals("0000")) {
                            DiskLruCacheHelper.asyncWriteStringToCache(getDataUrl, s);
                        }
                        return s;
                    }
                });
    }

    /**
     * Returns an untyped Observable from the cache helper, looked up with the same URL key used
     * for writing.
     */
    public Observable getDataFromLocal() {
        return DiskLruCacheHelper.getLocal(getDataUrl);
    }


    @Override
    public void getDataFromNet() {
        mDisposables.add(getDataFromNetOnly()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The string arrives unparsed from the map step, so it is parsed again here to
                    // read both "code" and "data".
                    JSONObject object = new JSONObject(s);
                    String responseCode = object.optString("code");
                    String dataStr = object.optString("data");
                    if (TextUtils.equals("0000", responseCode)) {
                        CityChoseNewBean object1 = FastJsonUtils.getObject(dataStr, CityChoseNewBean.class);
                        mActivity.onGetCityDatas(true, object1);
                    } else {
                        // A non-"0000" code, a network error and a parse exception thrown inside
                        // this consumer all end in onGetCityDatas(false, null).
                        mActivity.onGetCityDatas(false, null);
                    }
                }, throwable -> mActivity.onGetCityDatas(false, null)));
    }

    /**
     * 获取位置
     */
    @Override
    public void getLocation() {
        // This subscription is not added to mDisposables, so unSubscribe does not stop it.
        LocationManger.getInstance().getLocation(mActivity)
                .subscribe(baiduLocation -> {
                            UserLocationBean location = new UserLocationBean(baiduLocation);
                            mActivity.onGetLocation(true, location);
                        },
                        throwable -> {
                            String desp = throwable.getMessage();
                            // A failure whose message contains this exact text yields an
                            // empty-valued location bean instead of null, so the view can tell
                            // this case apart from other failures.
                            if (!TextUtils.isEmpty(desp) && desp.contains("定位失败,错误码：12 ")) {
                                mActivity.onGetLocation(false, new UserLocationBean("", ""));
                            } else {
                                mActivity.onGetLocation(false, null);
                            }
                        });
    }

    /**
     * 切换城市时，更新userCenter中的cityCode
     */
    @Override
    public void updateCurrentCityCode(String currentCode) {
        // The request is fire-and-forget: success and failure are both ignored, and the
        // subscription is not tracked.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("cityCode", currentCode);
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://portal.example:7443/usercenter/user/updateCurrentCityCode")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        //成功，不操作
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //失败，不操作
                    }
                });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear disposes the held subscriptions but leaves the container usable, so getDataFromNet
        // can be called again afterwards.
        mDisposables.clear();
    }
}
