// Stand-in for the Megvii ID-card scan screen (not served by any registry): there is no camera on
// the JVM, so it "captures" a plain placeholder card image at once and returns it as the real
// screen does (RESULT_OK, JPEG bytes in "idcardimg_bitmap", plus "portraitimg_bitmap" for the
// portrait side). Recognition itself is done by the app's server, which decides.
package com.megvii.demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.megvii.demo.utils.Configuration;

import java.io.ByteArrayOutputStream;

public class IDCardDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFront = Configuration.getCardType(this) == 1;
        Intent result = new Intent();
        result.putExtra("idcardimg_bitmap", placeholder(428, 270, isFront ? Color.rgb(0xE3, 0xEE, 0xF8) : Color.rgb(0xF8, 0xEE, 0xE3)));
        if (isFront) {
            result.putExtra("portraitimg_bitmap", placeholder(102, 126, Color.LTGRAY));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static byte[] placeholder(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
