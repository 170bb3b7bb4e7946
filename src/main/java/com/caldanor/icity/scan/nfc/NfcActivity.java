/*
 * Reads NFC tags only while this screen is in front. onResume turns on foreground dispatch to a
 * pending intent aimed at this same activity, and onPause turns it off. onNewIntent takes the
 * first record of the first NDEF message, turns it into text, and passes it to the scan-content
 * screen as a link or as plain content before closing this page.
 */
package com.caldanor.icity.scan.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.scan.R;
import com.caldanor.icity.scan.ScanContentActivity;

/**
 * NFC 读卡页：页面在前台时接收贴近的 NFC 标签，读出第一条 NDEF 记录后按扫码内容展示
 */
public class NfcActivity extends BaseActivity {

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_nfc);
        CommonToolbar toolbar = findViewById(R.id.toolbar_nfc);
        toolbar.mTitleTv.setText(getString(R.string.scan_nfc_title));
        toolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Null on devices without NFC. The lifecycle methods then skip dispatch, and no tag ever
        // arrives.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP delivers the tag intent to onNewIntent of the running page instead of
        // starting a new copy. The intent is mutable so the system can add the tag extras to it.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // Null filters and tech lists ask for every tag discovered while this activity is
            // resumed.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Intents that carry no NDEF messages, such as those from non-NDEF tags, are ignored.
        if (messages == null || messages.length == 0) {
            return;
        }
        NdefRecord record = ((NdefMessage) messages[0]).getRecords()[0];
        // URI 记录按链接展示，其余记录展示其内容
        String content = record.toUri() != null ? record.toUri().toString() : readPayload(record);
        Intent contentIntent = new Intent(this, ScanContentActivity.class);
        if (StringUtil.checkIfUrl(content)) {
            contentIntent.putExtra("scan_url", content);
        } else {
            contentIntent.putExtra("scan_content", content);
        }
        startActivity(contentIntent);
        // Finishing here means going back returns to the page that opened the reader, not to the
        // reader itself.
        finish();
    }

    private static String readPayload(NdefRecord record) {
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            // In an NFC Text record the first byte is a status byte: bit 7 selects UTF-16 over
            // UTF-8, and the low six bits give the language code length. For example, status 0x02
            // followed by "en" puts the text at index 3.
            Charset charset = (payload[0] & 0x80) != 0 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8;
            // Clamped to the payload length, so an oversized language length gives an empty string
            // instead of an out-of-range read.
            int start = Math.min(1 + (payload[0] & 0x3F), payload.length);
            return new String(payload, start, payload.length - start, charset);
        }
        // All other records are decoded with the platform default charset.
        return new String(payload);
    }

    @Override
    public String getTitleName() {
        return getString(R.string.scan_nfc_title);
    }
}
