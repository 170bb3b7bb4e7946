/*
 * A title row whose text view is looked up by id once inflation finishes; setTitle writes into
 * that view.
 */
package com.caldanor.busi_home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.busi_home.R;

/**
 * 首页模块的标题栏。标题文字可由服务端下发的模块标题替换。
 */
public class HomeTitleLinearLayout extends LinearLayout {

    private TextView mTitle;

    public HomeTitleLinearLayout(Context context) {
        super(context);
    }

    public HomeTitleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setTitle depends on this lookup. mTitle stays null if the view was not inflated or has
        // no home_title_text child.
        mTitle = findViewById(R.id.home_title_text);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
