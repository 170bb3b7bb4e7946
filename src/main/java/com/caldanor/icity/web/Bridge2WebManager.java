/*
 * Pushes native data to the page inside a NewBridgeWebview. Each send method fills a DataBean,
 * wraps it in a LifeJSBean whose type tells the page what kind of message it is ("common",
 * "image", "cut_avatar" or "remind"), serializes it with fastjson and calls the page's
 * "bridgeToWeb" handler. sendData2Web instead passes an already built string through unchanged.
 * Replies from the page are ignored by every method. User data is read from BaseApplication at
 * call time, so nothing is cached between calls.
 */
package com.caldanor.icity.web;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;

import java.util.List;

public class Bridge2WebManager implements IBridge2Web {
    public static final String WEB_HANDLER_NAME = "bridgeToWeb";
    private static final String TAG = "Bridge2WebManager";
    /**
     * Target of every callHandler call. It is set once in the constructor and never null-checked,
     * so a null view fails on the first send.
     */
    private NewBridgeWebview newBridgeWebview;

    public Bridge2WebManager(NewBridgeWebview newBridgeWebview) {
        this.newBridgeWebview = newBridgeWebview;
    }

    @Override
    public void sendCommonDataToWeb(){

    }

    /**
     * Builds the "common" message from several sources: the city code, the login state, fixed
     * version and build strings, the current access token, the face check flag, and the platform
     * and module codes. When iCityBean is given, its id, code, name and type are added as well;
     * with a null bean those four content fields stay unset.
     */
    public void sendCommonDataToWeb(IcityBean iCityBean, String moduleCode) {
        /**公共数据生成*/
        LifeJSBean lifeJSNativeBean = new LifeJSBean();
        lifeJSNativeBean.setType("common");
        lifeJSNativeBean.setReqid("");
        DataBean dataBean = new DataBean();
        dataBean.setCitycode(BaseApplication.getUserInfo().getCityCode());
        dataBean.setVersion("5.2.25");
        dataBean.setState(BaseApplication.getUserInfo().getStatue());
        dataBean.setBuild("403");
        dataBean.setToken(ICityHttpOperation.getInstance().getAccessToken());
        // Authenticated users are expected to be AuthUserInfoBean instances. If the cast fails,
        // the exception is logged and the flag falls back to "0", the same value sent for users
        // who are not authenticated.
        if (BaseApplication.getUserInfo().isAuthenticate()) {
            try {
                AuthUserInfoBean userBean = ((AuthUserInfoBean) (BaseApplication.getUserInfo()));
                // The boolean is sent as the string "1" or "0".
                dataBean.setFaceRealNameCheck(userBean.faceRealNameCheck ? "1" : "0");
            } catch (Exception e) {
                LogProxy.e(TAG, "user info trans error");
                dataBean.setFaceRealNameCheck("0");
            }
        } else {
            dataBean.setFaceRealNameCheck("0");
        }
        dataBean.setPlatformCode("icityapp");
        dataBean.setModuleCode(StringUtil.isValidate(moduleCode) ? "other" : moduleCode);
        if (iCityBean != null) {
            dataBean.setContentId(String.valueOf(iCityBean.getId()));
            dataBean.setContentCode(iCityBean.getCode());
            dataBean.setContentName(iCityBean.getName());
            dataBean.setContentType(iCityBean.getType());
        }
        lifeJSNativeBean.setData(dataBean);
        newBridgeWebview.callHandler(WEB_HANDLER_NAME, JSON.toJSONString(lifeJSNativeBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void sendImageToWeb(List<String> imgPathList) {
        // The image upload message carries the path list together with the user's latitude and
        // longitude and the "address" preference, so the page receives the location along with the
        // images.
        LifeJSBean lifeJSBean = new LifeJSBean();
        DataBean dataBean = new DataBean();
        dataBean.setImg(imgPathList);
        dataBean.setLatitude(BaseApplication.getUserInfo().getLatitude());
        dataBean.setLongitude(BaseApplication.getUserInfo().getLongitude());
        dataBean.setLocation(BaseApplication.getmSpHelper().readStringPreference("address"));
        lifeJSBean.setType("image");
        lifeJSBean.setReqid("");
        lifeJSBean.setData(dataBean);
        newBridgeWebview.callHandler(WEB_HANDLER_NAME, JSON.toJSONString(lifeJSBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void sendCropImageToWeb(List<String> imgPathList) {
        // Same payload as sendImageToWeb. Only the type differs ("cut_avatar"), which lets the
        // page tell avatar crops apart from ordinary images.
        LifeJSBean lifeJSBean = new LifeJSBean();
        DataBean dataBean = new DataBean();
        dataBean.setImg(imgPathList);
        dataBean.setLatitude(BaseApplication.getUserInfo().getLatitude());
        dataBean.setLongitude(BaseApplication.getUserInfo().getLongitude());
        dataBean.setLocation(BaseApplication.getmSpHelper().readStringPreference("address"));
        lifeJSBean.setType("cut_avatar");
        lifeJSBean.setReqid("");
        lifeJSBean.setData(dataBean);
        newBridgeWebview.callHandler(WEB_HANDLER_NAME, JSON.toJSONString(lifeJSBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void sendRemindMsgToWeb(String isnoticeopen) {
        LifeJSBean lifeJSBean = new LifeJSBean();
        DataBean dataBean = new DataBean();
        // Carries only the notice switch and a fixed remind type, with no location or image data.
        lifeJSBean.setType("remind");
        dataBean.setIsnoticeopen(isnoticeopen);
        dataBean.setRemindtype("noctic");
        lifeJSBean.setData(dataBean);
        newBridgeWebview.callHandler(Bridge2WebManager.WEB_HANDLER_NAME, JSON.toJSONString(lifeJSBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }


    @Override
    public void sendData2Web(String data) {
        // The string is sent as is, without a LifeJSBean wrapper, so the caller must already have
        // built the full message.
        newBridgeWebview.callHandler(Bridge2WebManager.WEB_HANDLER_NAME, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

}
