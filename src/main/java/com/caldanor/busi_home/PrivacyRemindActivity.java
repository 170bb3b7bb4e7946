/*
 * Shows a privacy reminder that the user cannot dismiss with the back key. Leaving it takes either
 * a logout button or an agree button. A tap on the agree icon flips mAgree through the view tag.
 * An agree button only proceeds once mAgree is true: it stores a consent flag, starts the JPush
 * SDK with auto wakeup disabled, starts the feedback module by reflection, sets result code 103
 * and finishes. Whether the user is logged in decides which buttons and reading text appear.
 * dealContent builds the tip text whose middle part is a tappable link to the privacy policy page.
 */
package com.caldanor.busi_home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.LoginUtil;

public class PrivacyRemindActivity extends Activity {

    private static final String TAG = "PrivacyRemindActivity";
    private boolean mAgree = false;
    private TextView mTvContent01;

    /**
     * Back does nothing, so this screen closes only through an agree button or the logout button,
     * each of which calls finish.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_privacy_remind);
        mTvContent01 = findViewById(R.id.privacy_tip01);
        TextView privacyRead = findViewById(R.id.privacy_read);
        ImageView mAgreeMent = findViewById(R.id.agree_iv);
        // Logged-in users see only tv_agree. Others see tv_agree2, tv_logout and center_view, plus
        // a different reading text. Both agree buttons run the same steps.
        if (LoginUtil.getInstance().isLogin()) {
            findViewById(R.id.tv_agree).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_logout).setVisibility(View.GONE);
            findViewById(R.id.center_view).setVisibility(View.GONE);
            findViewById(R.id.tv_agree2).setVisibility(View.GONE);
            privacyRead.setText(R.string.home_privacy_content1);
        } else {
            findViewById(R.id.tv_agree).setVisibility(View.GONE);
            findViewById(R.id.tv_logout).setVisibility(View.VISIBLE);
            findViewById(R.id.center_view).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_agree2).setVisibility(View.VISIBLE);
            privacyRead.setText(R.string.home_privacy_content5);
        }
        dealContent();
        mAgreeMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's checked state lives in the view tag. A null tag on the first tap
                // counts as unchecked, so taps go null, true, false, true, and mAgree always
                // matches the tag just set.
                Object tag = v.getTag();
                if (tag == null) {
                    mAgree = true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                } else if ((Boolean) tag) {
                    mAgree = false;
                    mAgreeMent.setImageResource(R.drawable.iv_unagree);
                    v.setTag(false);
                } else {
                    mAgree = true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                }

            }
        });

        findViewById(R.id.tv_agree).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // If the box is not ticked, a toast is shown and nothing is stored or started.
                if (!mAgree) {
                    UIToolKit.getInstance().showToastShort(PrivacyRemindActivity.this, getResources().getString(R.string.home_agree_desc));
                    return;
                }
                SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.7", true);
                //禁止自动唤醒极光
                JCollectionAuth.enableAutoWakeup(BaseApplication.getInstance(), false);
                JPushInterface.setDebugMode(false);
                JPushInterface.init(getApplicationContext());
                //初始化讯飞
                initIflytek();

                // Result code 103 only reaches a caller that started this activity for a result.
                // It is set before finish so that it is delivered.
                setResult(103);
                finish();
            }
        });
        findViewById(R.id.tv_agree2).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The same steps as the tv_agree handler. Only one of the two agree buttons is
                // visible at a time.
                if (!mAgree) {
                    UIToolKit.getInstance().showToastShort(PrivacyRemindActivity.this, getResources().getString(R.string.home_agree_desc));
                    return;
                }
                SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.7", true);
                //禁止自动唤醒极光
                JCollectionAuth.enableAutoWakeup(BaseApplication.getInstance(), false);
                JPushInterface.setDebugMode(false);
                JPushInterface.init(getApplicationContext());
                //初始化讯飞
                initIflytek();

                setResult(103);
                finish();
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the logout screen by its ARouter path and closes this one without storing
                // the consent flag.
                ARouter.getInstance().build("/privacy/PrivacyLogoutActivity").navigation();
                finish();
            }
        });
    }

    /**
     * Loads the share module's class by name and registers it with RouterClassUtil under the key
     * UMENG_SHARE. It then calls that class's initUmengShare method through the same key. If the
     * class is not packaged, only a debug log is written.
     */
    private void initUmengShare() {
        try {
            Class<?> icityShareApplication = Class.forName("com.caldanor.icity.share.IcityShareApplication");
            RouterClassUtil.getInstance().routerV("UMENG_SHARE", icityShareApplication);
            RouterClassUtil.getInstance().callMethodInModule("UMENG_SHARE", "com.caldanor.icity.share.IcityShareApplication", "initUmengShare");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "The Module comp_quality is Miss");
        }
    }

    /**
     * Uses the same reflective pattern under the key IFLUTEK, calling initDelayWorkThread. A
     * missing module is only logged, and the agree flow still sets its result and finishes.
     */
    private void initIflytek() {
        //初始化讯飞模块
        try {
            Class<?> feedbackApplogic = Class.forName("com.caldanor.icity.feedback.core.FeedBaclApplogic");   //这里是你要反射的主类
            RouterClassUtil.getInstance().routerV("IFLUTEK", feedbackApplogic);
            RouterClassUtil.getInstance().callMethodInModule("IFLUTEK", "com.caldanor.icity.feedback.core.FeedBaclApplogic", "initDelayWorkThread");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "The Module Iflytek is Miss");
        }
    }

    private void dealContent() {
        // Joins three string resources and derives the span offsets from cumulative lengths. For
        // example, with parts of length 4, 6 and 8, the clickable policy link covers 4..10 and the
        // trailing part covers 10..18.
        String appName = ResourcesUtil.getString(this, R.string.home_privacy_content00);
        String privacyContent0 = ResourcesUtil.getString(this, R.string.home_privacy_content01);
        String platFormName = ResourcesUtil.getString(this, R.string.home_privacy_content04);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(appName + privacyContent0 + platFormName);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //查看隐私权政策
                Uri uri = Uri.parse("https://app.example:7443/icity/apps/areas/city/agreement3/agreement_real.html");
                // ACTION_VIEW lets the system choose an app to show the policy address.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first, then the text colour is replaced
                // with the orange resource.
                super.updateDrawState(ds);
                ds.setColor(ResourcesUtil.getColor(PrivacyRemindActivity.this, R.color.color_FE952C));
            }

        }, appName.length(), (appName + privacyContent0).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourcesUtil.getColor(PrivacyRemindActivity.this, R.color.color_333333));
        // With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at the end of a range is taken into
        // that span.
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, appName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan, (appName + privacyContent0).length(), (appName + privacyContent0 + platFormName).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //去除点击后背景色
        mTvContent01.setHighlightColor(0);
        mTvContent01.setText(spannableStringBuilder);
        // LinkMovementMethod routes touches to the ClickableSpan. Without it, the policy text
        // would not respond to taps.
        mTvContent01.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
