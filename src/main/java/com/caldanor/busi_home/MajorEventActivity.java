/*
 * Shows a notice screen whose text is built from five string resources. The second and fourth
 * pieces are orange links that open web pages through the router, and the other three are dark
 * gray. Only the agree button closes it, because back presses are ignored.
 */
package com.caldanor.busi_home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.model.IcityBean;

public class MajorEventActivity extends Activity{
    private TextView mTvContent01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_major_event_activity);

        mTvContent01 = (TextView) findViewById(R.id.privacy_tip01);

        dealContent();

        findViewById(R.id.tv_agree).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
    }

    /**
     * 处理隐私弹窗的文字内容
     */
    private void dealContent() {
        // Every span offset below comes from cumulative lengths of these five pieces in this
        // order. Example: with lengths 10, 4, 3, 4, 5, the links cover [10,14) and [17,21).
        // Changing the order or the pieces requires updating every offset.
        String string1 = ResourcesUtil.getString(this, R.string.home_privacy_content00);
        String string11 = ResourcesUtil.getString(this, R.string.home_privacy_content01);
        String string2 = ResourcesUtil.getString(this, R.string.home_privacy_content02);
        String string21 = ResourcesUtil.getString(this, R.string.home_privacy_content03);
        String string3 = ResourcesUtil.getString(this, R.string.home_privacy_content04);

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(string1 + string11 + string2 + string21 + string3);

        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Opens the web page activity through the router with a "web" IcityBean whose name
                // comes from a string resource.
                IcityBean item = new IcityBean();
                item.setType("web");
                item.setName(ResourcesUtil.getString(MajorEventActivity.this, R.string.home_compact04));
                item.setGotoUrl("https://portal.example:7443/icity/apps/areas/demo/agreement3/agreement_real.html");
                ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean", item).navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link style, then the colour is overridden to orange.
                super.updateDrawState(ds);
                ds.setColor(ResourcesUtil.getColor(MajorEventActivity.this, R.color.color_FE952C));
            }

        }, string1.length(), (string1 + string11).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                IcityBean item = new IcityBean();
                item.setType("web");
                item.setGotoUrl("https://portal.example:7443/icity/apps/areas/demo/agreement3/agreement_user.html");
                item.setName(ResourcesUtil.getString(MajorEventActivity.this, R.string.home_compact03));
                ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean", item).navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesUtil.getColor(MajorEventActivity.this, R.color.color_FE952C));
            }

        }, (string1 + string11 + string2).length(), (string1 + string11 + string2 + string21).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The three non-link pieces, [0,len1), [len1+len11, len1+len11+len2) and the tail, are
        // coloured dark gray.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourcesUtil.getColor(this, R.color.color_333333));
        style.setSpan(foregroundColorSpan, 0, string1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置颜色
        style.setSpan(new ForegroundColorSpan(ResourcesUtil.getColor(this, R.color.color_333333)), (string1 + string11).length(), (string1 + string11 + string2).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置颜色
        style.setSpan(new ForegroundColorSpan(ResourcesUtil.getColor(this, R.color.color_333333)), (string1 + string11 + string2 + string21).length(), (string1 + string11 + string2 + string21 + string3).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置颜色

        // The existing comment explains the transparent highlight; the link colours come from the
        // spans, not from this setting.
        mTvContent01.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        mTvContent01.setText(style);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        mTvContent01.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The empty body ignores back presses, so the agree button is the only way to close the
     * screen.
     */
    @Override
    public void onBackPressed() {

    }
}
