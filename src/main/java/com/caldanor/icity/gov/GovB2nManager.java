/*
 * Answers government-service requests from a BridgeWebView: findMessage parses the message JSON
 * and dispatches on its "type". "cgsp-ticket" replies with the stored ticket, "cgsp-login" runs
 * CGSPHelperUtil's hidden login first and then replies the same way, and "cgsp-real-auth" and
 * "auth_ykb" open an authentication activity for a result from the top activity. Other types, and
 * messages that fail to parse, get no reply.
 */
package com.caldanor.icity.gov;

import android.content.Intent;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.BaseB2NManager;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.CommonB2NManager;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.gov.view.CgspAuthActivity;
import com.caldanor.icity.gov.view.CommonAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务服务
 */

public class GovB2nManager extends CommonB2NManager {
    /**
     * Request code for the CommonAuthActivity launch; the "cgsp-real-auth" launch uses 106.
     */
    public static final int AUTH_YKB=263;
    public GovB2nManager() {
        super(null);
    }

    @Override
    public BaseB2NManager noDeal(int namespace, CallBackFunction callBackFunction) {
        return null;
    }

    @Override
    public BaseB2NManager findMessage(int namespace, String message, CallBackFunction
            callBackFunction, BridgeWebView cWebView) {

        // A message that is not valid JSON is only printed, and the callback is never invoked for
        // it.
        try {
            dealWithMessage(message, callBackFunction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void dealWithMessage(String message, CallBackFunction callBackFunction) throws JSONException {
        LogProxy.d("BaseB2NManager","GovB2nManager_message="+message);
        JSONObject jsonObject = new JSONObject(message);
        final String type=jsonObject.optString("type");
        if(TextUtils.equals(type,"cgsp-ticket")){
            dealCGSTicket(type,callBackFunction);
        }else if(TextUtils.equals(type,"cgsp-login")){
            dealCGSPLogin(type,callBackFunction);
        }else if(TextUtils.equals(type,"cgsp-real-auth")){
            dealCgspAuth();
        } else if(TextUtils.equals(type,"auth_ykb")){
            dealYKBAuth(jsonObject);
        }
    }

    private void dealYKBAuth(final JSONObject jsonObject) {
        try {
            // A missing "data" object causes a NullPointerException that the empty catch swallows,
            // so no activity starts and nothing is reported.
            JSONObject data = jsonObject.optJSONObject("data");
            Intent intent = new Intent(BaseApplication.getInstance(), CommonAuthActivity.class);
            intent.putExtra("title",  data.optString("title"));
            // The result reaches the top activity's onActivityResult with request code AUTH_YKB,
            // not this manager.
            BaseApplication.getTopActivity().startActivityForResult(intent, AUTH_YKB);
        } catch(Exception e) {
        }

    }

    private void dealCgspAuth(){
        Intent intent = new Intent(BaseApplication.getInstance(), CgspAuthActivity.class);
        BaseApplication.getTopActivity().startActivityForResult(intent, 106);
    }

    private void dealCGSPLogin(final String type, final CallBackFunction callBackFunction) {
        final CGSPHelperUtil helperUtil=CGSPHelperUtil.getInstance();
        helperUtil.hiddenLoginWithListener(new CGSPHelperUtil.EventListener() {
            @Override
            public void onSuccess(String data) {
                // hiddenLoginWithListener does not start the timer, so it is started here with a
                // 25-minute delay and 5-minute interval before the newly saved ticket is returned.
                helperUtil.startTimer(helperUtil.OVER_TIME,helperUtil.DTIME);
                dealCGSTicket(type,callBackFunction);
            }

            @Override
            public void onError(String s) {
                // Error replies are built by the inherited getException with code "1004".
                callBackFunction.onCallBack(getException(type,
                        mLevel,
                        "1004", "hidden login error"));
            }
        });
    }

    private void dealCGSTicket(String type, CallBackFunction callBackFunction) {
        try {
            String ticket = SpHelper.getInstance().readStringPreference("cgsp-ticket");
            // Same test as hiddenLoginEntry: when StringUtil.isValidate is true, or the ticket is
            // the "-1" placeholder written on logout or refresh failure, an error goes back
            // instead of a ticket.
            if(StringUtil.isValidate(ticket)||TextUtils.equals("-1",ticket)){
                callBackFunction.onCallBack(getException(type,
                        mLevel,
                        "1004", "hidden login error"));
            }else{
                // Reply shape:
                // {"type":"reqdata","reqid":"","data":{"ticket":<ticket>,"code":"1000"}}.
                JSONObject responseJson = new JSONObject();
                responseJson.put("type","reqdata");
                responseJson.put("reqid","");
                JSONObject data = new JSONObject();
                data.put("ticket",ticket);
                data.put("code","1000");
                responseJson.put("data",data);
                callBackFunction.onCallBack(responseJson.toString());
            }
        }catch (Exception e){
            // Any exception while reading the ticket or building the reply is reported with the
            // same 1004 error.
            callBackFunction.onCallBack(getException(type,
                    mLevel,
                    "1004", "hidden login error"));
        }
    }
}
