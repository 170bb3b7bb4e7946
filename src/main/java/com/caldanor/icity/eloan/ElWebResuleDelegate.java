/*
 * Takes activity results as request code, result code and intent. Its handler body is empty.
 */
package com.caldanor.icity.eloan;

import android.content.Intent;

public class ElWebResuleDelegate {

    private static final String TAG = "ElWebResuleDelegate";

    public ElWebResuleDelegate() {
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {

    }
}
