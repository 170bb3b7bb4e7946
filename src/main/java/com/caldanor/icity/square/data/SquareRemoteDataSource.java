/*
 * Fetches the app-square data from the gateway and keeps a disk copy of the list.
 * getAppLstByCityForSquare posts the user's city code with updateTime "0" and retries once on
 * failure. Any reply with code "0000" is written to the disk cache under the list address plus the
 * city code, and getListFromDisk reads that same key back. collectApp posts the app list, and
 * getMessageCount posts an empty JSON object. Every method returns the raw reply string as an
 * Observable.
 */
package com.caldanor.icity.square.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.square.config.SquareConfig;
import com.caldanor.icity.square.contract.SquareContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class SquareRemoteDataSource implements SquareContract.SquareDataSource {

    /**
     * Set on the first getInstance call and returned on every later one.
     */
    public static SquareRemoteDataSource INSTANCE;
    private static final String TAG = "SquareRemoteDataSource";

    private SquareRemoteDataSource() {
    }

    public static SquareRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SquareRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public Observable<String> getAppLstByCityForSquare() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        params.put("updateTime", "0");
        return new ICityHttpOperation.ICityRequestBuilder().url(SquareConfig.GET_SQUARE_LIST)
                .post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // A reply that is not valid JSON throws here and travels down the stream
                        // as an error.
                        JSONObject jsonObject = new JSONObject(s);
                        // Only a successful reply is cached, but every reply is passed on
                        // unchanged.
                        if (jsonObject.optString("code").equals("0000")) {
                            // The key must match getListFromDisk: list address plus city code, so
                            // each city has its own copy; city code 659001 gives
                            // ...getAppLstByCityForSquare.v.2.0659001.
                            DiskLruCacheHelper.asyncWriteStringToCache(SquareConfig.GET_SQUARE_LIST + BaseApplication.getUserInfo().getCityCode(), s);
                        }
                        return s;
                    }
                });
    }


    @Override
    public Observable<String> getListFromDisk() {
        // Reads back what getAppLstByCityForSquare cached for the current user's city code, so
        // after a city change a different key is read.
        return DiskLruCacheHelper.getLocal(SquareConfig.GET_SQUARE_LIST + BaseApplication.getUserInfo().getCityCode());
    }

    @Override
    public Observable<String> collectApp(String appList) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appList", appList);
        // appList is posted exactly as given, so the caller must build the JSON string.
        return new ICityHttpOperation.ICityRequestBuilder().url(SquareConfig.COLLECT_APP)
                .post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getMessageCount() {
        // Unlike the other requests, this one has no retry and sends an empty JSON object as its
        // parameters.
        return new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true).url(SquareConfig.GET_MICRO_APPLICATION_MESSAGE_COUNT).params(new JSONObject()).post().execute();
    }
}
