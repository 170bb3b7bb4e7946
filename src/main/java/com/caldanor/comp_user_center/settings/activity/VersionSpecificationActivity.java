/*
 * Shows the version notes fetched from the server. onCreate builds the toolbar, then initData
 * posts an empty-parameter request and shows a progress dialog. The reply is handled on the main
 * thread: code "0000" with a data object shows its "note" field, or fallback text when the note is
 * empty. Any other code, or a request error, shows a toast. The subscription is kept so onDestroy
 * can dispose it.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/*
 * 功       能：版本说明
 */
public class VersionSpecificationActivity extends BaseActivity {
    /** TAG.*/
    private static final String TAG = "VersionSpecification";

    private TextView mContent;

    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_version_specification);
        initView();
        initData();
    }

    private void initView() {
        CommonToolbar ctVersionSpecification = findViewById(R.id.ct_version_specification);
        ctVersionSpecification.mTitleTv.setText(ResourcesUtil.getString(this, R.string.user_center_version_description));
        ctVersionSpecification.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VersionSpecificationActivity.this.finish();
            }
        });

        mContent = findViewById(R.id.tv_version_specification_content);
    }

    private void initData() {
        // The dialog is hidden at the end of the success callback and in the error callback.
        showProgressDialog();

        ArrayMap<String, String> params = new ArrayMap<>();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://app.example:7443/icityapp/mobileAppVersion/getVersionInfo")
                .isHaveHeader(true)
                .post()
                .params(params);
        // The subscription is kept so onDestroy can dispose it, which stops the callbacks from
        // touching views after the screen is gone.
        mDisposable = builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        Log.d(TAG, "accept: " + result);
                        JSONObject resultJSONObject = new JSONObject(result);
                        String code = resultJSONObject.optString("code");
                        // When the code is "0000" but "data" is absent, the text is left as it was
                        // and the dialog is still hidden.
                        if ("0000".equals(code)) {
                            JSONObject object = resultJSONObject.optJSONObject("data");
                            if (null != object) {
                                String content = object.optString("note");
                                if (!TextUtils.isEmpty(content)) {
                                    mContent.setText(content);
                                } else {
                                    mContent.setText("暂无更新内容！");
                                }
                            }
                        } else {
                            showMessage("获取内容失败了！");
                        }
                        hideProgressDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgressDialog();
                        // The error toast shows the throwable's own message text.
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * 显示短提示.
     *
     * @param msg 提示内容
     */
    private void showMessage(String msg) {
        UIToolKit.getInstance().showToastShort(this, msg);
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public String getTitleName() {
        return "版本说明";
    }
}
