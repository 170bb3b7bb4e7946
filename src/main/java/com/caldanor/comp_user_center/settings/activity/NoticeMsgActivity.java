/*
 * Shows one toggle that mirrors the stored push preference. When the toggle is flipped, it saves
 * the new value and turns JPush on or off at once.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.os.Bundle;
import android.widget.ToggleButton;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.view.CommonToolbar;

import cn.jpush.android.api.JPushInterface;

/**
 * 新消息通知设置：开关消息推送
 */
public class NoticeMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_notice_msg);
        CommonToolbar toolbar = findViewById(R.id.ct_notice_msg);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> finish());

        ToggleButton tbReceivePush = findViewById(R.id.tb_receive_push);
        // Defaults to on when nothing is stored, so a fresh install shows the toggle checked.
        tbReceivePush.setChecked(SpHelper.getInstance().readBooleanPreferences(SpHelper.IS_RECEIVE_PUSH, true));
        // setChecked runs before this listener is attached, so loading the stored value does not
        // write it back or call JPush.
        tbReceivePush.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SpHelper.getInstance().writeToPreferences(SpHelper.IS_RECEIVE_PUSH, isChecked);
            if (isChecked) {
                // The JPush calls use the application context rather than the activity.
                JPushInterface.resumePush(getApplicationContext());
            } else {
                JPushInterface.stopPush(getApplicationContext());
            }
        });
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_notice_msg);
    }
}
