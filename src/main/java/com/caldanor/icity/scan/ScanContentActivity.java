/*
 * Shows one scanned result passed in by intent: plain text with a copy action, or a link with an
 * open action. Which extra is non-null decides the visible layout, and onClick acts on the
 * matching stored value.
 */
package com.caldanor.icity.scan;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;

public class ScanContentActivity extends BaseActivity implements View.OnClickListener{

    private CommonToolbar mToolbar;
    private String mScanContent;
    private String mScanUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_content);
        initIntent();
        init();
    }

    /**
     * Either extra may be missing, which leaves the field null. ScanActivity sets exactly one of
     * them.
     */
    private void initIntent() {
        Intent intent = getIntent();
        mScanContent = intent.getStringExtra("scan_content");
        mScanUrl = intent.getStringExtra("scan_url");
    }

    private void init() {

        mToolbar = findViewById(R.id.toolbar_scan_content);
        mToolbar.mBackRl.setVisibility(View.VISIBLE);
        mToolbar.mTitleTv.setVisibility(View.VISIBLE);
        mToolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanContentActivity.this.finish();
            }
        });
        mToolbar.mTitleTv.setText(getString(R.string.scan_result));

        LinearLayout textResultLayout = findViewById(R.id.text_result_layout);
        LinearLayout urlResultLayout = findViewById(R.id.url_result_layout);

        TextView scanContent = findViewById(R.id.scan_content);
        TextView scanContentCopy = findViewById(R.id.scan_content_copy);
        scanContentCopy.setOnClickListener(this);
        TextView scanUrl = findViewById(R.id.scan_url);
        TextView scanUrlJump = findViewById(R.id.scan_url_jump);
        scanUrlJump.setOnClickListener(this);

        // A non-null text selects the text layout. Otherwise the link layout is shown, even when
        // mScanUrl is null too.
        if (mScanContent != null) {
            textResultLayout.setVisibility(View.VISIBLE);
            urlResultLayout.setVisibility(View.GONE);
            scanContent.setText(mScanContent);
        } else {
            textResultLayout.setVisibility(View.GONE);
            urlResultLayout.setVisibility(View.VISIBLE);
            scanUrl.setText(mScanUrl);
        }

    }

    @Override
    public String getTitleName() {
        return getString(R.string.scan_result);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.scan_content_copy) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The text is trimmed before it is put on the clipboard, so copied text loses leading
            // and trailing whitespace.
            cmb.setText(mScanContent.trim()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
            IcityToast.getInstance().showToastShort(this, getString(R.string.scan_already_copy));
        } else if (viewId == R.id.scan_url_jump) {
            try {
                // Opens the trimmed link with ACTION_VIEW. Any exception, such as no app able to
                // handle the uri, is turned into the open-failure toast.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(mScanUrl.trim());
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                IcityToast.getInstance().showToastShort(this, getString(R.string.scan_open_url_fail));
            }
        }
    }
}
