/*
 * A WebView subclass that adds no behaviour of its own and keeps only the constructors used from
 * code and by layout inflation.
 */
package com.caldanor.icity.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 资讯详情页的 WebView
 */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
