/*
 * Fetches the city's floating-button list over HTTP and keeps it in a static list. It shows at
 * most one button on the main screen and one on a web app page, choosing each by matching its
 * module against the current tab id or the app code. getFloatBtnInfo has to run first to store the
 * main context. Until a successful response arrives, the list is empty, so tab switches only
 * record the module. The response then re-renders for the last recorded tab. A click builds a
 * web-type IcityBean and passes it to the jump helper.
 */
package com.caldanor.icity.hover.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.hover.FloatingButtonUtil;
import com.caldanor.icity.hover.bean.FloatingBean;
import com.caldanor.icity.hover.view.FloatingCloseView;
import com.caldanor.icity.hover.view.FloatingOnceView;
import com.caldanor.icity.hover.view.FloatingRotateView;
import com.caldanor.icity.hover.view.FloatingStillView;
import com.caldanor.icity.hover.view.FloatingView;
import com.caldanor.icity.hover.view.IFloatingView;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 悬浮按钮：拉取当前城市的悬浮按钮配置，在主页各 tab 和 web 应用页上显示对应的按钮，点击按配置跳转。
 * 各方法只经 RouterClassUtil 反射调用，每个调用键各自新建一个实例，所以状态都放在静态字段里共享。
 */
public class FloatingBtnPresenter {
    private static final String TAG = "FloatingBtnPresenter";
    private static final String HOME_TAB = "1";

    /**
     * Starts empty, so findBean returns null before the first successful response. Each response
     * replaces the list as a whole; entries are never merged.
     */
    private static List<FloatingBean> sFloatingBeans = new ArrayList<>();
    // 主页（MainActivity）上显示的按钮及其 context
    private static Context sMainContext;
    private static IFloatingView sMainFloatingView;
    /**
     * Defaults to the home tab, so the first response renders for it even when no tab switch has
     * been reported yet.
     */
    private static String sMainModule = HOME_TAB;
    // web 应用页上显示的按钮
    private static IFloatingView sWebFloatingView;

    /**
     * 主页 tab 建好后调用：拉取配置，并为当前（首页）tab 显示按钮。
     */
    public void getFloatBtnInfo(Context context) {
        // Stored before the request so that isFloatingViewShow can build views once the data
        // arrives; removeFloatingView clears it again.
        sMainContext = context;
        JSONObject params = new JSONObject();
        try {
            params.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled on the main thread because handling it creates and adds views.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/operation/floatButton/getFloatButtonList.v.2.0")
                .isHaveHeader(true)
                .post()
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject response = new JSONObject(s);
                    // Any other code leaves the previous list in place. A JSON error thrown inside
                    // this consumer is passed to the error consumer, which only logs it.
                    if (TextUtils.equals("0000", response.optString("code"))) {
                        String data = response.optString("data");
                        // An empty or missing data field clears the list instead of keeping the
                        // old entries.
                        sFloatingBeans = TextUtils.isEmpty(data) ? new ArrayList<>()
                                : FastJsonUtils.getArray(data, FloatingBean.class);
                        // Renders for the last tab recorded, which is not necessarily the home
                        // tab.
                        isFloatingViewShow(sMainModule);
                    }
                }, throwable -> LogProxy.w(TAG, "getFloatBtnInfo: ", throwable));
    }

    /**
     * 切换到 module 这个 tab：换成该 tab 配置的按钮，没有配置则不显示。
     */
    public void isFloatingViewShow(String module) {
        // Recorded even when there is no context yet, so a later response renders this tab.
        sMainModule = module;
        // The old button is removed before the new one is built, so at most one main-screen button
        // exists. Switching to the same tab rebuilds the button.
        if (sMainFloatingView != null) {
            sMainFloatingView.removeFloatView();
            sMainFloatingView = null;
        }
        if (sMainContext == null) {
            return;
        }
        sMainFloatingView = createFloatingView(sMainContext, findBean(module));
        // A button built while the guide layer is up is shown and then hidden at once, so it
        // appears when isFloatingViewShow4GuideLayer(false) runs.
        if (sMainFloatingView != null && FloatingButtonUtil.isGuideLayerShow) {
            sMainFloatingView.hideFloatView();
        }
    }

    /**
     * 主页销毁时移除按钮。
     */
    public void removeFloatingView() {
        if (sMainFloatingView != null) {
            sMainFloatingView.removeFloatView();
            sMainFloatingView = null;
        }
        // With the context cleared, later tab switches and a late response return early instead of
        // adding buttons to the destroyed screen.
        sMainContext = null;
    }

    /**
     * 首页引导层显示时隐藏主页按钮，引导层消失后再显示。
     */
    public void isFloatingViewShow4GuideLayer(Boolean isShow) {
        // The flag is written before the null check, so a button created later still respects it.
        FloatingButtonUtil.isGuideLayerShow = isShow;
        if (sMainFloatingView == null) {
            return;
        }
        if (isShow) {
            sMainFloatingView.hideFloatView();
        } else {
            sMainFloatingView.showFloatView();
        }
    }

    /**
     * web 应用页每次 onResume 调用：按应用 code 显示配置的按钮。
     */
    public void showFloatingButtonAtWebview(Context context, IcityBean icityBean) {
        // Removing first keeps a single web button across repeated onResume calls.
        removeFloatingButtonAtWebview();
        sWebFloatingView = createFloatingView(context, findBean(icityBean.getCode()));
    }

    public void removeFloatingButtonAtWebview() {
        if (sWebFloatingView != null) {
            sWebFloatingView.removeFloatView();
            sWebFloatingView = null;
        }
    }

    /**
     * Linear scan that returns the first bean whose module matches, so later duplicates are
     * ignored. A null module matches only a bean whose module is also null.
     */
    private FloatingBean findBean(String module) {
        for (FloatingBean bean : sFloatingBeans) {
            if (TextUtils.equals(bean.module, module)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 按样式建按钮并显示；用户已关闭过的模块只建不显示。
     */
    private IFloatingView createFloatingView(Context context, final FloatingBean bean) {
        // No config or no image means no button; callers treat the null result as nothing shown.
        if (bean == null || TextUtils.isEmpty(bean.imageUrl)) {
            return null;
        }
        IFloatingView floatingView;
        // Style strings are matched exactly. Null, "still" or any unknown value falls back to the
        // still view.
        if (TextUtils.equals("dock", bean.style)) {
            floatingView = new FloatingView(context, bean);
        } else if (TextUtils.equals("rotate", bean.style)) {
            floatingView = new FloatingRotateView(context, bean);
        } else if (TextUtils.equals("close", bean.style)) {
            floatingView = new FloatingCloseView(context, bean);
        } else if (TextUtils.equals("once", bean.style)) {
            floatingView = new FloatingOnceView(context, bean);
        } else {
            floatingView = new FloatingStillView(context, bean);
        }
        floatingView.setModule(bean.module);
        floatingView.setOnFloatClick(new IFloatingView.OnFloatClick() {
            @Override
            public void onFloatClicked() {
                // The name and target URL are copied at click time from the bean captured when the
                // view was created.
                IcityBean icityBean = new IcityBean();
                icityBean.setType("web");
                icityBean.setName(bean.name);
                icityBean.setGotoUrl(bean.gotoUrl);
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            }
        });
        // The argument is true for every position except exactly "right", so null or any unknown
        // value takes the same branch as "left".
        floatingView.createFloatView(!TextUtils.equals("right", bean.position));
        floatingView.showFloatView();
        return floatingView;
    }
}
