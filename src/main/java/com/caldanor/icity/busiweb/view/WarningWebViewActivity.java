/*
 * A web page activity whose warning hook shows the inherited warning bar unconditionally.
 */
package com.caldanor.icity.busiweb.view;

import android.view.View;

import com.caldanor.icity.busiweb.WebviewActivity;

public class WarningWebViewActivity extends WebviewActivity {

    @Override
    protected void setShowWarning() {
        mLLWarning.setVisibility(View.VISIBLE);
    }

}
