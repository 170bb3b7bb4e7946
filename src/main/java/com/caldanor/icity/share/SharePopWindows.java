/*
 * Bottom share panel for a ShareBean, offering QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, email, SMS and
 * link copy. Each constructor stores the bean and options, gets a SharedUtil for the bean,
 * registers this panel as its listener, and then builds the view. Each show call first applies the
 * current dark-mode setting. Platform taps are routed by imgshareType to SharedUtil's normal,
 * image or base64 share, while email and SMS build text from the bean and launch system intents.
 * Results reaching onShareResult are forwarded to whatever listener the caller set.
 */
package com.caldanor.icity.share;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.IcityToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

/**
 * Implements OnSharedListener so results handed to it by SharedUtil can be relayed outward through
 * mOnSharedListener.
 */
public class SharePopWindows extends BasePopupWindow implements OnSharedListener{

    private final String TAG = "SharePopWindows";
    /**
     * Outcome codes are kept as strings to match the String shareState parameter of onShareResult.
     */
    public static final String SUCCESS_STATE = "1";

    public static final String FAIL_STATE = "2";

    public static final String CANCEL_STATE = "3";

    private UMImage mImage;

    private String mTitle;
    private String mDescription;
    private OnSharedListener mOnSharedListener;

    private View sharePopView;
    private Context context;
    private SharedUtil mSharedUtil;
    private ShareBean shareBean;
    /**
     * Read by initPopupWindowClick, so it must be set before initView runs.
     */
    private boolean isImagShare = false;
    /**
     * Null or empty selects normalShare, "1" selects imgShare and "2" selects img64Share; any
     * other value makes the platform buttons share nothing.
     */
    private String imgshareType;

    public SharePopWindows(Context context, ShareBean shareBean) {
        super(context);
        this.context = context;
        this.shareBean = shareBean;
        mSharedUtil = SharedUtil.getInstance(context,shareBean);
        // Registers this panel with SharedUtil as its OnSharedListener.
        mSharedUtil.setOnSharedListener(this);
        initView();
    }

    public SharePopWindows(Context context, ShareBean shareBean,boolean isImagShare,String imgshareType){
        super(context);
        this.context = context;
        this.shareBean = shareBean;
        mSharedUtil = SharedUtil.getInstance(context,shareBean);
        mSharedUtil.setOnSharedListener(this);
        // Options are assigned before initView because initPopupWindowClick reads them while
        // wiring the buttons. The two-argument constructor leaves them false and null, which gives
        // a normal share.
        this.isImagShare = isImagShare;
        this.imgshareType = imgshareType;
        initView();
    }


    /**
     * Dark mode is read from SpHelper at each show, so a panel built earlier still follows a
     * setting changed since then; the other show overrides do the same.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAtLocation(parent,gravity,x,y);
    }

    @Override
    public void showAsDropDown(View anchor) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        sharePopView = inflater.inflate(R.layout.share_layout_share, null);
        initPopupWindowClick();
        setContentView(sharePopView);
        // Height wraps the layout and width is the full device screen width, so the panel spans
        // edge to edge.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background lets PopupWindow dismiss on outside touch and the back key, which
        // older Android versions need alongside setOutsideTouchable.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(DeviceUtil.getDeviceScreenWidth(context));
    }

    private void initPopupWindowClick() {
        LinearLayout wxFriendsLayout = (LinearLayout) sharePopView.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout wxLayout = (LinearLayout) sharePopView.findViewById(R.id.detail_share_wx_ll);
        LinearLayout qqFriendsLayout = (LinearLayout) sharePopView.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout qqZoneLayout = (LinearLayout) sharePopView.findViewById(R.id.detial_share_qq_zone_ll);
        LinearLayout email = (LinearLayout)sharePopView.findViewById(R.id.detail_share_email);
        LinearLayout sms = (LinearLayout)sharePopView.findViewById(R.id.detail_share_sms);
        LinearLayout copy = sharePopView.findViewById(R.id.detail_share_copy);
        if (isImagShare){
            // INVISIBLE rather than GONE keeps their space, so the remaining buttons stay where
            // they are in the layout.
            email.setVisibility(View.INVISIBLE);email.setClickable(false);
            sms.setVisibility(View.INVISIBLE);sms.setClickable(false);
            copy.setVisibility(View.INVISIBLE);copy.setClickable(false);
        }
        TextView detail_share_cancle_tv = (TextView) sharePopView.findViewById(R.id.detail_share_cancle_tv);
        View outsideView = sharePopView.findViewById(R.id.pop_outside);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        detail_share_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Example: with imgshareType null this calls normalShare(QQ), "1" passes QQ's SnsPlatform
        // to imgShare and "2" calls img64Share(QQ). In every case the panel is dismissed
        // afterwards.
        qqFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(imgshareType)){
                    mSharedUtil.normalShare(SHARE_MEDIA.QQ);
                }else if (TextUtils.equals("1",imgshareType)){
                    mSharedUtil.imgShare(SHARE_MEDIA.QQ.toSnsPlatform());
                }else if (TextUtils.equals("2",imgshareType)){
                    mSharedUtil.img64Share(SHARE_MEDIA.QQ);
                }
                dismiss();
            }
        });
        // Same dispatch as the QQ button, for QZONE.
        qqZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(imgshareType)){
                    mSharedUtil.normalShare(SHARE_MEDIA.QZONE);
                }else if (TextUtils.equals("1",imgshareType)){
                    mSharedUtil.imgShare(SHARE_MEDIA.QZONE.toSnsPlatform());
                }else if (TextUtils.equals("2",imgshareType)){
                    mSharedUtil.img64Share(SHARE_MEDIA.QZONE);
                }
                dismiss();
            }
        });

        // WEIXIN for this button; wxLayout below uses WEIXIN_CIRCLE.
        wxFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(imgshareType)){
                    mSharedUtil.normalShare(SHARE_MEDIA.WEIXIN);
                }else if (TextUtils.equals("1",imgshareType)){
                    mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN.toSnsPlatform());
                }else if (TextUtils.equals("2",imgshareType)){
                    mSharedUtil.img64Share(SHARE_MEDIA.WEIXIN);
                }
                dismiss();
            }
        });

        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(imgshareType)){
                    mSharedUtil.normalShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }else if (TextUtils.equals("1",imgshareType)){
                    mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
                }else if (TextUtils.equals("2",imgshareType)){
                    mSharedUtil.img64Share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                dismiss();
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToEmail();
                dismiss();
            }
        });

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToSms();
                dismiss();
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before copying; only the bean's share URL is copied, and a toast
                // confirms it.
                dismiss();
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareBean.getShareUrl());
                IcityToast.getInstance().showToastShort(context,ResourcesUtil.getString(context,R.string.share_copy_success));
            }
        });
    }
    /**
     * Builds the SMS body from the bean type. For news and gov it is the title, a newline, the
     * share URL, then the bicity_comefrom string. For app it puts dashes before title and content,
     * so title A, content B and URL u give "-A-B\nu" plus that string. Any other type leaves the
     * body empty, but the intent is still sent.
     */
    private void shareToSms(){
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        String smsBody = "";
        if ("news".equals(shareBean.getType())) {
            smsBody = shareBean.getTitle() + "\n" + shareBean.getShareUrl()+context.getString(R.string.bicity_comefrom);
        } else if ("gov".equals(shareBean.getType())) {
            smsBody = shareBean.getTitle() + "\n" + shareBean.getShareUrl()+context.getString(R.string.bicity_comefrom);
        } else if ("app".equals(shareBean.getType())) {
            smsBody = "-" + shareBean.getTitle() + "-" + shareBean.getContent() + "\n" + shareBean.getShareUrl()+context.getString(R.string.bicity_comefrom);
        }

        LogProxy.w(TAG,"text="+smsBody);
        smsIntent.putExtra("sms_body",smsBody);
        // The body travels in the sms_body extra with this MIME type; if no activity handles the
        // intent, a toast says the app is not installed.
        smsIntent.setType("vnd.android-dir/mms-sms");
        try {
            context.startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),ResourcesUtil.getString(BaseApplication.getInstance(),R.string.share_no_installed));
        }
    }
    /**
     * Subject and text follow the bean type. News and gov put the title plus bicity_comefrom in
     * the subject, and the title, a newline, the URL and the same suffix in the text. App uses
     * "title--description" as the subject with empty text, and other types send both empty. The
     * bare mailto: data names no recipient.
     */
    private void shareToEmail(){
        try {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            emailIntent.setData(Uri.parse("mailto:"));

            String subject = "";
            String text = "";
            if ("news".equals(shareBean.getType())) {
                subject = shareBean.getTitle() + context.getString(R.string.bicity_comefrom);
                text = shareBean.getTitle() + "\n" + shareBean.getShareUrl() + ResourcesUtil.getString(context, R.string.bicity_comefrom);
            } else if ("gov".equals(shareBean.getType())) {
                subject = shareBean.getTitle() + context.getString(R.string.bicity_comefrom);
                text = shareBean.getTitle() + "\n" + shareBean.getShareUrl() + ResourcesUtil.getString(context, R.string.bicity_comefrom);
            }else if ("app".equals(shareBean.getType())) {
                subject = shareBean.getTitle() + "--" + shareBean.getDescription();
                text = "";
            }

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Any exception, including a device with no mail app, ends in the same not-installed
            // toast.
            context.startActivity(emailIntent);
        }catch (Exception e){
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),ResourcesUtil.getString(BaseApplication.getInstance(),R.string.share_no_installed));
        }
    }

    /**
     * Optional; while it is null, results arriving in onShareResult are dropped.
     */
    public void setOnSharedListener(OnSharedListener onSharedListener) {
        mOnSharedListener = onSharedListener;
    }


    @Override
    public void onShareResult(JSONObject jsonObject, String shareState) {
        if(mOnSharedListener != null){
            mOnSharedListener.onShareResult(jsonObject,shareState);
        }
    }

}
