/*
 * Shows the two agreement links from the user-compact screen. Both rows share one click listener.
 * It builds an IcityBean of type "web" with a fixed page address and a title string, then opens it
 * through the "/web/WebviewActivity" ARouter route under the key "icityBean". The toolbar's back
 * area closes the screen.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;

public class ICityUserAgreementActivity extends BaseActivity {
    private CommonToolbar mToolBar;
    private View mCompact01;
    private View mCompact02;

    /**
     * One listener for both rows, told apart by view id. Clicks on any other view are ignored.
     */
    private NoDoubleClickListener listener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View view) {
            int i = view.getId();
            if (i == R.id.rl_user_compact01) {
                // The bean's type, address and display name are everything the web route receives
                // for the first agreement.
                IcityBean icityBean = new IcityBean();
                icityBean.setType("web");
                icityBean.setGotoUrl("https://app.example:7443/icity/apps/areas/city/agreement3/agreement_user.html");
                icityBean.setName(getString(R.string.user_center_compact03));

                ARouter.getInstance().build("/web/WebviewActivity")
                        .withParcelable("icityBean", icityBean)
                        .navigation();
            } else if (i == R.id.rl_user_compact02) {
                // Same hand-off as the first row, with the second agreement's title and page.
                IcityBean icityBean = new IcityBean();
                icityBean.setType("web");
                icityBean.setName(getString(R.string.user_center_compact04));
                icityBean.setGotoUrl("https://app.example:7443/icity/apps/areas/city/agreement3/agreement_real.html");

                ARouter.getInstance().build("/web/WebviewActivity")
                        .withParcelable("icityBean", icityBean)
                        .navigation();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_icity_user_agreement);
        initView();
    }

    @Override
    public String getTitleName() {
        return ResourcesUtil.getString(this,R.string.user_center_user_compact);
    }

    private void initView() {
        mToolBar = findViewById(R.id.ct_compact);
        // Uses the same string resource as getTitleName, so the toolbar and the base title match.
        mToolBar.mTitleTv.setText(ResourcesUtil.getString(this,R.string.user_center_user_compact));
        mToolBar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCompact01 = findViewById(R.id.rl_user_compact01);
        mCompact01.setOnClickListener(listener);

        mCompact02 = findViewById(R.id.rl_user_compact02);
        mCompact02.setOnClickListener(listener);
    }
}
