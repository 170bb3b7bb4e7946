/*
 * Offers to link a WeChat account to the signed-in user. The bind button asks UMShareAPI for the
 * WeChat profile. The auth listener shows a progress dialog and, on completion, hands the profile
 * map to bindWeChat, which posts it to the user-center service and reports the outcome with a
 * toast. The close and skip buttons only finish the screen, and skip also records an analytics
 * point. bindDisposable holds the outstanding bind request so onDestroy can dispose it.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONObject;

public class PreWeChatBindActivity extends BaseActivity {

    /**
     * Set by each bind request and disposed in onDestroy so a late response cannot touch a
     * destroyed activity.
     */
    private Disposable bindDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_pre_wechat_bind);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a dialog left showing by onStart when the user comes back to this screen after
        // the WeChat authorization step.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        if (bindDisposable != null) {
            bindDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public String getTitleName() {
        return null;
    }


    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareAPI shareAPI = UMShareAPI.get(PreWeChatBindActivity.this);
                // When WeChat is not installed the click does nothing and shows no message.
                if (shareAPI.isInstall(PreWeChatBindActivity.this, SHARE_MEDIA.WEIXIN)) {
                    shareAPI.getPlatformInfo(PreWeChatBindActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }
            }
        });

        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CountlyUtil.getInstance().buriedPointWithPlatForm("quanguo_wxbind_ignore_num");
            }
        });
    }

    /**
     * onStart shows the progress dialog; onError and onCancel hide it and show a long toast, with
     * the error text appended for onError.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showProgressDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Only a non-null profile map goes on to the bind request.
            if (map == null) {
                return;
            }
            // Sets a share config that asks for authorization whenever user info is fetched; this
            // happens before the bind request is sent.
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(PreWeChatBindActivity.this).setShareConfig(config);
            bindWeChat(map);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            hideProgressDialog();
            Toast.makeText(PreWeChatBindActivity.this, "授权失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            hideProgressDialog();
            Toast.makeText(PreWeChatBindActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }
    };

    private void bindWeChat(Map<String, String> map) {
        // Renames the SDK profile keys to the server's parameter names: openid to openId, name to
        // nickName, iconurl to vxHeadImgUrl, unionid to unionId. A key missing from the map is
        // stored as a null value.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("openId", map.get("openid"));
        arrayMap.put("nickName", map.get("name"));
        arrayMap.put("vxHeadImgUrl", map.get("iconurl"));
        arrayMap.put("unionId", map.get("unionid"));
        // Posts the parameters with the request header enabled and observes the result on the main
        // thread, so toasts and finish run on the UI thread.
        bindDisposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/usercenter/wechat/bindForLoginStatus")
                .post()
                .params(arrayMap)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    // Code "0000" shows a success toast and closes the screen. Codes "0003" and
                    // "0009" show the server message, or a fixed fallback text if it is empty. Any
                    // other code shows a generic retry toast. If the body is not valid JSON, the
                    // constructor throws and RxJava routes the exception to the error consumer
                    // below.
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        UIToolKit.getInstance().showToastShort(this, "绑定成功");
                        finish();
                    } else if (TextUtils.equals("0003", jsonObject.optString("code")) || TextUtils.equals("0009", jsonObject.optString("code"))) {
                        String message = jsonObject.optString("message");
                        UIToolKit.getInstance().showToastShort(this, TextUtils.isEmpty(message) ? "用户未登录" : message);
                    } else {
                        UIToolKit.getInstance().showToastShort(this, "人气太旺了，请重试");
                    }
                }, t -> {
                    hideProgressDialog();
                    UIToolKit.getInstance().showToastShort(this, "人气太旺了，请重试");
                });
    }
}
