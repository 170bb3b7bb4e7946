/*
 * Runs a chained runtime-permission request and reports RESULT_OK once it ends. Half a second
 * after creation it asks for SplashActivity.REMIND_PERMISSIONS_LOCATION when the intent extra
 * "first" is true, and for REMIND_PERMISSIONS otherwise. onRequestPermissionsResult tells the
 * rounds apart by their first permission name and may follow the location round with a
 * REMIND_PERMISSIONS round. Back closes the whole task instead of returning to the caller.
 */
package com.caldanor.icity.shihezi.modules.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.ib.util.NavigationBarUtil;
import com.caldanor.icity.shihezi.R;
import com.caldanor.icity.shihezi.modules.splash.view.SplashActivity;

public class PermissionRemindActivity extends BaseActivity{

    /**
     * Shared by every round, so results are told apart by permission name rather than by this
     * code.
     */
    private static final int PERMISSION_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NavigationBarUtil.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_permission_remind);
        findViewById(R.id.cl_remind_3).setVisibility(View.GONE);
        findViewById(R.id.cl_remind_1).setVisibility(View.GONE);

        boolean first = false;
        Intent intent = getIntent();
        if (intent != null) {
            first = intent.getBooleanExtra("first", false);
        }

        // first is assigned twice, so the anonymous Runnable needs this final copy.
        final boolean finalFirst = first;
        // The Handler is created on the main thread in onCreate, so the runnable is already on the
        // UI thread after the 500 ms delay, and runOnUiThread executes its block at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(finalFirst){
                            PermissionUtils.getPermission(PermissionRemindActivity.this, PERMISSION_REQUEST, SplashActivity.REMIND_PERMISSIONS_LOCATION);
                        }else{
                            PermissionUtils.getPermission(PermissionRemindActivity.this, PERMISSION_REQUEST, SplashActivity.REMIND_PERMISSIONS);
                        }
                    }
                });
            }
        }, 500);
        findViewById(R.id.btn_get_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // The round is identified by the first permission name in the result, so an empty result
        // from an interrupted request is ignored.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (TextUtils.equals(permissions[0], SplashActivity.REMIND_PERMISSIONS_LOCATION[0])) {
            String[] neePermissions = PermissionUtils.checkPermission(PermissionRemindActivity.this, SplashActivity.REMIND_PERMISSIONS);
            // An empty result from checkPermission ends the screen. Otherwise the
            // REMIND_PERMISSIONS round is requested, and its result comes back through the second
            // branch.
            if (neePermissions.length == 0){
                setResult(RESULT_OK,null);
                finish();
                // Called right after finish so the screen closes with no exit animation.
                overridePendingTransition(0, 0);
            } else {
                PermissionUtils.getPermission(PermissionRemindActivity.this, PERMISSION_REQUEST, SplashActivity.REMIND_PERMISSIONS);
            }
        } else if (TextUtils.equals(permissions[0], SplashActivity.REMIND_PERMISSIONS[0])) {
            // grantResult is never read, so this round ends with RESULT_OK whatever the user
            // chose.
            setResult(RESULT_OK,null);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    public String getTitleName() {
        return "权限提醒页";
    }
}
