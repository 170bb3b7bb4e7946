/*
 * Only passes its two constructors through, so code and XML layouts can create the view under this
 * name.
 */
package com.caldanor.icity.news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.caldanor.icity.hjnews.ExpandableTextView;

/**
 * 旧版资讯评论使用的可展开文字控件，行为与 ExpandableTextView 相同
 */
public class OldExpandableTextView extends ExpandableTextView {

    public OldExpandableTextView(Context context) {
        super(context);
    }

    public OldExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
