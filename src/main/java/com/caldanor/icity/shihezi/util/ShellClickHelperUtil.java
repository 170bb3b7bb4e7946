/*
 * Opens the screen a push message points to, but first asks the server whether that message was
 * recalled. doJumpWithCheckNoticeState posts the message id, observes the reply on the main thread
 * and parses it. Only a code of "0000" with data false goes on to a jump. The message's open field
 * then picks the target: an app or web bean, old news, a notice page built from the bean id, a
 * WeChat mini program, feedback, or the news detail, news_tuji or news_special pages. An open
 * value matching no branch does nothing, and any error on the way shows a short toast instead.
 */
package com.caldanor.icity.shihezi.util;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.WXAppletHelper;
import com.caldanor.icity.shihezi.receiver.JPushBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class ShellClickHelperUtil extends ClickHelperUtil {
    /**
     * Each call builds a new instance; nothing is cached between calls.
     */
    public static ShellClickHelperUtil getInstance() {
        return new ShellClickHelperUtil();
    }

    public void doJumpWithCheckNoticeState(final JPushBean message) {
        // Capacity 1 fits the single msgId entry.
        ArrayMap<String, Object> params = new ArrayMap<>(1);
        params.put("msgId", message.getMsgId());
        // Results are moved to the main thread because the branches below start screens and the
        // error consumer shows a toast.
        new ICityHttpOperation.ICityRequestBuilder().url("https://gateway.example:7443/message/notif/isMessageRecall")
                .post().isHaveHeader(true)
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A reply that is not valid JSON makes this constructor throw, which ends
                        // in the error consumer's toast.
                        JSONObject jsonObject = new JSONObject(s);
                        // Any code other than "0000" ends here silently, with neither a jump nor a
                        // toast.
                        if (jsonObject.optString("code").equals("0000")) {
                            // data 为 true 时消息已撤回，不再跳转
                            if (!jsonObject.optBoolean("data")) {
                                // App and web messages set the bean's security to normal before
                                // jumping; a null bean throws at that assignment and ends in the
                                // error toast.
                                if (TextUtils.equals("app", message.getOpen()) || TextUtils.equals("web", message.getOpen())) {
                                    IcityBean icityBean = message.getIcityBean();
                                    icityBean.security = "normal";
                                    ClickHelperUtil.getInstance().doJump(message.getIcityBean(), false);
                                } else if (TextUtils.equals("news", message.getOpen())) {//旧新闻详情
                                    // Integer.valueOf throws on a non-numeric id. In RxJava the
                                    // exception from accept goes to the error consumer, which
                                    // shows a short failure message.
                                    ClickHelperUtil.doJumpOldNewsDetail(Integer.valueOf(message.getId()));
                                } else if (TextUtils.equals("notice", message.getOpen())) {//通知公告
                                    IcityBean icityBean = message.getIcityBean();
                                    icityBean.security = "normal";
                                    // Notice messages open as a web page whose address ends with
                                    // the bean's id, for example id 15 gives detail.html?id=15,
                                    // titled 通知公告 and tagged as coming from msglist.
                                    icityBean.gotoUrl = "https://gateway.example:7443/icity/apps/notice/detail.html?id=" + icityBean.getId();
                                    icityBean.name = "通知公告";
                                    icityBean.setComefrom("msglist");
                                    icityBean.setIsShare(icityBean.getIsShare());
                                    icityBean.setLevel(icityBean.getLevel());
                                    ClickHelperUtil.getInstance().doJump(icityBean, false);
                                } else if (TextUtils.equals(message.getOpen(), "applet")) {//小程序
                                    IcityBean icityBean = message.getIcityBean();
                                    // Unlike the app, web and notice branches, a null bean is
                                    // skipped here instead of throwing.
                                    if (icityBean != null) {
                                        WXAppletHelper.startWXApplet(BaseApplication.getInstance(), icityBean.getAppletId(), icityBean.getPath(), icityBean.getTag(), null);
                                    }
                                } else if (TextUtils.equals("feedBack", message.getOpen())) {//反馈建议
                                    ClickHelperUtil.doJumpFeedback();
                                } else if (TextUtils.equals(message.getOpen(), "news_common")) {//新闻详情
                                    ClickHelperUtil clickHelperUtil = ClickHelperUtil.getInstance();
                                    // Builds a new bean instead of using the message's own: it
                                    // points at the H5 news page for the message id, so id 42
                                    // gives .../h5-news/index.html#/42, at level 2, with
                                    // isShowTopTitle "0" and origin tuisong.
                                    IcityBean icityBean = new IcityBean();
                                    String icity = "https://gateway.example:7443/";
                                    icityBean.setGotoUrl(icity + "icity/apps/areas/jinan/h5-news/index.html#/" + message.getId());
                                    icityBean.setLevel(2);
                                    icityBean.isShowTopTitle = "0";
                                    icityBean.setComefrom("tuisong");
                                    // parseInt throws on a non-numeric id, and that ends in the
                                    // error handler.
                                    clickHelperUtil.doJumpToNewsDetail(Integer.parseInt(message.getId()), icityBean);
                                } else if (TextUtils.equals(message.getOpen(), "news_tuji")) {
                                    // The news_tuji and news_special branches pass the id as a
                                    // string, so a non-numeric id does not throw in them.
                                    ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(message.getId()));
                                } else if (TextUtils.equals(message.getOpen(), "news_special")) {
                                    ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(message.getId()));
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed check opens nothing and tells the user that the message could not be opened.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(BaseApplication.getInstance(), "打开失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
