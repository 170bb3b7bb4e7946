/*
 * Presents the home screen by loading the dynamic module layout, two rotating news feeds and the
 * weather, and pushing the parsed beans to the view on the Android main thread. Each loader shows
 * cached data first or falls back to it, and asks the network for fresh data. A reply is used only
 * when its "code" is "0000". The dynamic home and the second news feed are cached in a disk LRU
 * cache keyed by URL plus city code, while the first news feed and the weather are stored in
 * database tables through HomePageDbOperate. The presenter also registers itself as the
 * MainHomeApi module, and it forwards updateHome and back presses to the view.
 */
package com.caldanor.busi_home.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.busi_home.contract.HomePageContract;
import com.caldanor.busi_home.db.HomePageDbOperate;
import com.caldanor.busi_home.model.HomePageBean;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.busi_home.model.NewsListBean;
import com.caldanor.busi_home.model.OldNewsListBean;
import com.caldanor.busi_home.model.WeatherBean;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityApplication;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.model.DataBean;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one view, set in the constructor, and every callback reports to it. The view must also be
 * a HomePageFragment, because getDynamicHome casts it to one to get an activity for the network
 * check.
 */
public class HomePagePresenter extends HomePageContract.HomepagePresenter implements IcityElModuleApi.MainHomeApi {

    private static final String TAG = "HomePagePresenter";
    private HomePageContract.HomepageView mView;

    public HomePagePresenter(HomePageContract.HomepageView view) {
        this.mView = view;
    }


    /**
     * Posts with empty params and the header flag, and retries once on failure. The map stage
     * returns the reply unchanged, so downstream parsing sees exactly the text that was cached.
     */
    public Observable<String> getDynamicHomeFromNet() {
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0")
                .post()
                .params(new ArrayMap<String, String>())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        JSONObject json = new JSONObject(s);
                        // optString yields "" for a missing code, so a reply without one is passed
                        // on but not cached. Only "0000" replies can replace the stored page.
                        if (json.optString("code").equals("0000")) {
                            // The cache key is the URL plus the current city code.
                            // getDynamicHomeFromLocal and the hasCache checks must build the same
                            // key, or they miss this entry.
                            DiskLruCacheHelper.asyncWriteStringToCache("https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode(), s);
                        }

                        return s;
                    }
                });
    }

    public Observable<String> getDynamicHomeFromLocal() {
        // The key must match the one written in getDynamicHomeFromNet: URL plus city code. After a
        // city change, this reads a different entry.
        // The cached page is marked, so the view shows it without counting it as the network's page.
        return DiskLruCacheHelper.getLocal("https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode())
                .map(s -> new JSONObject(s).put("isCache", true).toString());

    }


    /**
     * Loads the home layout, from the cache and then the network when online, or from the cache
     * alone when offline. Every emitted string goes through the same parser, and each resulting
     * page reaches showDynamicHome.
     */
    @Override
    public void getDynamicHome() {

        Observable<String> observable;
        if (NetStateUtil.isNetworkAvailable(((HomePageFragment) mView).getFrgmActivity())) {
            // concat subscribes to the network source only after the local source completes, so a
            // cached page, marked isCache, can reach the view before the fresh one. An error in
            // the local source ends the whole stream, and the network request is then never made.
            observable = Observable.concat(getDynamicHomeFromLocal(), getDynamicHomeFromNet());
        } else {
            // Offline with no cached entry for this city, failure is reported at once and nothing
            // is subscribed.
            if (!DiskLruCacheHelper.hasCache("https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                mView.showDynamicHome(false, null);
                return;
            }else{

                observable = getDynamicHomeFromLocal();
            }
        }

        observable.map(new Function<String, HomePageBean>() {
            @Override
            public HomePageBean apply(String s) throws Exception {
                HomePageBean homePageBean = new HomePageBean();
                JSONObject json = new JSONObject(s);

                // A reply without a "server" object makes optJSONObject return null and throws
                // here, which sends the error to the error consumer.
                homePageBean.setServerTime(json.optJSONObject("server").optString("time"));
                // Network replies carry no isCache field, so optBoolean gives false and only pages
                // read from the cache are marked.
                homePageBean.setCache(json.optBoolean("isCache"));

                if (!TextUtils.equals("0000", json.optString("code"))) {
                    // Throwing turns a non-"0000" reply into an error, so it reaches the error
                    // consumer and not showDynamicHome.
                    throw new RuntimeException("");
                } else {
                    JSONArray contentArr = json.optJSONArray("data");

                    // Only the first element of "data" is checked. If it has isUpdate, a bare
                    // HomePageBean(true) is returned, and the server time and cache flag set above
                    // are dropped with the discarded bean.
                    if (contentArr.optJSONObject(0).has("isUpdate")) {
                        return new HomePageBean(true);
                    } else {
                        // The advertising value is read from the first module only and defaults to
                        // 0 when absent.
                        homePageBean.advertising = contentArr.optJSONObject(0).optInt("advertising", 0);

                        // Each module appends one entry to every parallel list, so index i in
                        // moduleType, moduleTitle, bgColor and the others always describes the
                        // same module i.
                        for (int i = 0; i < contentArr.length(); i++) {

                            JSONObject json2 = contentArr.optJSONObject(i);
                            String moduleType = json2.optString("moduleType");
                            String moduleTitle = json2.optString("moduleTitle");
                            String moduleSubtitle = json2.optString("moduleSubtitle");
                            String moduleGotoUrl = json2.optString("moduleGotoUrl");
                            if (json2.has("bgColor")) {
                                String bgColor = json2.optString("bgColor");
                                homePageBean.bgColor.add(bgColor);
                            } else {
                                // Adding "" when bgColor is absent keeps bgColor the same length
                                // as the other lists. With three modules, and bgColor only on the
                                // first, the list becomes [color, "", ""].
                                homePageBean.bgColor.add("");
                            }

                            String moduleTitleColor = json2.optString("moduleTitleColor");
                            String moduleImgUrl = json2.optString("moduleImgUrl");

                            homePageBean.moduleType.add(moduleType);
                            homePageBean.moduleTitle.add(moduleTitle);
                            homePageBean.moduleGotoUrl.add(moduleGotoUrl);
                            homePageBean.moduleSubtitle.add(moduleSubtitle);
                            homePageBean.moduleTitleColor.add(moduleTitleColor);
                            homePageBean.moduleImgUrl.add(moduleImgUrl);

                            // The item list for module i is created before it is filled, because
                            // the inner loop appends through get(i). For example, a second module
                            // with two "value" entries ends with modulesArray.get(1) holding two
                            // HomePageItemBeans.
                            homePageBean.modulesArray.put(i, new ArrayList<HomePageItemBean>());
                            // A module without a "value" array yields null here, and the length
                            // call then throws, failing the whole page.
                            JSONArray modulesArr = json2.optJSONArray("value");
                            int modulesNum = modulesArr.length();
                            for (int j = 0; j < modulesNum; j++) {
                                JSONObject json3 = modulesArr.optJSONObject(j);
                                HomePageItemBean homePageItemBean = new HomePageItemBean(json3);
                                homePageBean.modulesArray.get(i).add(homePageItemBean);
                            }
                        }
                    }
                }

                return homePageBean;

            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomePageBean>() {
                    @Override
                    public void accept(HomePageBean homePageBean) throws Exception {
                        mView.showDynamicHome(true, homePageBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // On failure, nothing is shown if a cached entry exists for this city,
                        // since the view can already hold that page. Otherwise failure is
                        // reported. hasCache only tests that the entry exists, not that it was
                        // shown.
                        if (DiskLruCacheHelper.hasCache("https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                            return;
                        } else {
                            mView.showDynamicHome(false, null);
                        }
                    }
                });
    }

    /**
     * 只走接口，且如果请求网络有数据，返回给UI层
     */
    @Override
    public void getDynamicHomeOnlyNet() {
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0")
                .post()
                .params(new ArrayMap<String, String>())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        JSONObject json = new JSONObject(s);
                        if (json.optString("code").equals("0000")) {
                            // The write is synchronous here, so the cache holds this reply before
                            // parsing starts. getDynamicHomeFromNet uses the asynchronous write
                            // instead.
                            DiskLruCacheHelper.writeStringToCache("https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode(), s);
                        }

                        return s;
                    }
                })
                .map(new Function<String, HomePageBean>() {
                    @Override
                    public HomePageBean apply(String s) throws Exception {
                        HomePageBean homePageBean = new HomePageBean();
                        JSONObject json = new JSONObject(s);

                        homePageBean.setServerTime(json.optJSONObject("server").optString("time"));

                        if (!TextUtils.equals("0000", json.optString("code"))) {
                            throw new RuntimeException("");
                        } else {
                            JSONArray contentArr = json.optJSONArray("data");

                            if (contentArr.optJSONObject(0).has("isUpdate")) {
                                return new HomePageBean(true);
                            } else {
                                homePageBean.advertising = contentArr.optJSONObject(0).optInt("advertising", 0);

                                for (int i = 0; i < contentArr.length(); i++) {

                                    JSONObject json2 = contentArr.optJSONObject(i);
                                    String moduleType = json2.optString("moduleType");
                                    String moduleTitle = json2.optString("moduleTitle");
                                    String moduleSubtitle = json2.optString("moduleSubtitle");
                                    String moduleGotoUrl = json2.optString("moduleGotoUrl");
                                    if (json2.has("bgColor")) {
                                        String bgColor = json2.optString("bgColor");
                                        homePageBean.bgColor.add(bgColor);
                                    } else {
                                        homePageBean.bgColor.add("");
                                    }

                                    String moduleTitleColor = json2.optString("moduleTitleColor");
                                    String moduleImgUrl = json2.optString("moduleImgUrl");

                                    homePageBean.moduleType.add(moduleType);
                                    homePageBean.moduleTitle.add(moduleTitle);
                                    homePageBean.moduleGotoUrl.add(moduleGotoUrl);
                                    homePageBean.moduleSubtitle.add(moduleSubtitle);
                                    homePageBean.moduleTitleColor.add(moduleTitleColor);
                                    homePageBean.moduleImgUrl.add(moduleImgUrl);

                                    homePageBean.modulesArray.put(i, new ArrayList<HomePageItemBean>());
                                    JSONArray modulesArr = json2.optJSONArray("value");
                                    int modulesNum = modulesArr.length();
                                    for (int j = 0; j < modulesNum; j++) {
                                        JSONObject json3 = modulesArr.optJSONObject(j);
                                        HomePageItemBean homePageItemBean = new HomePageItemBean(json3);
                                        homePageBean.modulesArray.get(i).add(homePageItemBean);
                                    }
                                }
                            }
                        }

                        return homePageBean;
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomePageBean>() {
                    @Override
                    public void accept(HomePageBean homePageBean) throws Exception {
                        mView.showDynamicHome(true, homePageBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Same fallback as getDynamicHome: stay silent when a cached page exists
                        // for this city, otherwise report failure.
                        if (DiskLruCacheHelper.hasCache("https://app-server.example:7443/operation/home.v.2.0/getDynamicHome.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                            return;
                        } else {
                            mView.showDynamicHome(false, null);
                        }
                    }
                });
    }

    /**
     * Shows the database copy at once, then requests the given page of the feed for the current
     * city. Because the cache is shown first and again on failure, the view can get the cached
     * list twice.
     */
    @Override
    public void getRotationNews(int pageNum, String type, int pageSize) {
        showNewsCache();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("cityCode", SpHelper.getInstance().getUserInfoBean().getCityCode());
        arrayMap.put("type", type);
        arrayMap.put("page", String.valueOf(pageNum));
        arrayMap.put("limit", String.valueOf(pageSize));

        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example:7443/news/news/list")
                .isHaveHeader(true)
                .post().params(arrayMap)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .executeForJson()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {

                    if (TextUtils.equals("0000", json.optString("code"))) {

                        // 数据入库
                        HomePageDbOperate.getInstance().weatherAndNewsInsert("table_rotation_news_cache", json.optString("data"));

                        // If "data" is not an object, this is null and the next line throws. The
                        // lambda subscriber then routes that to the error handler, which shows the
                        // cache.
                        JSONObject jsonObject = json.optJSONObject("data");
                        String dataArrStr = jsonObject.optString("dataLst");
                        OldNewsListBean bean = new OldNewsListBean();
                        bean.setItems(FastJsonUtils.getArray(dataArrStr, OldNewsListBean.ItemsEntity.class));
                        mView.showRatationNews(bean);
                    } else {
                        showNewsCache();
                    }
                }, e -> {
                    showNewsCache();
                });
    }

    /**
     * 滚动新闻显示缓存数据
     */
    private void showNewsCache() {
        // Reads the "data" object saved by getRotationNews. Nothing stored, or unparseable JSON,
        // sends null to the view, so it always gets exactly one call.
        String json = HomePageDbOperate.getInstance().weatherAndNewsQuery("table_rotation_news_cache");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                OldNewsListBean bean = new OldNewsListBean();
                bean.setItems(FastJsonUtils.getArray(jsonObject.optString("dataLst"), OldNewsListBean.ItemsEntity.class));
                mView.showRatationNews(bean);

            } catch (JSONException e) {
                e.printStackTrace();
                mView.showRatationNews(null);
            }
        } else {
            mView.showRatationNews(null);
        }
    }

    /**
     * Shows the disk-cached feed first, then fetches today's list for the user's city. A "0000"
     * reply is cached raw under URL plus city code and then shown.
     */
    @Override
    public void getHjRotationNews() {
        showHjNewsCache();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("cityCode", BaseApplication.getUserInfo().getCityCode());

        String url = "https://app-server.example:7443/m2o-news/news/news_today_list";
        new ICityHttpOperation.ICityRequestBuilder()
                .url(url)
                .isHaveHeader(true)
                .post().params(arrayMap)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {

                    JSONObject json = new JSONObject(string);

                    if (TextUtils.equals("0000", json.optString("code"))) {

                        // The raw reply is cached, not the parsed list, so showHjNewsCache must
                        // parse it again and check the code again.
                        DiskLruCacheHelper.asyncWriteStringToCache("https://app-server.example:7443/m2o-news/news/news_today_list" + BaseApplication.getUserInfo().getCityCode(), string);
                        String dataArrStr = json.optString("data");
                        List<NewsListBean> listBeans = FastJsonUtils.getArray(dataArrStr, NewsListBean.class);
                        // The list is cut to its first 10 items. With 14 items, the view gets
                        // items 0 to 9. subList returns a view backed by the parsed list.
                        if (listBeans != null && listBeans.size() > 10) {
                            listBeans = listBeans.subList(0, 10);
                        }

                        mView.showHjRatationNews(listBeans);
                    } else {
                        showHjNewsCache();
                    }
                }, e -> {
                    LogProxy.d(TAG, e.getMessage());
                    showHjNewsCache();
                });
    }

    /**
     * The disk read runs inside create with no subscribeOn, so it runs on the calling thread. It
     * emits only when the entry is non-empty, and then completes. With an empty entry, onComplete
     * alone arrives and the view is not called.
     */
    private void showHjNewsCache() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String newsListCache = DiskLruCacheHelper.readCacheToString("https://app-server.example:7443/m2o-news/news/news_today_list" + BaseApplication.getUserInfo().getCityCode());
                if (!TextUtils.isEmpty(newsListCache)) {
                    emitter.onNext(newsListCache);
                }

                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> {

                    if (!StringUtil.isValidate(content)) {

                        JSONObject json = new JSONObject(content);

                        // A cached reply whose code is not "0000" leaves the view untouched. Only
                        // "0000" replies are written under this key by getHjRotationNews.
                        if (TextUtils.equals("0000", json.optString("code"))) {

                            String dataArrStr = json.optString("data");
                            List<NewsListBean> listBeans = FastJsonUtils.getArray(dataArrStr, NewsListBean.class);

                            // Applies the same 10-item limit as the network path, so both sources
                            // show lists of the same size.
                            if (listBeans != null && listBeans.size() > 10) {
                                listBeans = listBeans.subList(0, 10);
                            }

                            mView.showHjRatationNews(listBeans);
                        }
                    } else {

                        mView.showHjRatationNews(null);
                    }

                }, e -> {
                    // Any parse or read error clears the feed on the view with null.
                    mView.showHjRatationNews(null);
                });
    }

    /**
     * 天气显示缓存数据
     */
    private void showWeatherCache() {
        // The table holds the single weather object string written by getWeather, not the whole
        // reply.
        String json = HomePageDbOperate.getInstance().weatherAndNewsQuery("table_weather_cache");

        if (TextUtils.isEmpty(json)) {
            mView.showWheather(null);
        } else {

            WeatherBean weatherBean = FastJsonUtils.getObject(json, WeatherBean.class);
            mView.showWheather(weatherBean);
        }
    }

    /**
     * Shows cached weather first, then requests fresh weather for a fixed station id. Unlike the
     * other requests, this one sets no retry.
     */
    @Override
    public void getWeather() {
        showWeatherCache();
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("stationId", "54823");
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .post().url("https://app-server.example:7443/weather/homeWeather/getWeatherInfo")
                .params(arrayMap)
                .executeForJson()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {

                    if (TextUtils.equals("0000", json.optString("code"))) {

                        JSONArray jsonArray = json.optJSONArray("data");

                        // Only the first entry of "data" is used.
                        String weatherStr = jsonArray.optString(0);
                        WeatherBean weatherBean = FastJsonUtils.getObject(weatherStr, WeatherBean.class);
                        // The weather is shown and cached only when both the weather and PM error
                        // flags are 0. Otherwise the cached weather already shown stays on screen.
                        if (weatherBean.getWeather_errFlag() == 0 && weatherBean.getPm_errFlag() == 0) {
                            mView.showWheather(weatherBean);
                            // Runs after showWheather, so the view updates even if the insert
                            // fails.
                            HomePageDbOperate.getInstance().weatherAndNewsInsert("table_weather_cache", weatherStr);
                        }
                    }

                }, e -> {
                    // Errors are only logged, because the cached weather, or null, was already
                    // sent by showWeatherCache.
                    LogProxy.i(TAG, e.getMessage());
                });
    }


    /**
     * Saves whether an online new version exists under "exist_new_version_app_online", and marks
     * the update check as done in IcityApplication.
     */
    private void setNewVersionIfOnline(boolean exist) {
        SpHelper.getInstance().writeToPreferences("exist_new_version_app_online", exist);
        IcityApplication.setIsCheckUpdate(true);
    }


    /**
     * Builds a new map on each call, with one entry binding the MainHomeApi interface to this
     * presenter instance.
     */
    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        Map<Class<? extends ElModuleApi>, ElModuleApi> map = new HashMap<>();
        map.put(IcityElModuleApi.MainHomeApi.class, this);
        return map;
    }

    /**
     * Passes all three arguments to the view unchanged.
     */
    @Override
    public void updateHome(boolean select, String unselect, DataBean data) {
        mView.updateHome(select, unselect, data);
    }

    /**
     * Empty. The requests above do not keep their subscriptions, so there is nothing to start
     * here.
     */
    @Override
    public void subscribe() {

    }

    /**
     * Empty. No stored subscriptions are disposed here.
     */
    @Override
    public void unSubscribe() {

    }

    /**
     * The view decides whether the back press is consumed, and its result is returned as is.
     */
    @Override
    public boolean onBackPressed() {
        return mView.onBackPressed();
    }
}
