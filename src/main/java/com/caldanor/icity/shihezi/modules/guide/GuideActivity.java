/*
 * Shows a pager of guide pages under a circle indicator. When the adapter reports a tap on the
 * last page, it asks LocationManger for a location, then opens MainActivity and finishes, whether
 * the lookup succeeds or fails. The dispose method of the location subscription is kept as a
 * Runnable so onDestroy can cancel a lookup that has not finished. For REQUEST_POSITION, a granted
 * permission starts the same lookup. A denial sends a first-time user to city selection after
 * marking the app as opened, and sends anyone else straight to MainActivity.
 */
package com.caldanor.icity.shihezi.modules.guide;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.location.LocationManger;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.view.circleindicator.CircleIndicator;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.shihezi.R;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

public class GuideActivity extends BaseActivity implements GuideVpAdapter.OnClickListener {

    /**
     * Request code matched in onRequestPermissionsResult; any other code is passed on to the
     * superclass.
     */
    public static final int REQUEST_POSITION = 101;
    private CircleIndicator mCircleIndicator;
    private ViewPager mGuideViewPager;
    /**
     * Holds the dispose method of the current location subscription, or null when there is none;
     * onDestroy runs it and clears it.
     */
    private Runnable mLocationDispose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.clearColorSetting(this);
        StatusBarUtil.setStatusBar(0.0, this);
        setContentView(R.layout.shell_activity_guide);
        initView();
    }


    @Override
    public String getTitleName() {
        return getString(R.string.shell_guide_title);
    }


    private void initView() {
        mCircleIndicator = findViewById(R.id.viewpager_banner_indicator);
        mGuideViewPager = findViewById(R.id.guide_viewpager);
        // The adapter inflates its three pages on construction, and this activity receives the
        // last-page tap through onclick.
        GuideVpAdapter adapter = new GuideVpAdapter(this);
        adapter.setOnClickListener(this);
        mGuideViewPager.setAdapter(adapter);
        mCircleIndicator.setViewPager(mGuideViewPager,3,1);
        // Registering the indicator's observer lets it redraw if the adapter later calls
        // notifyDataSetChanged.
        adapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
    }

    @Override
    public void onclick() {
        getLocation();
    }

    public void getLocation() {
        // The success and error handlers both open MainActivity and finish, so a failed lookup
        // never leaves the user on the guide. The method reference turns the returned
        // subscription's dispose into a Runnable that onDestroy can call.
        mLocationDispose = LocationManger.getInstance().getLocation(this)
                .subscribe(data -> {
                    //无论结果是啥
                    startActivity(new Intent(GuideActivity.this,MainActivity.class));
                    GuideActivity.this.finish();
                },throwable -> {
                    startActivity(new Intent(GuideActivity.this,MainActivity.class));
                    GuideActivity.this.finish();
                })::dispose;

    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops the handlers from starting MainActivity after
        // this activity is gone; setting the field to null keeps a second destroy from running it
        // again.
        if (mLocationDispose != null) {
            mLocationDispose.run();
            mLocationDispose = null;
        }
        super.onDestroy();
    }

    /**
     * 请求定位权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_POSITION:
                // An empty grantResults array, as after a cancelled request, counts as a denial
                // here.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }else {
                    //【REQUEST_POSITION】 第 1 次打开本应用
                    if(isFirstOpen()){
                        // Written before finishing, so a later denial finds "1" and takes the
                        // MainActivity branch.
                        SpHelper.getInstance().writeToPreferences("is_has_opened", "1");
                        ClickHelperUtil.doJumpCityChose("GuideActivity");
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        finish();
                    }else {//【REQUEST_POSITION】 非第 1 次打开本应用
                        startActivity(new Intent(GuideActivity.this,MainActivity.class));
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 判断是否第一次开启本app
     */
    private boolean isFirstOpen() {
        // Any stored value other than "1" counts as a first open, including the "0" default
        // returned when nothing is stored.
        return !SpHelper.getInstance().readStringPreference("is_has_opened", "0").equals("1");
    }    
}
