/*
 * Launches WeChat Pay from a JSON payload, or shows a toast explaining why it can't. The
 * constructor creates and registers the WeChat API with the app id from resources. launchSDK first
 * checks that the WeChat client is installed. It then either builds a PayReq from the payment
 * fields or, when no prepayid is present, picks an error message from errCode. Each failure path
 * in launchSDK ends in a short toast rather than a thrown exception.
 */
package com.talvotro.comp_pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类作为微信支付启动的工具类
 *
 */
public class WeChatPay implements IPayAction {

    //信息
    private String info;
    //上下文信息
    private Context context;
    //微信api
    private IWXAPI mApi;

    public WeChatPay(Context context, String info) {
        this.context = context;
        this.info = info;
        // createWXAPI and registerApp both use the app id from resources, while PayReq's appId
        // comes from the payload.
        mApi = WXAPIFactory.createWXAPI(context, ResourcesUtil.getString(context, R.string.bicity_key_weixin_appid));
        mApi.registerApp(ResourcesUtil.getString(context, R.string.bicity_key_weixin_appid));
    }

    @Override
    public void launchSDK() {
        //判断是否安装的有微信客户端
        if (!isInstallApp(context)) {
            UIToolKit.getInstance().showToastShort(context, "请安装微信客户端");
            return;
        }

        try {
            JSONObject object = new JSONObject(info);
            /**
             * info 含 prepayid 时为调起微信支付的参数（appid、partnerid、prepayid、package、noncestr、timestamp、sign）
             * 否则为错误码（errCode）及错误信息（errCodeDes）
             *      余额不足 ：NOTENOUGH
             *      订单已关闭 ：ORDERCLOSED
             *      订单已支付 ：ORDERPAID
             *      其余错误码显示通用提示
             */
            if (object.has("prepayid")) {
                // Each field is read with getString, so a missing key throws JSONException and the
                // user sees the launch-failure toast instead.
                PayReq request = new PayReq();
                request.appId = object.getString("appid");
                request.partnerId = object.getString("partnerid");
                request.prepayId = object.getString("prepayid");
                request.nonceStr = object.getString("noncestr");
                request.timeStamp = object.getString("timestamp");
                request.packageValue = object.getString("package");
                request.sign = object.getString("sign");
                // The boolean is only logged; the payment outcome is not handled here.
                boolean result = mApi.sendReq(request);
                Log.d("WeChatPay", "launchSDK: " + result);
            } else {
                String errCode = object.getString("errCode");
                String errCodeDes;
                // Example: errCode "ORDERPAID" shows the server's errCodeDes text, while
                // "SIGNERROR" or any unlisted code shows the common error string. A missing
                // errCode throws JSONException, and so does a missing errCodeDes in the three
                // cases that use the server text.
                switch (errCode) {
                    case "NOTENOUGH":
                        errCodeDes = object.getString("errCodeDes");
                        break;
                    case "ORDERCLOSED":
                        errCodeDes = object.getString("errCodeDes");
                        break;
                    case "SYSTEMERROR":
                        errCodeDes = ResourcesUtil.getString(context, R.string.error_tip_common);
                        break;
                    case "SIGNERROR":
                        errCodeDes = ResourcesUtil.getString(context, R.string.error_tip_common);
                        break;
                    case "ORDERPAID":
                        errCodeDes = object.getString("errCodeDes");
                        break;
                    default:
                        errCodeDes = ResourcesUtil.getString(context, R.string.error_tip_common);
                        break;
                }
                UIToolKit.getInstance().showToastShort(context, errCodeDes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UIToolKit.getInstance().showToastShort(context, "调起微信支付失败！");
        }
    }

    private boolean isInstallApp(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package and lower-cases each name with the English locale, so the
        // match does not depend on the device language.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName.toLowerCase(Locale.ENGLISH);
                if ("com.tencent.mm".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

}
