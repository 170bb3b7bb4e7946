/*
 * Drives ID card scanning and recognition. startScan stores the scan orientation and card side in
 * the scanner Configuration, then checks for a cached scanner license. If one is cached, it opens
 * the detection activity with request code INTO_IDCARDSCAN_PAGE. If not, it first fetches a
 * license on a background thread. The calling activity or fragment receives the scan result.
 * getIDCardInfo then sends the captured image bytes, Base64-encoded, to the OCR endpoint and
 * reports the outcome through IdCardMessage on the main thread. One lazily created instance is
 * shared through getIDCardHelper.
 */
package com.caldanor.icity.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ocr.config.OcrConfig;
import com.megvii.demo.activity.IDCardDetectActivity;
import com.megvii.demo.utils.Configuration;
import com.megvii.idcardquality.IDCardQualityLicenseManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class IDCardHelper {
    /**
     * Shared instance, created on the first call to getIDCardHelper.
     */
    private static IDCardHelper mIDCardHelper;
    /**
     * Request code for startActivityForResult; the scan result comes back to the starter's
     * onActivityResult with this code.
     */
    public static final int INTO_IDCARDSCAN_PAGE = 1290;

    public static IDCardHelper getIDCardHelper() {
        if (mIDCardHelper == null) {
            synchronized (IDCardHelper.class) {
                if (mIDCardHelper == null) {
                    mIDCardHelper = new IDCardHelper();
                }
            }
        }
        return mIDCardHelper;
    }

    /**
     * 开始扫描
     *
     * @param context      上下文
     * @param isVertical   是否垂直扫描
     * @param isFrontCard  是否正面
     */
    public void startScan(Activity context, boolean isVertical, boolean isFrontCard) {
        // Only a BaseActivity shows a progress dialog. getLicense hides it again when no license
        // can be obtained.
        if (context instanceof BaseActivity){
            ((BaseActivity)context).showProgressDialog();
        }
        // 设置是否垂直扫描，(true表示垂直，false表示水平)
        Configuration.setIsVertical(context, isVertical);
        // 设置扫描身份证哪一面，（1表示身份证带有照片面，2表示身份证带有国徽面）
        if (isFrontCard) {
            Configuration.setCardType(context, 1);
        } else {
            Configuration.setCardType(context, 2);
        }
        // A null fragment makes the activity itself start the scan page and receive its result.
        startGetLicense(context, null);
    }


    /**
     * 直接扫描，自带检测
     */
    public void startScan(Fragment fragment, boolean isVertical, boolean isFrontCard) {
        // 设置是否垂直扫描，(true表示垂直，false表示水平)
        Configuration.setIsVertical(fragment.getActivity(), isVertical);
        // 设置扫描身份证哪一面，（1表示身份证带有照片面，2表示身份证带有国徽面）
        if (isFrontCard) {
            Configuration.setCardType(fragment.getActivity(), 1);
        } else {
            Configuration.setCardType(fragment.getActivity(), 2);
        }
        // This variant shows no progress dialog. The fragment, not its activity, starts the scan
        // page, so the fragment's own onActivityResult gets INTO_IDCARDSCAN_PAGE.
        startGetLicense(fragment.getActivity(), fragment);
    }

    public void getIDCardInfo(final boolean isFrontCard, byte[] data, final Context mContext, final IdCardMessage idCardMessage) {
        // Base64.DEFAULT wraps the encoded image with line breaks every 76 characters.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("image", base64);
        map.put("returnPortrait", "0");
        new ICityHttpOperation.ICityRequestBuilder()
                .url(OcrConfig.GET_ID_CARD)
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The listener is optional, and a null listener drops the result. On
                        // success the raw response string is passed through unparsed.
                        if (idCardMessage != null) {
                            idCardMessage.onIdCardMessage(isFrontCard, true, s);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (idCardMessage != null) {
                            // On any error the listener gets isSuccess false and a fixed failure
                            // message instead of the throwable.
                            idCardMessage.onIdCardMessage(isFrontCard, false, "识别失败");
                        }
                    }
                });
    }

    private void startGetLicense(final Activity context, final Fragment fragment) {
        final IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(context);
        // If the cache check throws, expire stays 0, so an error is treated like having no license
        // and leads to a network fetch.
        long expire = 0;
        try {
            expire = idCardLicenseManager.checkCachedLicense();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A positive value means a cached license is usable, so the scan page opens at once on the
        // calling thread.
        if (expire > 0) {
            Intent intent = new Intent(context, IDCardDetectActivity.class);
            if (fragment != null) {
                fragment.startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
            } else {
                context.startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
            }
        } else {
            // The license fetch runs on a plain new thread, off the caller's thread. Any throwable
            // from it is only printed, so no scan page opens.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getLicense(context, idCardLicenseManager, fragment);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void getLicense(final Activity context, final IDCardQualityLicenseManager idCardLicenseManager, final Fragment fragment) {
        com.megvii.licensemanager.Manager manager = new com.megvii.licensemanager.Manager(context);
        manager.registerLicenseManager(idCardLicenseManager);
        // The fetch request is built from the UUID that Configuration returns for this context.
        manager.takeLicenseFromNetwork(idCardLicenseManager.getContext(Configuration.getUUID(context)));

        // Checks the cache again after the fetch; if there is still no license, no scan page opens.
        if (idCardLicenseManager.checkCachedLicense() > 0) {
            // This code runs on the worker thread, so the activity launch is posted back through
            // runOnUiThread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, IDCardDetectActivity.class);
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                    } else {
                        context.startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                    }                }
            });
        } else if (context instanceof BaseActivity) {
            // 没有授权时不打开扫描页，收起 startScan 显示的进度框
            context.runOnUiThread(((BaseActivity) context)::hideProgressDialog);
        }
    }

    /**
     * Receives the OCR outcome. result holds the response body on success or a fixed failure
     * message otherwise, and isFrontCard repeats the side passed to getIDCardInfo.
     */
    public interface IdCardMessage {
        void onIdCardMessage(boolean isFrontCard, boolean isSuccess, String result);
    }
}
