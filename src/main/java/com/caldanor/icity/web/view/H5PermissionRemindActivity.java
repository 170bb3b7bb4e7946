/*
 * Shows an explanation screen for the location permission and reports the outcome to the launching
 * activity as RESULT_OK or RESULT_CANCELED. The title and description come from intent extras, and
 * the button asks PermissionUtils for the permission. After the system dialog,
 * onRequestPermissionsResult finishes with OK, cancels, or, for a permission that can no longer be
 * asked for, shows a popup leading to the app settings page. onResume checks again, so coming back
 * from settings with the permission granted closes the screen with RESULT_OK.
 */
package com.caldanor.icity.web.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.ib.util.NavigationBarUtil;
import com.caldanor.icity.web.R;

/**
 * @Description: 定位权限获取说明
 */

public class H5PermissionRemindActivity extends BaseActivity {
    /**
     * Request code passed to PermissionUtils when asking for location.
     */
    public static final int GET_LOCATION_CODE = 101;
    /**
     * Description shown on the screen and reused in the settings popup text.
     */
    String mDesc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NavigationBarUtil.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_permission_remind);

        String title = getIntent().getStringExtra("title");
        mDesc = getIntent().getStringExtra("desc");

        TextView mTitleTv = findViewById(R.id.tv_tip_title);
        TextView desc = findViewById(R.id.tv_permission_des);
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        // A missing or empty desc extra falls back to the default location hint string.
        if (TextUtils.isEmpty(mDesc)) {
            mDesc = getString(R.string.web_location_hint);
        }
        desc.setText(mDesc);

        findViewById(R.id.btn_get_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a true result from PermissionUtils finishes here; otherwise the outcome is
                // left to onRequestPermissionsResult.
                if (PermissionUtils.getPermission(H5PermissionRemindActivity.this, GET_LOCATION_CODE, PermissionUtils.GET_PHONE_LOCATION)) {
                    setResult(RESULT_OK, null);
                    finish();
                    // Zero animations make the screen close without a transition.
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    public String getTitleName() {
        return "权限提醒页";
    }

    /**
     * Full-screen popup shown after a permanent denial; OK dismisses it and opens the app details
     * settings page, cancel dismisses it and finishes this screen.
     */
    public void showNotice() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.web_layout_desc_withdraw, null, false);
        final PopupWindow deleteConfrimPopupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteConfrimPopupWindow != null) {
                    deleteConfrimPopupWindow.dismiss();
                }
                openMsg();
            }
        });

        TextView location_hint = contentView.findViewById(R.id.location_hint);
        // The hint resource is a format string whose slot is filled with mDesc.
        location_hint.setText(String.format(getString(R.string.web_location_hint2), mDesc));

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteConfrimPopupWindow != null) {
                    deleteConfrimPopupWindow.dismiss();
                }
                finish();
            }
        });
        //设置半透明背景
        deleteConfrimPopupWindow.setBackgroundDrawable(new ColorDrawable(0x4D000000));
        deleteConfrimPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        deleteConfrimPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置不可获取焦点
        deleteConfrimPopupWindow.setFocusable(false);
        // Being non-focusable, the popup leaves key and back events to the activity, while touches
        // still reach its buttons.
        deleteConfrimPopupWindow.setTouchable(true);
        //设置点击屏幕其它位置隐藏
        deleteConfrimPopupWindow.setOutsideTouchable(true);
        // Anchored to the setting_main view of this layout, centered with no offset.
        View rootView = findViewById(R.id.setting_main);
        deleteConfrimPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Decides from the current permission state, not from the request code: an empty list of
        // missing permissions means location is granted.
        if (PermissionUtils.checkPermission(this, PermissionUtils.GET_PHONE_LOCATION).length == 0) {
            setResult(RESULT_OK, null);
            finish();
            overridePendingTransition(0, 0);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // False for a denied permission means the system will not show its dialog
                    // again, so only the settings page can grant it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[i])) {
                        showNotice();
                        return;
                    }
                }
            }
            // Denied but still askable, so the caller gets RESULT_CANCELED and may ask again
            // later.
            setResult(RESULT_CANCELED, null);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void openMsg() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI points the settings screen at this app.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing without a new result leaves the caller with RESULT_CANCELED unless OK was set
        // earlier.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the return from the settings page: once location is granted there, the screen
        // closes with RESULT_OK.
        if (PermissionUtils.checkPermission(this, PermissionUtils.GET_PHONE_LOCATION).length == 0) {
            setResult(RESULT_OK, null);
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
