/*
 * Singleton that builds each server request the QR screen needs: password check, QR code URL,
 * licence ownership and scan poll. Each method returns the builder's Observable of the raw reply
 * String, and QRPresenter parses the code and picks the view callback. Every request is a POST
 * with the common header.
 */
package com.caldanor.busi_cert.data;

import androidx.collection.ArrayMap;

import com.caldanor.busi_cert.contract.QRContract;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

public class QRDataSource implements QRContract.QRDataSource {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final  QRDataSource dataSource = new QRDataSource();

    public static QRDataSource getInstance(){
        return dataSource;
    }


    private QRDataSource(){

    }

    /**
     * 校验密码是否正确
     * @param userName  用户名
     * @param pwd       登录密码
     */
    @Override
    public Observable<String> verifyLoginPwd(String userName, String pwd) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String,String> map = new ArrayMap<>();
        // The user name goes out under the key phone.
        map.put("phone",userName);
        // The password is sent only as its MD5 digest from EncryptUtil, not as plain text.
        map.put("passWord", EncryptUtil.md5(pwd));

        return builder
                .url("https://app.example:7443/usercenter/user/checkPwdForBindEmail.v.2.0")
                .post().isHaveHeader(true)
                .params(map)
                .execute();
    }


    /**
     * 获取二维码url
     */
    @Override
    public Observable<String> getQRCodeUrlFromNet() {
        // This is the same request as in QRCodeDataSource, so a change to the endpoint or the
        // retry settings has to be made in both places.
        return  new ICityHttpOperation.ICityRequestBuilder().
                url("https://app.example:7443/operation/qrCode/getQRcodeUrl.V.2.0")
                .isHaveHeader(true)
                .post().params(new JSONObject()).retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

    /**
     * 是否拥有电子证照
     */
    @Override
    public Observable<String> getHasLicenses() {
        // The body is empty; the presenter reads support, approveFlag, cards and content from the
        // reply's data.
        return new ICityHttpOperation.ICityRequestBuilder().
                url("https://app.example:7443/elecLicenses/elecLicense/hasLicenses")
                .isHaveHeader(true)
                .post().params(new JSONObject()).retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }


    /**
     * QRPresenter.pollRequest calls this with an empty body each time and checks the scaned flag
     * in the reply.
     */
    @Override
    public Observable<String> pollRequest() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        return builder
                .url("https://app.example:7443/elecLicenses/elecLicense/checkCodeScaned")
                .isHaveHeader(true)
                .post()
                .params(new JSONObject())
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }



}
