/*
 * Hosts a camera barcode capture fragment, with controls to switch the torch, pick an image from
 * the gallery and, on devices with an NFC adapter, open the NFC screen. Text decoded from the
 * camera or from an image takes the same branch. If the caller passed the "needResult" extra, the
 * text is returned under result code QRCODE_SCAN and the activity finishes. Otherwise the text is
 * kept in mResult and sent to the presenter's checkUrl, whose answer arrives in checkUrlResult,
 * where urlType picks the next screen. While resumed, a five-second timer turns the hint into a
 * clickable help link whose page comes back through onGetScanHelp.
 */
package com.caldanor.icity.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureFragment;
import com.google.zxing.client.android.CodeUtils;
import com.google.zxing.client.android.camera.CameraManager;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.scan.contract.ScanContract;
import com.caldanor.icity.scan.nfc.NfcActivity;
import com.caldanor.icity.scan.presenter.ScanPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ScanActivity extends BaseActivity implements View.OnClickListener, ScanContract.View {

    private static final String TAG = "ScanActivity";
    private TextView mAlbum;
    private Context mContext;
    private CommonToolbar mToolbar;
    /**
     * Torch state as set by this screen. It starts false and is flipped on each light click; it is
     * never read back from the camera.
     */
    private boolean isOpen = false;
    private TextView mLightTv;
    private LinearLayout mLight;
    private RelativeLayout nfcRelativeLayout;
    private LinearLayout nfcLinearLayout;
    private TextView scanText;

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 666;
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_WIRTE_PMS = 1;
    private static final String[] READ_WRITE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ScanPresenter mScanPresenter;
    /**
     * Last decoded text sent to checkUrl. It is kept so that case "1" of checkUrlResult can pull
     * the access token out of it.
     */
    private String mResult;
    /**
     * Chosen from the "needResult" extra. When true, decoded text goes straight back to the caller
     * and the presenter is never asked.
     */
    private boolean mIsNeedResult;
    /**
     * Handle to the current help timer. onResume creates a new one each time and onPause disposes
     * it, so the hint never changes while the screen is paused.
     */
    private Disposable mHelpTimer;

    /**
     * Result code passed to setResult together with the "scanResult" extra.
     */
    public static final int QRCODE_SCAN = 103;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);
        mContext = this;
        // Runs before the capture fragment is attached, so mIsNeedResult is already set when any
        // decode callback reads it.
        initIntent();
        mScanPresenter = new ScanPresenter(this);
        // The fragment is inflated from scan_layout and hands each decode outcome to
        // analyzeCallback.
        CaptureFragment captureFragment = CaptureFragment.newInstance(R.layout.scan_layout);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_container, captureFragment).commit();
        CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurscan_pv");
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent, so a plain launch checks the scanned
            // text through the presenter.
            mIsNeedResult = intent.getBooleanExtra("needResult", false);
            LogProxy.d(TAG, "initIntent: " + mIsNeedResult);
        }
    }

    /**
     * Called from onResume, not onCreate, so views are looked up and listeners set again on every
     * resume. setOnClickListener replaces the earlier listener, so handlers do not pile up.
     */
    private void init() {

        mLight = findViewById(R.id.scan_light_layout);
        mLight.setOnClickListener(this);
        mLightTv = findViewById(R.id.light_tv);
        mAlbum = findViewById(R.id.scan_from_album);
        mAlbum.setOnClickListener(this);
        mToolbar = findViewById(R.id.toolbar_scan);
        mToolbar.mBackRl.setVisibility(View.VISIBLE);
        mToolbar.mTitleTv.setVisibility(View.VISIBLE);
        mToolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.this.finish();
            }
        });
        mToolbar.mTitleTv.setText(getString(R.string.scan_title));

        // The NFC entry is shown and wired only when the device reports a default NFC adapter;
        // otherwise its visibility is left as the layout sets it.
        if (NfcAdapter.getDefaultAdapter(this) != null) {
            findViewById(R.id.relative_layout_nfc).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_nfc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ScanActivity.this, NfcActivity.class));
                }
            });
        }

        scanText = findViewById(R.id.scan_text);

    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
        // A timer fired before the last pause leaves the help text behind. This puts the plain
        // hint back and makes it unclickable, so the link returns only after another full five
        // seconds.
        if (!scanText.getText().equals(getResources().getString(R.string.scan_text))) {
            scanText.setText(R.string.scan_text);
            scanText.setClickable(false);
        }
        // Emits once after 5 seconds. observeOn moves the callback to the main thread because it
        // changes views. For example, leaving the screen after 3 seconds disposes the timer in
        // onPause, and the hint stays as it is.
        mHelpTimer = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurscan_report_pv");
                scanText.setText(R.string.scan_error_text);
                scanText.setLinkTextColor(getResources().getColor(R.color.color_FFFFFF));
                scanText.setClickable(true);
                scanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows a progress dialog and asks the presenter for the help page. The
                        // dialog is hidden again in onGetScanHelp.
                        requestScanHelpPage();
                        CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurscan_report_click");
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHelpTimer != null) {
            mHelpTimer.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions before the activity is torn down.
        mScanPresenter.unSubscribe();
        super.onDestroy();
    }

    private void requestScanHelpPage() {
        showProgressDialog();
        mScanPresenter.getScanHelpPageInfo();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.scan_title);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.scan_light_layout) {
            // The camera comes from CameraManager's static instance. The torch is switched by
            // changing its parameters, not by changing scanning.
            Camera camera = CameraManager.getCamera().getCamera();
            final Camera.Parameters parameters = camera.getParameters();

            // Each click alternates the mode: true sets FLASH_MODE_OFF and restores the scan_light
            // label, false sets FLASH_MODE_TORCH and shows scan_light_off.
            if (isOpen) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                isOpen = false;
                mLightTv.setText(R.string.scan_light);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                isOpen = true;
                mLightTv.setText(R.string.scan_light_off);
            }

        } else if (viewId == R.id.scan_from_album) {
            // Opens the gallery at once only when getPermission returns true. Otherwise the flow
            // continues in onRequestPermissionsResult under the same request code.
            if (PermissionUtils.getPermission(this, REQUEST_READ_WIRTE_PMS, READ_WRITE_PERMISSIONS)) {
                gotoPhotoLib();
            }
        }
    }

    /**
     * 访问相册，选择图片
     */
    private void gotoPhotoLib() {
        Intent innerIntent = new Intent();
        innerIntent.setAction(Intent.ACTION_PICK);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data intent are checked. A pick that returns no
        // data does nothing.
        if (requestCode == REQUEST_IMAGE && data != null) {
            Uri uri;
            uri = data.getData();
            try {
                // The picked uri is turned into a file path and decoded by CodeUtils. Success
                // follows the same two branches as the camera callback. An exception from path
                // lookup or decoding shows the same failure toast as onAnalyzeFailed.
                CodeUtils.analyzeBitmap(FileUtils.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Result result) {
                        if (mIsNeedResult) {
                            Intent intent = new Intent();
                            intent.putExtra("scanResult", result.getText());
                            setResult(QRCODE_SCAN, intent);
                            finish();
                        } else {
                            mResult = result.getText();
                            showProgressDialog();
                            mScanPresenter.checkUrl(result.getText());
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        IcityToast.getInstance().showToastShort(ScanActivity.this, getString(R.string.scan_fail));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                IcityToast.getInstance().showToastShort(ScanActivity.this, getString(R.string.scan_fail));
            }
        }
    }

    @Override
    public void checkUrlResult(boolean isSuccess, String urlType, String content, int level, int isScreenShot) {
        LogProxy.d(TAG, "checkUrlResult: " + content);
        if (isSuccess) {
            switch (urlType) {
                case "1":
                    //从扫码内容中取出accesstoken
                    String temp[] = mResult.split("accesstoken=");
                    String token[] = temp[temp.length - 1].split("&");
                    Intent intent = new Intent(this, ScanWaitingActivity.class);
                    intent.putExtra("user_token", token[0]);
                    startActivity(intent);
                    finish();
                    break;
                case "2":
                    // Builds a "web" bean from the returned content, level and screenshot flag and
                    // hands it to ClickHelperUtil.
                    IcityBean icityBean = new IcityBean();
                    icityBean.setType("web");
                    icityBean.setGotoUrl(content);
                    icityBean.setLevel(level);
                    icityBean.setIsScreenShot(isScreenShot);
                    icityBean.setName("\u8bc6\u522b\u4fe1\u606f");
                    ClickHelperUtil.getInstance().doJump(icityBean, false);
                    finish();
                    break;
                case "3":
                    //带风险提示的网页跳转
                    IcityBean warrningBean = new IcityBean();
                    warrningBean.setType("web_warning");
                    warrningBean.setGotoUrl(content);
                    warrningBean.setLevel(level);
                    warrningBean.setIsScreenShot(isScreenShot);
                    warrningBean.setName("\u8bc6\u522b\u4fe1\u606f");
                    ClickHelperUtil.doJumpWebNoResult("/web/WarningWebViewActivity", warrningBean);
                    finish();
                    break;
                case "4":
                    //交给系统打开链接
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        LogProxy.w(TAG, "checkUrlResult: ", e);
                        IcityToast.getInstance().showToastShort(this, getString(R.string.scan_open_url_fail));
                    }
                    break;
                default:
                    //展示扫码内容
                    Intent intent1 = new Intent(this, ScanContentActivity.class);
                    if (StringUtil.checkIfUrl(content)) {
                        intent1.putExtra("scan_url", content);
                    } else {
                        intent1.putExtra("scan_content", content);
                    }
                    startActivity(intent1);
                    finish();
                    break;
            }
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.scan_network_error));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request is handled. The gallery opens only if the permission helper
        // accepts the grant results.
        if (requestCode == REQUEST_READ_WIRTE_PMS) {
            if (PermissionUtils.checkPermissionResultPass(this, grantResults, "\u76f8\u518c")) {
                gotoPhotoLib();
            }
        }
    }

    /**
     * 扫码解析回调
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Result result) {
            result.getBarcodeFormat().toString();
            if (mIsNeedResult) {
                Intent intent = new Intent();
                intent.putExtra("scanResult", result.getText());
                setResult(QRCODE_SCAN, intent);
                finish();
            } else {
                mResult = result.getText();
                showProgressDialog();
                mScanPresenter.checkUrl(result.getText());
            }

        }

        @Override
        public void onAnalyzeFailed() {
            IcityToast.getInstance().showToastShort(ScanActivity.this, getString(R.string.scan_fail));
        }
    };

    @Override
    public void onGetScanHelp(JSONObject optData) {
        // Hides the dialog shown by requestScanHelpPage.
        hideProgressDialog();
        IcityBean bean = new IcityBean();
        // optString and optInt never throw: a missing string becomes "" and a missing level
        // becomes 0. A null answer uses a built-in feedback page with level 2 and isShowTopTitle
        // "1".
        if (optData != null) {
            String isShowTopTitle = optData.optString("isShowTopTitle");
            int level = optData.optInt("level");
            String title = optData.optString("title");
            String url = optData.optString("url");
            bean.setGotoUrl(url);
            bean.setName(title);
            bean.setLevel(level);
            bean.isShowTopTitle = isShowTopTitle;
        } else {
            bean.setGotoUrl("https://feedback.example/chain/pSapp/index.html#/scanfail-commit");
            bean.setName(getResources().getString(R.string.scan_feedback));
            bean.setLevel(2);
            bean.isShowTopTitle = "1";
        }
        ClickHelperUtil.getInstance().doJump(bean, false);

    }

    @Override
    public void onAddFriend(boolean success, String message) {
        hideProgressDialog();
        IcityToast.getInstance().showToast(this, message);
        CountlyUtil.getInstance().markPointWithoutMap("QG_SJGX_\u626b\u7801\u6dfb\u52a0\u4f7f\u7528\u91cf");
        finish();
    }

}
