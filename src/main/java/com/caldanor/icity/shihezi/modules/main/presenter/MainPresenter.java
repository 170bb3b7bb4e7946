/*
 * Drives the main screen by running location and network requests and handing each outcome to
 * MainContract.View callbacks. getLocation reads the device location, records it in the user info
 * and preferences, then calls getCityList. getCityList matches the located city and the user's
 * current city against the server's open-city list and picks one view callback and logo. Most
 * other methods build an ICityRequestBuilder call, treat a response code of "0000" as success, and
 * report other outcomes to the view with fallback values. Every subscription goes into one
 * CompositeDisposable, which unSubscribe clears together with the view reference; getModuleApi
 * exposes the presenter under the MainMessageApi key, and those interface methods forward to the
 * view.
 */
package com.caldanor.icity.shihezi.modules.main.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.location.LocationManger;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityApplication;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.model.DataBean;
import com.caldanor.icity.ib.model.TabBean;
import com.caldanor.icity.shihezi.modules.main.contract.MainContract;
import com.caldanor.icity.shihezi.modules.main.model.ActivityPopupBean;
import com.caldanor.icity.shihezi.modules.main.model.HomeMessageBean;
import com.caldanor.icity.shihezi.modules.main.model.HomeOpenCityBean;
import com.caldanor.icity.shihezi.modules.main.model.ImportantDialogBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds state shared between getLocation and getCityList: the latest located city, the user info
 * read at location time, and the logo URLs found in the last city list.
 */
public class MainPresenter extends MainContract.Presenter implements IcityElModuleApi.MainMessageApi {
    private static final String TAG = "MainPresenter";
    /**
     * Set in the constructor and cleared by unSubscribe; the callbacks below dereference it
     * without a null check, and unSubscribe disposes the subscriptions so their callbacks stop.
     */
    private MainContract.View view;
    /**
     * Assigned only in getLocation, while getCityList reads it without assigning it, so
     * getLocation must have run at least once before getCityList is called.
     */
    private UserInfoBean currentUser;
    /**
     * Bean built from the last successful fix; getCityList overwrites its name and code with the
     * server's when the located city is open. It stays null until a fix succeeds, and a later
     * failed fix does not clear it.
     */
    private UserLocationBean userLocationBean;
    /**
     * The open city with code 370100 from the latest city list, used as the fallback city when
     * neither the located nor the current city is open; if the list lacks that code it keeps its
     * previous value, null at first.
     */
    private UserLocationBean mJiNan;
    /**
     * Logos of the current city, the located city and the 370100 city, refreshed while getCityList
     * walks the list and passed to setCityLogoUrl or to the change callbacks.
     */
    private String mCurrentCityLogo = "";
    private String locationCityLogo = "";
    private String defaultJiNanCityLogo = "";
    /**
     * Collects the subscription of every request so that unSubscribe can dispose them all
     * together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public MainPresenter(MainContract.View view) {
        this.view = view;
    }

    @Override
    public void unSubscribe() {
        view = null;
        // clear() disposes every pending request so no view callback fires afterwards; the
        // container is then dropped, so no request method may be called after this.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        // Builds a fresh map on each call with this presenter as the only MainMessageApi entry.
        Map<Class<? extends ElModuleApi>, ElModuleApi> map = new HashMap<>();
        map.put(IcityElModuleApi.MainMessageApi.class, this);
        return map;
    }

    @Override
    public void getLocation() {
        LogProxy.d(TAG, "getLocation: ========================");
        // The success branch decides whether to show the city-change notice, persists the fix and
        // ends by calling getCityList(true); the error branch ends with getCityList(false).
        Disposable disposable = LocationManger.getInstance().getLocation(view.getViewContext()).subscribe(userLocationBean -> {
            // The new bean, not the emitted one, is what getCityList later rewrites with the
            // server's name and code.
            this.userLocationBean = new UserLocationBean(userLocationBean);
            currentUser = BaseApplication.getUserInfo();
            LogProxy.d(TAG, "realCityCode = " + currentUser.getLastRealCityCode() + " ; 定位城市 = " + this.userLocationBean.cityCode + " ; 用户是否登录 = " + currentUser.isLogin());
            // The notice path runs only when the located code differs from the code saved by the
            // previous run and the user is logged in. For example, a saved code X and a located
            // code Y uploads a footprint for Y; equal codes or a logged-out user only refresh the
            // timestamp and hide the notice.
            if (!TextUtils.equals(currentUser.getLastRealCityCode(), this.userLocationBean.cityCode) && currentUser.isLogin()) {
                upLoadUserRealLocation();
                // The notice is shown only when both codes are non-empty and the previous attempt
                // is at most seven days old; 1000*60*60*24*7 is 604,800,000 ms, which still fits
                // in an int.
                if (!TextUtils.isEmpty(this.userLocationBean.cityCode) && !TextUtils.isEmpty(currentUser.getLastRealCityCode())) {
                    // A missing timestamp defaults to 0, which puts the elapsed time far beyond
                    // seven days, so the first recorded run never shows the notice.
                    long lastLocationTime = SpHelper.getInstance().readLongPreferences("location_last_time", 0L);
                    if ((System.currentTimeMillis() - lastLocationTime) <= (1000 * 60 * 60 * 24 * 7)) {
                        view.showNotice(true);
                    } else {
                        view.showNotice(false);
                    }
                } else {
                    view.showNotice(false);
                }
                // The timestamp is written after it is read, on every branch and also in the error
                // branch, so the seven-day window runs from the previous location attempt, not
                // from the previous city change.
                SpHelper.getInstance().writeToPreferences("location_last_time", System.currentTimeMillis());
            } else {
                SpHelper.getInstance().writeToPreferences("location_last_time", System.currentTimeMillis());
                view.showNotice(false);
            }
            // The fix is saved to the user info and the preferences before the city list is
            // fetched; location_city_code holds "name,code", so city N with code C is stored as
            // "N,C", while the error branch stores "0".
            currentUser.setRealLocationBean(this.userLocationBean);
            SpHelper.getInstance().writeToPreferences("location_city_code", this.userLocationBean.cityName + "," + this.userLocationBean.cityCode);
            // Storing the located code after the comparison above makes the next run compare
            // against this fix.
            currentUser.setLastRealCityCode(this.userLocationBean.cityCode);
            SpHelper.getInstance().refreshUserInfo(currentUser);
            // URLEncoder.encode throws a checked exception, which Consumer.accept allows; RxJava's
            // lambda subscriber routes any exception thrown in this block to the error consumer,
            // which records a failed location and calls getCityList(false).
            CountlyUtil.getInstance().setLocation("CN", URLEncoder.encode(this.userLocationBean.cityName, "utf-8"), this.userLocationBean.latitude + "," + this.userLocationBean.longitude, null);
            getCityList(true);
        }, throwable -> {
            LogProxy.e(TAG, "getLocation: ", throwable);
            SpHelper.getInstance().writeToPreferences("location_last_time", System.currentTimeMillis());
            view.showNotice(false);
            throwable.printStackTrace();
            currentUser = BaseApplication.getUserInfo();
            // A failed fix clears only the user's real location; the userLocationBean field keeps
            // any earlier fix, which getCityList(false) then matches by code.
            currentUser.setRealLocationBean(null);
            SpHelper.getInstance().writeToPreferences("location_city_code", "0");
            getCityList(false);
        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getCityList(boolean isLocation) {
        // Fetches the open-city list and sets haveLocationCity and haveCurrentCity while walking
        // it; those two flags together with isLocation select exactly one view outcome.
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app.example:7443/icityapp/appCity/getOpenSiteCityLstForSwitchSite.v.2.0")
                .params(new JSONObject())
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LogProxy.d(TAG, "getCityList: " + s);
                    boolean haveLocationCity = false;
                    boolean haveCurrentCity = false;
                    // A parse failure or a missing data object throws inside this consumer and is
                    // delivered to the error consumer at the end of this method.
                    JSONObject jsonObject = new JSONObject(s);
                    // A code other than "0000" produces no view callback at all.
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        List<HomeOpenCityBean> list = FastJsonUtils.getArray(jsonObject.optJSONObject("data").getString("open"), HomeOpenCityBean.class);
                        // All cities of all groups are scanned with no early exit, so when several
                        // entries match, the last match sets the logo and bean.
                        for (HomeOpenCityBean homeCityBean : list) {
                            for (HomeOpenCityBean.CitysBean city : homeCityBean.citys) {
                                if (isLocation) {
                                    // A fresh location has a city name but no code (LocationManger
                                    // leaves it empty), so it is matched by name; the server's name
                                    // and code then replace the located ones.
                                    if (TextUtils.equals(city.name, userLocationBean.cityName)) {
                                        haveLocationCity = true;
                                        userLocationBean.cityName = city.name;
                                        userLocationBean.cityCode = city.code;
                                        locationCityLogo = (city.imgUrl == null) ? "" : city.imgUrl;
                                    }
                                } else {
                                    // Without a fresh fix the located city is matched by code, and
                                    // only when an earlier fix exists.
                                    if (userLocationBean != null) {
                                        if (TextUtils.equals(city.code, userLocationBean.cityCode)) {
                                            haveLocationCity = true;
                                        }
                                    }
                                }
                                // Matching the current city by code also records its logo; unlike
                                // locationCityLogo, a null imgUrl is kept as null here.
                                if (TextUtils.equals(city.code, currentUser.getCityCode())) {
                                    haveCurrentCity = true;
                                    mCurrentCityLogo = city.imgUrl;
                                }
                                // Whenever the list has code 370100, mJiNan is rebuilt from it, so
                                // the fallback carries the server's current name and code.
                                if (TextUtils.equals(city.code, "370100")) {
                                    defaultJiNanCityLogo = city.imgUrl;
                                    mJiNan = new UserLocationBean(city.name, city.code);
                                }
                            }
                        }
                        // For a fresh fix with no saved user location, the located city is adopted
                        // if open, otherwise the 370100 city is shown. With a saved location: both
                        // cities open with different codes gives onLocationChanged, equal codes
                        // gives onGetLocation, only the located city open asks to switch with "1",
                        // only the current city open keeps the saved location, and neither open
                        // asks to switch to the 370100 city with "0".
                        if (isLocation) {
                            if (!currentUser.isUserHaveLocation()) {
                                if (haveLocationCity) {
                                    view.setCityLogoUrl(locationCityLogo);
                                    // Only this branch saves the located city as the user's chosen
                                    // location; the other branches leave that choice to the view.
                                    currentUser.setUserLocation(userLocationBean);
                                    SpHelper.getInstance().refreshUserInfo(currentUser);
                                    view.onGetLocation(true, userLocationBean);
                                } else {
                                    view.setCityLogoUrl(defaultJiNanCityLogo);
                                    view.onGetLocation(true, mJiNan);
                                }
                            } else {
                                if (haveLocationCity) {
                                    if (haveCurrentCity) {
                                        view.setCityLogoUrl(mCurrentCityLogo);
                                        // userLocationBean.cityCode here is the server's code
                                        // written in the loop, so it is compared with the user's
                                        // code in the same form.
                                        if (!TextUtils.equals(userLocationBean.cityCode, currentUser.getCityCode())) {
                                            view.onLocationChanged(userLocationBean, locationCityLogo);
                                        } else {
                                            view.onGetLocation(true, userLocationBean);
                                        }
                                    } else {
                                        // "1" is passed only when a fresh fix found the located
                                        // city open while the user's current city is not; every
                                        // other needChangeCurrentCity call passes "0".
                                        view.needChangeCurrentCity("1", userLocationBean, locationCityLogo);
                                    }
                                } else {
                                    if (haveCurrentCity) {
                                        view.setCityLogoUrl(mCurrentCityLogo);
                                        view.onGetLocation(true, currentUser.getUserLocationBean());
                                    } else {
                                        view.needChangeCurrentCity("0", mJiNan, defaultJiNanCityLogo);
                                    }
                                }
                            }
                        } else {
                            // locationCityLogo is set only during a fresh-fix pass, so here it
                            // still holds the logo from the last successful match or an empty
                            // string; it is shown even when the current city is also open.
                            if (haveLocationCity) {
                                view.setCityLogoUrl(locationCityLogo);
                                if (haveCurrentCity) {
                                    if (TextUtils.equals(userLocationBean.cityCode, currentUser.getCityCode())) {
                                        view.onGetLocation(true, userLocationBean);
                                    } else {
                                        view.onLocationChanged(userLocationBean, locationCityLogo);
                                    }
                                } else {
                                    view.needChangeCurrentCity("0", userLocationBean, locationCityLogo);
                                }
                            } else {
                                if (haveCurrentCity) {
                                    view.setCityLogoUrl(mCurrentCityLogo);
                                    view.onGetLocation(true, currentUser.getUserLocationBean());
                                } else {
                                    // With neither city open the 370100 logo is set before asking
                                    // to switch, which the same case in the fresh-fix branch does
                                    // not do.
                                    view.setCityLogoUrl(defaultJiNanCityLogo);
                                    view.needChangeCurrentCity("0", mJiNan, defaultJiNanCityLogo);
                                }
                            }
                        }
                    }
                }, throwable -> {
                    // A failed request or a parse error reports a failed location to users without
                    // a saved location, and a null change with an empty logo to the rest.
                    if (!currentUser.isUserHaveLocation()) {
                        view.onGetLocation(false, null);
                    } else {
                        view.onLocationChanged(null, "");
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Records a footprint for the located city under the stored custId, sent as "-1" when none is
     * saved; an empty city code skips the request, and its result is ignored.
     */
    private void upLoadUserRealLocation() {
        if (!userLocationBean.cityCode.equals("")) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("custId", SpHelper.getInstance().readIntPreference("custId", -1) + "");
            map.put("cityCode", userLocationBean.cityCode);
            Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                    .isHaveHeader(true)
                    .url("https://app.example:7443/usercenter/burialPoint/addCustFootPrint")
                    .params(map)
                    .post()
                    .execute()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {

                    }, t -> {

                    });
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void getNewsOrCircum(boolean needUpDate) {
        // Queries the city's tab status with a GET that is retried once on failure; the builder is
        // configured first and finished with empty JSON params before execute.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://app.example:7443/icityapp/appCity/querySiteCityStatus.v.2.0")
                .isHaveHeader(true)
                .get()
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        Disposable disposable = builder
                .isHaveHeader(true)
                .params(new JSONObject())
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // needUpDate reaches the view only on success; every failure reports
                    // needUpDate and isOpen as true.
                    TabBean tabBean = FastJsonUtils.getObject(s, TabBean.class);
                    String code = tabBean.getCode();
                    switch (code) {
                        case "0000":
                            DataBean data = tabBean.getData();
                            // A "0000" response without data produces no callback.
                            if (data != null) {
                                // isOpen is true only for the string "1"; any other value, or
                                // null, gives false.
                                boolean isOpen = "1".equals(tabBean.getData().getIsOpen());
                                String secondPosType = data.getSecondPosType();
                                // When StringUtil.isValidate returns true for a position type, it
                                // is replaced by "0"; otherwise the server's value passes through
                                // as is.
                                if (StringUtil.isValidate(secondPosType)) {
                                    secondPosType = "0";
                                }
                                String thirdPosType = data.getThirdPosType();
                                if (StringUtil.isValidate(thirdPosType)) {
                                    thirdPosType = "0";
                                }
                                view.onNewsOrCircum(true, isOpen, secondPosType, thirdPosType, needUpDate, tabBean);
                            }
                            break;
                        default:
                            // A non-"0000" code reports "0" for both position types, while a
                            // network or parse error below reports "-1", so the two kinds of
                            // failure reach the view with different values.
                            view.onNewsOrCircum(false, true, "0", "0", true, null);
                            break;

                    }
                }, throwable -> {
                    LogProxy.w(TAG, "accept: ", throwable);
                    view.onNewsOrCircum(false, true, "-1", "-1", true, null);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Passes the parsed data object to the view; any other code, or any error including a missing
     * data object, gives null.
     */
    @Override
    public void getUnreadMessageCount() {
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/message/notif/queryUnReadCount")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        HomeMessageBean homeMessageBean = FastJsonUtils.getObject(jsonObject.optJSONObject("data").toString(), HomeMessageBean.class);
                        view.onGetUnreadMessageCount(homeMessageBean);
                    } else {
                        view.onGetUnreadMessageCount(null);
                    }
                }, throwable -> {
                    LogProxy.w(TAG, throwable.getMessage());
                    view.onGetUnreadMessageCount(null);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Asks whether message msgId was recalled; a "0000" response passes the boolean data field,
     * and other codes, errors or an absent data field give false, since optBoolean falls back to
     * false.
     */
    @Override
    public void checkNoticeState(String msgId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("msgId", msgId);
        builder.url("https://app.example:7443/message/notif/isMessageRecall")
                .post()
                .params(map)
                .isHaveHeader(true);
        Disposable disposable = builder
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("code").equals("0000")) {
                        view.onCheckNoticeStateResult(jsonObject.optBoolean("data"));
                    } else {
                        view.onCheckNoticeStateResult(false);
                    }

                }, throwable -> view.onCheckNoticeStateResult(false));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Sends the chosen city code without using the result; the empty error consumer keeps RxJava
     * from treating a failure as an unhandled error.
     */
    @Override
    public void updateCurrentCityCode(String cityCode) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("cityCode", cityCode);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/usercenter/user/updateCurrentCityCode")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {

                }, throwable -> {

                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void activityPopup() {
        // Rebuilds the first data entry into the JSON that ActivityPopupBean is constructed from:
        // the server time, empty message and error, the entry's interval, and the entry itself
        // under icityBean.
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .post()
                .url("https://app.example:7443/operation/app/activityPopup")
                .params(new JSONObject())
                .executeForJson()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    String code = jsonObject.optString("code");
                    switch (code) {
                        case "0000":
                            JSONObject json = new JSONObject();
                            String time = jsonObject.optJSONObject("server").optString("time");
                            json.put("time", time);
                            json.put("message", "");
                            json.put("error", "");
                            // Only the first entry is used; a missing server object or data array
                            // throws and lands in the error consumer, which reports true with a
                            // null bean.
                            JSONObject dataJsonObject = jsonObject.optJSONArray("data").optJSONObject(0);
                            int interval = dataJsonObject.optInt("interval");
                            json.put("interval", interval);
                            json.put("icityBean", dataJsonObject);
                            ActivityPopupBean activityPopupBean = new ActivityPopupBean(json);
                            String type = dataJsonObject.optString("type");
                            // When StringUtil.isValidate returns false for type, advert and applet
                            // pass true as the third argument, activity passes false, and any
                            // other type gives no callback. When it returns true, the view gets
                            // false with no bean.
                            if (!StringUtil.isValidate(type)) {
                                if (TextUtils.equals(type, "advert") || TextUtils.equals(type, "applet")) {
                                    view.showActivityPopup(true, activityPopupBean, true);
                                } else if (TextUtils.equals(type, "activity")) {
                                    view.showActivityPopup(true, activityPopupBean, false);
                                }
                            } else {
                                view.showActivityPopup(false, null, false);
                            }
                            break;
                        default:
                            // Non-"0000" codes and errors pass true as the first argument with a
                            // null bean, while the isValidate branch above passes false.
                            view.showActivityPopup(true, null, false);
                            break;
                    }
                }, throwable -> view.showActivityPopup(true, null, false));
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void isShowImportEvent() {
        // Shows the first special event from data; optString turns an array into its text, so an
        // empty array "[]" is non-empty, get(0) then throws, and the error consumer reports false.
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .post()
                .url("https://app.example:7443/icityapp/special/getAppSpecialEvent")
                .params(new JSONObject())
                .executeForJson()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    String code = jsonObject.optString("code");
                    switch (code) {
                        case "0000":
                            String dataString = jsonObject.optString("data");
                            if (!TextUtils.isEmpty(dataString)) {
                                List<ImportantDialogBean> importantDialogBeans = FastJsonUtils.getArray(dataString, ImportantDialogBean.class);
                                view.isShowImportantEvent(true, importantDialogBeans.get(0));
                            } else {
                                view.isShowImportantEvent(false, null);
                            }
                            break;
                        default:
                            view.isShowImportantEvent(false, null);
                            break;
                    }
                }, throwable -> view.isShowImportantEvent(false, null));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Posts os=android with one retry and decides whether a newer build is online; on every path
     * the result is stored and the update check is marked done.
     */
    @Override
    public void checkNewVersion() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("os", "android");
        builder.url("https://app.example:7443/icityapp/mobileAppVersion/version.v.2.0")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        // No observeOn is applied here, unlike the other requests, so these consumers run on
        // whichever thread the execute() observable emits on.
        Disposable disposable = builder.execute()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                            AppVersionBean bean = JSON.parseObject(jsonObject.optString("data"), AppVersionBean.class);
                            if (bean != null) {
                                // Only builds above 403 count as new; an offline build, a null
                                // bean, a non-"0000" code or an error all store false.
                                if (bean.getVerionBuild() > 403) {
                                    if (bean.isOnline) {//是否上线
                                        setNewVersionIfOnline(true);

                                        //判断本地是否有完整的apk,有就传true，回调中执行直接安装，否则不传，继续下载
                                        if (bean.isApkFileExits()) {
                                            File file = new File(bean.getApkSavePath());
                                            // A saved apk shorter than fileSize counts as
                                            // incomplete and is shown with false, and a file of at
                                            // least fileSize bytes with true; for example,
                                            // fileSize 1000 with 600 bytes on disk gives false.
                                            if (file.length() < bean.fileSize) {
                                                view.showUpdateDialog(true, false, bean);
                                            } else {
                                                view.showUpdateDialog(true, true, bean);
                                            }
                                        } else {
                                            view.showUpdateDialog(true, false, bean);
                                        }
                                    } else {
                                        setNewVersionIfOnline(false);
                                    }
                                } else {
                                    setNewVersionIfOnline(false);
                                }
                            } else {
                                setNewVersionIfOnline(false);
                            }
                        } else {
                            setNewVersionIfOnline(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setNewVersionIfOnline(false);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Stores whether an online update exists and flags the update check as done; checkNewVersion
     * records its outcome only through this method.
     */
    private void setNewVersionIfOnline(boolean hasNewVersion) {
        SpHelper.getInstance().writeToPreferences("exist_new_version_app_online", hasNewVersion);
        IcityApplication.setIsCheckUpdate(true);
    }

    @Override
    public void getDynamicShortcut() {
        // Requests the shortcut items with the single parameter "1"="1".
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("1", "1");
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/operation/app/get3DTouchItems")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .map(new Function<String, JSONArray>() {
                    // RxJava 2 forbids map from returning null, so the null for a non-"0000" code,
                    // or for a missing data array, becomes a NullPointerException that the error
                    // consumer turns into onShortcutGot(null); a non-null array reaches the view
                    // only on success.
                    @Override
                    public JSONArray apply(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                return jsonObject.optJSONArray("data");
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray jsonArray) throws Exception {
                        view.onShortcutGot(jsonArray);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onShortcutGot(null);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns whatever counts the view computes for the message type; the remaining MainMessageApi
     * methods likewise pass their argument straight to the view.
     */
    @Override
    public int[] onMessageTypeChange(int messageType) {
        return view.updateBottomCount(messageType);
    }

    @Override
    public void showMsgBottomController(boolean isShow) {
        view.showMsgBottomController(isShow);
    }

    @Override
    public void showMsgDeleteConfirmPopup(boolean isShow) {
        view.showMsgDeleteConfirmPopup(isShow);
    }

    @Override
    public void showRedPoint(boolean isShowRedPoint) {
        view.showRedPoint(isShowRedPoint);
    }

    @Override
    public void changeBottomTab(int tabIndex) {
        view.changeBottomTab(tabIndex);
    }

    /**
     * 不使用该方法
     */
    @Deprecated
    @Override
    public void isShowPrivacy() {

    }

    /**
     * Starts nothing; each request runs only when its own method is called.
     */
    @Override
    public void subscribe() {

    }
}
