/*
 * Host of a bridge web view, adding root view, URL change and loading indicator.
 */
package com.caldanor.icity.base.jsbridge;

import android.view.View;

public interface IBridgeWebViewContainer extends IBridge2Native{
    View getRootView();

    void setChangedUrl(String url);

    void showLoading();

    void hideLoading();

}
