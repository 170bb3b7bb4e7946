/*
 * Handles bridge messages from a web page by parsing the JSON message, reading its "type" and
 * launching a system screen through an activity: the dialer, a file or URL viewer, an app reached
 * by scheme, or the SMS composer. findMessage stores the callback, level and type in fields before
 * dispatching, so the private handlers can report errors with the same values. Each handler
 * returns this when it treats the message as handled and null otherwise. Refused levels, unknown
 * types and failures also return null, and errors reach the page as strings built by getException.
 */
package com.caldanor.icity.base.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.caldanor.icity.base.R;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.module.CallBackBean;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonB2NManager extends BaseB2NManager {
    private static final String TAG = CommonB2NManager.class.getSimpleName();
    /**
     * Captured once when the manager is constructed, so intents start from the activity that was
     * on top at that moment, not when a message arrives.
     */
    public Activity mContext = BaseApplication.getTopActivity();
    /**
     * Set by findMessage for each message; openFile's error path reads these fields to report with
     * the current type and level.
     */
    public CallBackFunction mCallBackFuction;
    public String type;
    public int mLevel;
    public IBridgeWebViewContainer webViewContainer;
    public CommonB2NManager() {
        super(null);
    }
    public CommonB2NManager(BaseB2NManager nextManager, IBridgeWebViewContainer container) {
        this(nextManager);
        this.webViewContainer = container;
    }

    public CommonB2NManager(BaseB2NManager nextManager) {
        super(nextManager);
    }

    @Override
    public BaseB2NManager findMessage(int level, String message, CallBackFunction callBackFuction, BridgeWebView webView) {
        try {
            this.mCallBackFuction = callBackFuction;
            this.mLevel = level;
            JSONObject jsonObject = new JSONObject(message);
            this.type = jsonObject.getString("type");
            // Zero and negative levels are refused with code 100 after the type is read, so the
            // error still names the requested type.
            if (level <= 0) {
                callBackFuction.onCallBack(getException(type, level, "100", ResourcesUtil.getString(BaseApplication.getTopActivity(), R.string.base_level_low)));
                return null;//返回null则拦截
            }
            // Types other than these four fall through to the final return null, like refused
            // messages.
            if (TextUtils.equals(type, "telephone")) {
                return goToTel(jsonObject);
            } else if (TextUtils.equals(type, "openfile")) {
                return openFile(jsonObject);
            } else if (TextUtils.equals(type, "scheme")) {
                return goByScheme(jsonObject);
            } else if (TextUtils.equals(type, "message")) {
                return sendMessage(jsonObject);
            }
        } catch (Exception e) {
            // Parse and handler exceptions report code 1001 with the exception text; if parsing
            // failed before the type was read, type still holds the previous message's value or
            // null.
            callBackFuction.onCallBack(getException(type, level, "1001", e.getMessage()));
        }
        return null;
    }

    @Override
    public BaseB2NManager noDeal(final int level, final CallBackFunction callBackFunction) {

        return null;
    }

    /**
     * getString throws when "data" is absent, which findMessage reports as 1001; an empty number
     * shows a toast instead. ACTION_DIAL with "tel:123" opens the dialer with 123 filled in
     * without placing the call.
     */
    private BaseB2NManager goToTel(JSONObject json) throws JSONException {
        String tel = json.getString("data");
        if (TextUtils.isEmpty(tel)) {
            UIToolKit.getInstance().showToastShort(mContext,ResourcesUtil.getString(mContext, R.string.base_no_phone));
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        mContext.startActivity(intent);
        return this;
    }

    /**
     * A message without a data object still counts as handled and launches nothing; launch
     * failures are logged and reported as 1001 here instead of reaching findMessage.
     */
    private BaseB2NManager openFile(JSONObject json) {
        try {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                String url = data.optString("url");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
            }
            return this;
        } catch (Exception e) {
            LogProxy.e(TAG, e.getMessage());
            mCallBackFuction.onCallBack(getException(type, mLevel, "1001", e.getMessage()));
            return null;
        }

    }

    /**
     * Only a missing activity for the URI is caught here, giving a toast and null; other
     * exceptions reach findMessage's 1001 callback.
     */
    private BaseB2NManager goByScheme(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        String _scheme = data.optString("scheme");
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_scheme));
            mContext.startActivity(intent);
            return this;
        } catch (ActivityNotFoundException e) {
            UIToolKit.getInstance().showToastShort(mContext,ResourcesUtil.getString(mContext, R.string.base_no_install));
            return null;
        }
    }

    /**
     * The composer opens only when some activity resolves the intent, yet the message counts as
     * handled either way.
     */
    private BaseB2NManager sendMessage(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        JSONArray tel = data.optJSONArray("tel");
        String msg = data.optString("msg");
        String phone = getPhoneNum(tel);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", msg);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
        return this;
    }

    /**
     * Joins the numbers with ";" for the smsto URI, skipping empty entries: ["111", "", "222"]
     * gives "111;222". A null or empty array gives "".
     */
    private String getPhoneNum(JSONArray phoneNums) {
        if (phoneNums != null && phoneNums.length() > 0) {
            StringBuilder builder = new StringBuilder();
            int length = phoneNums.length();

            // A single empty entry is not returned here and falls through to "".
            if (length == 1) {
                String phoneNum = phoneNums.optString(0);
                if (!TextUtils.isEmpty(phoneNum)) {
                    return phoneNum;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    String phoneNum = phoneNums.optString(i);
                    if (!TextUtils.isEmpty(phoneNum)) {
                        builder.append(phoneNum);
                        // The separator depends on the index, not on later entries, so ["111",
                        // "222", ""] gives "111;222;".
                        if (i != length - 1) {
                            builder.append(";");
                        }
                    }
                }
                return builder.toString();
            }
        }
        return "";
    }

    /**
     * Builds the error callback with an empty request id and os "Android"; the returned string is
     * whatever CallBackBean.toString produces.
     */
    public static String getException(String type, int level, String code, String description) {

        CallBackBean callBackBean = new CallBackBean();
        callBackBean.setType(type);
        callBackBean.setReqid("");
        CallBackBean.CallBackDataBean dataBean = new CallBackBean.CallBackDataBean();

        dataBean.setOs("Android");
        dataBean.setLevel(level);
        dataBean.setCode(code);
        dataBean.setDescription(description);
        callBackBean.setData(dataBean);
        return callBackBean.toString();
    }
}
