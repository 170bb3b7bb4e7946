/*
 * Shows a read-only detail screen for a third-party app. onCreate inflates the layout, reads the
 * app info bean from the launching intent, then binds the views and fills them from that bean; the
 * toolbar back icon and the go-to-app text both just close the screen.
 */
package com.caldanor.icity.busiweb;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.ib.util.IcityPUtils;

public class ThirdAppAboutActivity extends BaseActivity {


    /**
     * Intent extra key under which callers must put a Parcelable ThirdAppInfoBean when starting
     * this screen.
     */
    public static final String THIRD_APP_INFO = "thirdAppInfo";
    private ImageView mIvAppLogo;
    private TextView mTvAppName;
    private TextView mTvAppDescription;
    private TextView mTvAppKind;
    private TextView mTvAppCompany;
    private TextView mTvGoToApp;

    /**
     * Null when the intent has no extra under that key.
     */
    private ThirdAppInfoBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bweb_3app_about);
        // Must run before initView, which reads bean to fill the views.
        initIntent(getIntent());
        initView();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.bweb_thirdapp_info_detail);
    }

    private void initIntent(Intent intent) {
        bean = intent.getParcelableExtra(THIRD_APP_INFO);
    }

    private void initView() {
        mIvAppLogo = (ImageView) findViewById(R.id.iv_thirdapp_about_logo);
        mTvAppName = (TextView) findViewById(R.id.tv_thirdapp_about_name);
        mTvAppDescription = (TextView) findViewById(R.id.tv_thirdapp_about_description);
        mTvAppKind = (TextView) findViewById(R.id.tv_thirdapp_about_kind);
        mTvAppCompany = (TextView) findViewById(R.id.tv_thirdapp_about_company);
        mTvGoToApp = (TextView) findViewById(R.id.tv_goto_app);
        CommonToolbar commonToolbar = findViewById(R.id.toolbar);
        commonToolbar.mBackImage.setOnClickListener(view -> finish());
        mTvGoToApp.setOnClickListener(v -> {
            finish();
        });

        // With no bean the views keep whatever the layout defines, so a launch without the extra
        // still opens an empty screen rather than failing.
        if (bean != null) {
            IcityPUtils.loadCircleCropIntoView(this, bean.getImgUrl(), mIvAppLogo, R.drawable.icity_default);
            mTvAppName.setText(bean.getAppName());
            mTvAppDescription.setText(bean.getDescription());
            mTvAppKind.setText(bean.getServiceType());
            mTvAppCompany.setText(bean.getMainInformation());
        }
    }


}
