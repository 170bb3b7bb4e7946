/*
 * Shows the text passed in the "expText" extra in a scrollable text view, under a title taken from
 * resources; the back icon or the back key closes the screen.
 */
package com.caldanor.icity.news.view;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.news.R;

public class CommentExpActivity extends BaseActivity {

    TextView comment_comment_exp;

    ImageView title_back_iv;

    private String mStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_comment_exp);
        comment_comment_exp = (TextView) findViewById(R.id.comment_comment_exp);
        mStr = getIntent().getStringExtra("expText");
        comment_comment_exp.setText(mStr);
        // Lets long text scroll inside the view itself.
        comment_comment_exp.setMovementMethod(ScrollingMovementMethod.getInstance());
        title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
        title_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getTitleName() {
        return getString(R.string.news_commentexp_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, but false is returned for every key, so the event is never
        // marked as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
