/*
 * Keeps the TLS certificate used by the HTTP layer current. checkCer hashes the locally stored
 * certificate, or the bundled asset copy when none is stored yet, and posts that MD5 with a host
 * name to the check endpoint. On a success code it either downloads a replacement through
 * downloadCer or reapplies the existing file. Both methods use the same path, the certificate
 * directory plus icity.cer, and hand it to HttpOperation.updateCert only once the file exists.
 */
package com.caldanor.icity.shihezi.core;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.net.HttpOperation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

class IHelper {

  /**
   * 更新证书
   */
  public static void checkCer() {

    String cerName = "icity.cer";
    final String filePath = FileUtils.getCerPath() + cerName;
    final File file = new File(filePath);
    // Stays empty if the asset cannot be opened, in which case the server receives an empty sign.
    String tempMD5 = "";
    if (file.exists()) {
      tempMD5 = EncryptUtil.getFileMD5NoCatch(file);
    } else {
      try {
        tempMD5 =
            EncryptUtil.getFileMD5(BaseApplication.getInstance().getAssets().open(cerName));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    ArrayMap<String, String> params = new ArrayMap<>();
    params.put("sign", tempMD5);

    // Only the host is taken from the fixed service URL, without scheme or port; the catch
    // supplies a fallback host.
    try {
      URL url = new URL("https://service.example:7443");
      String host = url.getHost();
      params.put("cpdHost", host);
    } catch (MalformedURLException e) {
      params.put("cpdHost", "backup.example");
    }
    ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
    // Posted with headers and retried at most once on failure.
    builder.url(ShellConfig.CHECK_CER)
        .post()
        .params(params)
        .isHaveHeader(true)
        .retryWhenFailed(true)
        .maxRetryTimes(1);

    Observable<String> observable = builder.execute();
    observable.observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override
          public void accept(String s) throws Exception {
            JSONObject jsonObject = new JSONObject(s);

            // 返回0000时，data为空则不下载新证书，仅使用本地已有证书
            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
              // A non-empty data field is taken as the download URL of a new certificate.
              if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                downloadCer(jsonObject.optString("data"));
              } else {
                if (file.exists()) {
                  HttpOperation.getInstance().updateCert(filePath);
                }
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
          }
        });
  }

  /**
   * Downloads the certificate from the given URL over the existing file path on the io scheduler.
   * It applies the file only when the result reports LOAD_STATE 1 and the file is present.
   */
  private static void downloadCer(String url) {
    String cerName = "icity.cer";
    final String certFile = FileUtils.getCerPath() + cerName;
    Observable<JSONObject> json = new ICityHttpOperation.ICityLoadFileRequestBuilder()
        .url(url)
        .download()
        .to(certFile)
        .retryWhenFailed(true)
        .maxRetryTimes(1)
        .execute();
    json.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<JSONObject>() {
          @Override
          public void accept(JSONObject jsonObject) throws Exception {
            if (jsonObject.optInt("LOAD_STATE") == 1) {

              File file = new File(certFile);
              if (file.exists()) {
                HttpOperation.getInstance().updateCert(certFile);
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
          }
        });
  }
}
