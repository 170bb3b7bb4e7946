/*
 * Turns one device location fix into a JSON object of city, district, coordinates and address
 * line, delivered through an RxJava Observable. getLocation registers a listener on the main
 * thread and takes the first fix. It then geocodes that fix on an io thread and emits the result
 * on the main thread. Each attempt has three seconds to get a fix, and retryWhen resubscribes
 * after failures up to a limit. The singleton's isFixProvider flag is shared by every call and
 * forces the network provider, and the geocoded address line is also saved through SpHelper.
 */
package com.caldanor.icity.base.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Description: 定位管理类
 *
 */
public class LocationManger {
  private static final String TAG = "LocationManger";

  private static final LocationManger ourInstance = new LocationManger();

  public static LocationManger getInstance() {
    return ourInstance;
  }

  //标记一下是用哪种定位的provider
  private boolean isFixProvider;

  private LocationManger() {
  }

  //定位结果JSON中的关键字
  public static final String KEY_CITY_NAME = "CITY_NAME";
  public static final String KEY_DISTRICT = "DISTRICT";
  public static final String KEY_CITY_CODE = "CITY_CODE";
  /**
   * Private, so callers cannot read it by constant; it is always written as an empty string.
   */
  private static final String KEY_AD_CODE = "AD_CODE";
  public static final String KEY_ADDRESS = "ADDRESS";
  public static final String KEY_LATITUDE = "LATITUDE";
  public static final String KEY_LONGITUDE = "LONGITUDE";

  /**
   * Describe: 获取当前位置并解析为地址信息
   *
   */
  public Observable<JSONObject> getLocation(final Context context) {
    // Set before the stream is built and read inside the create lambda on each subscription, so
    // every attempt, retries included, takes the network provider branch below.
    isFixProvider = true;
    LogProxy.i(TAG, "getLocation");
    //三秒内定不上位则超时，并且重试三次
    return Observable.create(emitter -> {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      // 获取定位提供者
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置为最大精度
      criteria.setPowerRequirement(Criteria.NO_REQUIREMENT); // 不限制功耗
      String provider = locationManager.getBestProvider(criteria, true); // 获取最佳provider
      // provider为空、为passive或需固定provider时，使用network定位
      if (TextUtils.isEmpty(provider) || provider == LocationManager.PASSIVE_PROVIDER || isFixProvider) {
        provider = LocationManager.NETWORK_PROVIDER;
      }
      LogProxy.i(TAG, "request: " + provider);
      // Only the first fix is used: the listener unregisters itself, emits that fix and completes
      // the stream.
      final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          LogProxy.i(TAG, "onLocationChanged：" + location.toString());
          locationManager.removeUpdates(this);
          // 将Location发出
          emitter.onNext(location);
          emitter.onComplete();
        }
      };
      // Runs when the stream is disposed, as the three-second timeout or a downstream unsubscribe
      // does, so an attempt that gets no fix leaves no listener registered.
      emitter.setCancellable(() -> locationManager.removeUpdates(listener));
      // Zero minimum time and distance asks for the first update as soon as possible; this call
      // needs a Looper thread, which the main-thread subscribeOn supplies.
      locationManager.requestLocationUpdates(provider, 0, 0, listener);
    }).subscribeOn(AndroidSchedulers.mainThread()).timeout(3, TimeUnit.SECONDS).observeOn(Schedulers.io()).map(o -> {
      JSONObject jsonObject = new JSONObject();
      if (null != o) {
        Location location = (Location) o;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
          // 根据经纬度获取地址信息
          List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
          if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            LogProxy.i(TAG, "nAddress:" + address.toString());
            String addressLine = address.getAddressLine(0);
            // Saved before the JSON is filled, so the address line stays stored even if a later
            // step throws.
            SpHelper.getInstance().writeToPreferences(SpHelper.KEY_ADDRESS, addressLine);
            String locality = address.getLocality();
            String subLocality = address.getSubLocality();
            // For example a locality of 杭州市 becomes 杭州; a null locality throws here, and the catch
            // below turns that into LocationFailedException.
            jsonObject.put(KEY_CITY_NAME, locality.replace("市", ""));
            jsonObject.put(KEY_DISTRICT, subLocality == null ? "" : subLocality.replace("市", ""));
            jsonObject.put(KEY_LATITUDE, latitude);
            jsonObject.put(KEY_LONGITUDE, longitude);
            jsonObject.put(KEY_CITY_CODE, "");
            jsonObject.put(KEY_AD_CODE, "");
            jsonObject.put(KEY_ADDRESS, addressLine);
          } else {
            throw new LocationFailedException();
          }
        } catch (Exception e) {
          throw new LocationFailedException();
        }
      } else {
        throw new LocationFailedException();
      }
      return jsonObject;
    }).onErrorResumeNext((Function<Throwable, ObservableSource<JSONObject>>) Observable::error)
        .retryWhen(throwableObservable -> throwableObservable.zipWith(Observable.range(1, 3),
            (BiFunction<Throwable, Integer, Throwable>) (throwable1, integer) -> {
              isFixProvider = true;
              // Trace: the first error pairs with 1 and the second with 2, and each becomes a
              // resubscription through just(1). The third error pairs with 3 and is wrapped, and
              // flatMap unwraps it so the stream ends with that original error. At most three
              // attempts run.
              return integer == 3 ? new LocationRetryFailedException(throwable1) : throwable1;
            }).flatMap(throwable -> {
          if (throwable instanceof LocationRetryFailedException) {
            return Observable.error(throwable.getCause());
          }
          return Observable.just(1);
        })).observeOn(AndroidSchedulers.mainThread());
  }
}
