/*
 * Shows a notice screen whose hidden tips are revealed by checks made at creation. tv_tip4 appears
 * when the launching intent carries "show" as true. tv_tip1, tv_tip2 and tv_tip3 appear when
 * DeviceUtil.isRoot, isWifiProxy and isDebug return true. Pressing btn_get_permission just closes
 * the screen.
 */
package com.caldanor.icity.shihezi.modules.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.util.NavigationBarUtil;
import com.caldanor.icity.shihezi.R;

public class NoticeRemindActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NavigationBarUtil.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notice_info);

        Intent intent = getIntent();
        // A missing intent or a missing extra counts as false, so tv_tip4 keeps whatever
        // visibility the layout declares.
        if (intent!=null&&intent.getBooleanExtra("show",false)){
            TextView textView=findViewById(R.id.tv_tip4);
            textView.setVisibility(View.VISIBLE);
        }

        TextView textView=findViewById(R.id.btn_get_permission);
        TextView tip1=findViewById(R.id.tv_tip1);
        TextView tip2=findViewById(R.id.tv_tip2);
        TextView tip3=findViewById(R.id.tv_tip3);
        if (DeviceUtil.isRoot()){
            tip1.setVisibility(View.VISIBLE);
        }
        if (DeviceUtil.isWifiProxy(this)){
            tip2.setVisibility(View.VISIBLE);
        }
        if (DeviceUtil.isDebug(this)){
            tip3.setVisibility(View.VISIBLE);
        }
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_get_permission is registered with this listener; any other id falls through and
        // does nothing.
        switch (v.getId()){
            case R.id.btn_get_permission:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitleName() {
        return "权限提醒页";
    }
}
