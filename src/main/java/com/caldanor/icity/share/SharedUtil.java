/*
 * Shares a web link or a single image to WeChat, WeChat Moments, QQ, Qzone or Sina Weibo through
 * the Umeng social SDK and reports the outcome. A caller gets an instance with getInstance, which
 * sets the static ShareBean, may register an OnSharedListener, then calls one share method. Each
 * share method checks that the target app is installed, builds a UMWeb or UMImage, and starts a
 * ShareAction on the top activity with shareListener as callback. The listener maps the platform
 * to a code, builds a JSON record from the bean, the state and the user's phone, and passes it to
 * the registered listener.
 */
package com.caldanor.icity.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.IcityToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import org.json.JSONObject;

public class SharedUtil {
    /**
     * Platform codes sent as shareGoal; getShareType maps each SHARE_MEDIA to one of them.
     */
    private static final String WEIXIN_CODE = "0";
    private static final String PYQUAN_CODE = "1";
    private static final String QQ_CODE = "2";
    private static final String QZONE_CODE = "3";
    private static final String SINA = "4";
    /**
     * Share states handed to OnSharedListener with the JSON record: 1 success, 2 failure, 3
     * cancel.
     */
    public static final String SUCCESS_STATE = "1";
    public static final String FAIL_STATE = "2";
    public static final String CANCEL_STATE = "3";

    /**
     * Set by normalShare on each call; a platform it has no branch for leaves the previous values
     * in place, which are null on a fresh instance.
     */
    private String mTitle;
    private String mDescription;
    /**
     * Rebuilt by every share method before the ShareAction starts.
     */
    private UMImage mImage;

    /**
     * Static, so every instance shares it. It holds the bean from the last two-argument
     * getInstance call, and the one-argument overload clears it.
     */
    private static ShareBean mShareBean;
    private static final String TAG = "SharedUtil";

    /**
     * Receives each reported result; while null, results are only logged.
     */
    private OnSharedListener mOnSharedListener;

    /**
     * Replaces the static bean, so later calls on any existing instance, including callbacks still
     * pending, read this bean.
     */
    public static SharedUtil getInstance(Context mContext, ShareBean shareBean) {
        mShareBean = shareBean;
        return new SharedUtil();
    }

    /**
     * Clears the bean, so getParamsJson omits the content fields; normalShare,
     * imgShare(SnsPlatform) and img64Share read mShareBean and need the two-argument overload
     * instead.
     */
    public static SharedUtil getInstance(Context mContext) {
        mShareBean = null;
        return new SharedUtil();
    }

    /**
     * Precondition: mShareBean is set and its title is non-null.
     */
    public void normalShare(SHARE_MEDIA share_media) {
        if (!UMShareAPI.get(BaseApplication.getInstance()).isInstall(BaseApplication.getTopActivity(), share_media)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_no_installed));
            return;
        }
        String title = mShareBean.getTitle();
        String mUrl = mShareBean.getImageUrl();
        String description = mShareBean.getDescription();

        LogProxy.d(TAG, "initIntent: " + "title=" + title + "   mContent=" + mShareBean.getContent() + "   description=" + description);
        // Content is appended only when the title does not already contain it, e.g. title "Park"
        // and content "Open day" give "Park--Open day", while title "Park Open day" stays as is.
        // The WEIXIN, QZONE and QQ branches are identical.
        if (SHARE_MEDIA.WEIXIN == share_media) {
            mTitle = title;
            if (mShareBean.getContent() != null && !title.contains(mShareBean.getContent())) {
                mTitle = title + "--" + mShareBean.getContent();
            }
            mDescription = description;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media) {
            mTitle = title;
            if (mShareBean.getContent() != null && !title.contains(mShareBean.getContent())) {
                mTitle = title + "--" + mShareBean.getContent();
            }
            if (mShareBean.getDescription() != null) {
                mTitle = mTitle + "--" + mShareBean.getDescription();
            }
            mDescription = "";
        } else if (SHARE_MEDIA.QZONE == share_media) {
            mTitle = title;
            if (mShareBean.getContent() != null && !title.contains(mShareBean.getContent())) {
                mTitle = title + "--" + mShareBean.getContent();
            }
            mDescription = description;
        } else if (SHARE_MEDIA.QQ == share_media) {
            mTitle = title;
            if (mShareBean.getContent() != null && !title.contains(mShareBean.getContent())) {
                mTitle = title + "--" + mShareBean.getContent();
            }
            mDescription = description;
        } else if (SHARE_MEDIA.SINA == share_media) {
            mTitle = title;
            // The isEmpty test matches the other branches, where empty content is skipped anyway
            // because every string contains "".
            if (mShareBean.getContent() != null && !TextUtils.isEmpty(mShareBean.getContent()) && !title.contains(mShareBean.getContent())) {
                mTitle = mShareBean.getTitle() + "--" + mShareBean.getContent();
            }
            mDescription = description;
        }

        // A null or empty image URL falls back to the launcher icon as thumbnail.
        if (!TextUtils.isEmpty(mUrl)) {
            mImage = new UMImage(BaseApplication.getInstance(), mUrl);
        } else {
            mImage = new UMImage(BaseApplication.getInstance(), R.drawable.ic_launcher);
        }
        UMWeb web = new UMWeb(mShareBean.getShareUrl());
        web.setTitle(mTitle);//标题
        web.setThumb(mImage);  //缩略图
        web.setDescription(mDescription);//描述
        // Sharing is asynchronous; the outcome arrives later through shareListener.
        new ShareAction(BaseApplication.getTopActivity()).withMedia(web)
                .setPlatform(share_media)
                .setCallback(shareListener).share();
    }

    /**
     * Uses the platform chosen on a share board and the bean's image URL, sharing the picture
     * alone rather than a link.
     */
    public void imgShare(SnsPlatform platform) {
        if (!UMShareAPI.get(BaseApplication.getInstance()).isInstall(BaseApplication.getTopActivity(), platform.mPlatform)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_no_installed));
            return;
        }
        String mUrl = mShareBean.getImageUrl();
        if (!TextUtils.isEmpty(mUrl)) {
            mImage = new UMImage(BaseApplication.getInstance(), mUrl);
        } else {
            mImage = new UMImage(BaseApplication.getInstance(), R.drawable.ic_launcher);
        }
        //分享单独一张图片
        mImage.setThumb(mImage);
        // The image serves as its own thumbnail and is scaled when compressed.
        mImage.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction(BaseApplication.getTopActivity()).withMedia(mImage)
                .setPlatform(platform.mPlatform)
                .setCallback(shareListener).share();
    }

    public void imgShare(SHARE_MEDIA share_media, int resId) {
        if (!UMShareAPI.get(BaseApplication.getInstance()).isInstall(BaseApplication.getTopActivity(), share_media)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_no_installed));
            return;
        }
        // -1 means no resource was given, and the launcher icon is shared instead.
        if (-1 != resId) {
            mImage = new UMImage(BaseApplication.getInstance(), resId);
        } else {
            mImage = new UMImage(BaseApplication.getInstance(), R.drawable.ic_launcher);
        }
        //分享单独一张图片
        mImage.setThumb(mImage);
        mImage.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction(BaseApplication.getTopActivity()).withMedia(mImage)
                .setPlatform(share_media)
                .setCallback(shareListener).share();
    }

    public void imgShare(SHARE_MEDIA share_media, Bitmap bm) {
        if (!UMShareAPI.get(BaseApplication.getInstance()).isInstall(BaseApplication.getTopActivity(), share_media)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_no_installed));
            return;
        }
        //分享单独一张图片
        if (bm != null) {
            // With a null bitmap nothing is shared: no toast, no callback and no result reported.
            mImage = new UMImage(BaseApplication.getInstance(), bm);
            mImage.setThumb(mImage);
            new ShareAction(BaseApplication.getTopActivity()).withMedia(mImage)
                    .setPlatform(share_media)
                    .setCallback(shareListener).share();
        }
    }

    public void img64Share(SHARE_MEDIA share_media) {
        if (!UMShareAPI.get(BaseApplication.getInstance()).isInstall(BaseApplication.getTopActivity(), share_media)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_no_installed));
            return;
        }
        // getBase64 must return a non-null array; an empty one falls back to the launcher icon.
        byte[] share64 = mShareBean.getBase64();
        if (share64.length != 0) {
            mImage = new UMImage(BaseApplication.getInstance(), share64);
        } else {
            mImage = new UMImage(BaseApplication.getInstance(), R.drawable.ic_launcher);
        }
        //分享单独一张图片
        mImage.setThumb(mImage);
        mImage.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction(BaseApplication.getTopActivity()).withMedia(mImage)
                .setPlatform(share_media)
                .setCallback(shareListener).share();
    }

    /**
     * Any platform without a code gets "-1", which the listener uses to skip reporting.
     */
    private String getShareType(SHARE_MEDIA share_media) {
        if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
            return WEIXIN_CODE;
        } else if (SHARE_MEDIA.QQ.equals(share_media)) {
            return QQ_CODE;
        } else if (SHARE_MEDIA.QZONE.equals(share_media)) {
            return QZONE_CODE;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
            return PYQUAN_CODE;
        } else if (SHARE_MEDIA.SINA.equals(share_media)) {
            return SINA;
        } else {
            return "-1";
        }
    }

    /**
     * Each callback reads mShareBean when it fires, not when the share started.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogProxy.i(TAG, "onResult: ");
            // Success shows no toast; only error and cancel do.
            String platFormType = getShareType(platform);
            if (!"-1".equals(platFormType)) {
                sendToServer(getParamsJson(SUCCESS_STATE, platFormType), SUCCESS_STATE);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogProxy.i(TAG, "onError: " + t.getMessage());
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_failure));
            String platFormType = getShareType(platform);
            if (!"-1".equals(platFormType)) {
                sendToServer(getParamsJson(FAIL_STATE, platFormType), FAIL_STATE);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogProxy.i(TAG, "onCancel: ");
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_cancle));
            String platFormType = getShareType(platform);
            if (!"-1".equals(platFormType)) {
                sendToServer(getParamsJson(CANCEL_STATE, platFormType), CANCEL_STATE);
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Same keys and values as getParamsJson, as a map. A null content still yields a title such as
     * "Park--null", because string concatenation prints null.
     */
    public ArrayMap<String, String> getParams(String shareState, String shareGoal) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (mShareBean != null) {
            map.put("contentId", mShareBean.getId());
            map.put("shareType", mShareBean.getType());
            map.put("shareTitle", mShareBean.getTitle() + "--" + mShareBean.getContent());
        }
        map.put("shareState", shareState);
        map.put("shareGoal", shareGoal);
        // Read from the stored user info on every call, so it reflects the currently saved user.
        map.put("mobilePhone", SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        return map;
    }


    public JSONObject getParamsJson(String shareState, String shareGoal) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (mShareBean != null) {
                jsonObject.put("contentId", mShareBean.getId());
                jsonObject.put("shareType", mShareBean.getType());
                jsonObject.put("shareTitle", mShareBean.getTitle() + "--" + mShareBean.getContent());
            }
            jsonObject.put("shareState", shareState);
            jsonObject.put("shareGoal", shareGoal);
            jsonObject.put("mobilePhone", SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        } catch (Exception e) {
            // If any put throws, the fields already added are dropped and an empty object is
            // returned.
            LogProxy.w(TAG, e.getMessage());
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * The state is passed beside the JSON so the listener can branch without parsing it.
     */
    private void sendToServer(JSONObject jsonObject, String shareState) {
        LogProxy.d(TAG, "sendToServer: ");
        if (mOnSharedListener != null) {
            mOnSharedListener.onShareResult(jsonObject, shareState);
        }
    }

    public void setOnSharedListener(OnSharedListener onSharedListener) {
        mOnSharedListener = onSharedListener;
    }

}
