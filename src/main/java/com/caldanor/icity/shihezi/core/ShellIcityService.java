/*
 * Refreshes the splash adverts cached on disk. getAd posts the user's city code to the advert
 * endpoint and compares the returned list with the one stored under icity_splash_ad_download. It
 * deletes image files no longer listed and rewrites the stored list to the kept entries. It then
 * downloads each new advert's image in turn and appends the advert to the stored list once its
 * download reports success. The lifecycle listener reads this stored list before showing a splash
 * advert. Subscriptions are collected in a CompositeDisposable that unRegister clears.
 */
package com.caldanor.icity.shihezi.core;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.core.ICityJobSchedulerService;
import com.caldanor.icity.shihezi.modules.splash.model.AdImageBean;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShellIcityService extends ICityJobSchedulerService {
    /**
     * Holds every advert subscription so unRegister can cancel them together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set by the download step to the advert being downloaded and read by the subscriber on
     * success. concatMap subscribes to one download at a time, so the field matches the download
     * that is emitting.
     */
    private AdImageBean outerAdImageBean;

    public void getAd() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        builder.url(ShellConfig.FIND_ADVERT)
                .post()
                .params(params)
                .isHaveHeader(true);
        Disposable disposable = builder.execute()
                .concatMap(str -> {
                    JSONObject jsonObjectAd = new JSONObject(str);
                    // Any code other than 0000 yields an empty stream, so nothing is deleted or
                    // downloaded.
                    switch (jsonObjectAd.optString("code")) {
                        case "0000":
                            String data = jsonObjectAd.optString("data");
                            if (data != null && data.length() > 0) {
                                List<AdImageBean> newCollection = FastJsonUtils.getArray(data, AdImageBean.class);
                                List<AdImageBean> oldCollection = FastJsonUtils.getArray(SpHelper.getInstance().readStringPreference("icity_splash_ad_download", ""), AdImageBean.class);
                                List<AdImageBean> needToDownload = new ArrayList<>();
                                List<AdImageBean> needToSave = new ArrayList<>();
                                // When the stored list parses to null, every returned advert is
                                // downloaded and nothing is deleted or rewritten up front.
                                if (oldCollection != null) {
                                    //判断之前是否已经下载过
                                    for (int i = 0; i < newCollection.size(); i++) {
                                        AdImageBean adImageBean = newCollection.get(i);
                                        // contains relies on AdImageBean equality, so an advert
                                        // equal to a stored one is kept without being downloaded
                                        // again.
                                        if (!oldCollection.contains(adImageBean)) {
                                            needToDownload.add(adImageBean);
                                        } else {
                                            needToSave.add(adImageBean);
                                        }
                                    }

                                    // Stored adverts missing from the new response lose their
                                    // image file. Example: stored A,B and returned B,C give
                                    // download C, keep B, and delete A's image.
                                    for (AdImageBean oldData : oldCollection) {
                                        if (!needToSave.contains(oldData)) {
                                            FileUtils.deleteFile(oldData.getAdImagePath());
                                        }
                                    }

                                    // Writes the kept entries as a JSON array, so two items become
                                    // [a,b]. An empty list is stored as an empty string rather
                                    // than [].
                                    if (needToSave.size() > 0) {
                                        StringBuilder jsonBuilder = new StringBuilder();
                                        jsonBuilder.append("[");
                                        for (int i = 0; i < needToSave.size(); i++) {
                                            String item = JSON.toJSONString(needToSave.get(i));
                                            jsonBuilder.append((i == needToSave.size() - 1) ? (item + "]") : (item + ","));
                                        }
                                        SpHelper.getInstance().writeToPreferences("icity_splash_ad_download", jsonBuilder.toString());
                                    } else {
                                        SpHelper.getInstance().writeToPreferences("icity_splash_ad_download", "");
                                    }

                                } else {
                                    needToDownload.addAll(newCollection);
                                }
                                // Each advert that needs a download is emitted separately to the
                                // next step.
                                return Observable.fromIterable(needToDownload);
                            } else {
                                return Observable.empty();
                            }
                        default:
                            return Observable.empty();
                    }
                })
                .concatMap(adImageBean -> {
                    if (adImageBean != null) {
                        outerAdImageBean = adImageBean;
                        ICityHttpOperation.ICityLoadFileRequestBuilder builderDownload = new ICityHttpOperation.ICityLoadFileRequestBuilder();
                        int screenWidth = DeviceUtil.getDeviceScreenWidth(BaseApplication.getInstance());
                        int screenHeight = DeviceUtil.getDeviceScreenHeight(BaseApplication.getInstance());
                        // Screens narrower than 9:16 get the long image. Example: 1080x2340 gives
                        // 0.4615 < 0.5625, so longImgUrl is used; 1080x1920 gives exactly 0.5625,
                        // so imgUrl is used.
                        float ratio = (float) screenWidth / (float) screenHeight;
                        if (ratio < 0.5625F) {
                            if (!TextUtils.isEmpty(adImageBean.longImgUrl)) {
                                return builderDownload.url(adImageBean.longImgUrl)
                                        .download()
                                        .to(adImageBean.getAdImagePath())
                                        .retryWhenFailed(true)
                                        .maxRetryTimes(1)
                                        .execute();
                            } else {
                                // A missing URL for the chosen shape skips this advert without an
                                // error, so later adverts still download.
                                return Observable.empty();
                            }
                        } else {
                            if (!TextUtils.isEmpty(adImageBean.imgUrl)) {
                                return builderDownload.url(adImageBean.imgUrl)
                                        .download()
                                        .to(adImageBean.getAdImagePath())
                                        .retryWhenFailed(true)
                                        .maxRetryTimes(1)
                                        .execute();
                            } else {
                                return Observable.empty();
                            }
                        }
                    } else {
                        // An error here ends the whole stream, so no later adverts are downloaded.
                        return Observable.error(new Exception("AdImageBean is NULL or No Need To DownLoad!"));
                    }
                })
                .subscribe(obj -> {
                    // Only a result with LOAD_STATE 1 counts as a finished download; other
                    // emissions are ignored.
                    if (obj.optInt("LOAD_STATE") == 1) {
                        if (outerAdImageBean != null) {
                            // The stored list is re-read on each success, so entries appended by
                            // earlier downloads in this run are kept.
                            List<AdImageBean> sucessCollection = FastJsonUtils.getArray(SpHelper.getInstance().readStringPreference("icity_splash_ad_download", ""), AdImageBean.class);
                            if (sucessCollection == null) {
                                sucessCollection = new ArrayList<>();
                            }
                            sucessCollection.add(outerAdImageBean);
                            StringBuilder jsonBuilder = new StringBuilder();
                            jsonBuilder.append("[");
                            for (int i = 0; i < sucessCollection.size(); i++) {
                                String item = JSON.toJSONString(sucessCollection.get(i));
                                jsonBuilder.append((i == sucessCollection.size() - 1) ? (item + "]") : (item + ","));
                            }

                            SpHelper.getInstance().writeToPreferences("icity_splash_ad_download", jsonBuilder.toString());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 取消订阅
     */
    public void unRegister() {
        // clear disposes every subscription still held, so the subscribers receive no further
        // emissions.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

}
