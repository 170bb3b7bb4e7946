/*
 * Drives the QR screen. It calls QRDataSource and turns each raw JSON reply into one view callback
 * on the main thread. Most methods map the reply's code string to a small integer and switch on
 * it. Unknown codes and errors fall into the same failure callback as the known failure codes. The
 * password check and the QR URL request close the loading dialog; the licence and poll requests
 * leave it alone. No subscription is kept, and subscribe and unSubscribe are empty.
 */
package com.caldanor.busi_cert.presenter;

import android.text.TextUtils;

import com.caldanor.busi_cert.bean.LicensesBean;
import com.caldanor.busi_cert.contract.QRContract;
import com.caldanor.busi_cert.data.QRDataSource;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class QRPresenter implements QRContract.QRPresenter {
   private QRContract.QRView mView;
   private QRContract.QRDataSource dataSource;

   private final  String IS_SUCCESS = "isSuccess";
   private final String MSG = "msg";

    private static final String TAG = "QRPresenter";

    public QRPresenter( QRContract.QRView  view){
        mView = view;
        // Uses the shared QRDataSource singleton.
        dataSource = QRDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     *  校验登录密码
     */
    @Override
    public void verifyLoginPwd(String userName, String pwd) {

        dataSource.verifyLoginPwd(userName,pwd).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        // The dialog is closed first, before any parsing; the error consumer
                        // closes it as well.
                        mView.dismissLoadingDialog();

                        JSONObject object = new JSONObject(response);
                        // count picks the branch: 0000 gives 0, 2403 gives 1, and any other code
                        // stays at -1 and reports the generic wrong-password text.
                        int count = -1;
                        switch (object.optString("code")){
                            case "0000":
                                count = 0;
                                break;
                            case "2403":
                                count = 1;
                                break;
                        }

                        switch (count){
                            case 0: //请求成功
                                JSONObject  jsonObject = object.optJSONObject("data");

                                // The check passes only when checkPWD equals 1. A missing field
                                // reads as 0 and counts as a wrong password.
                                if(jsonObject.optInt("checkPWD")==1){
                                    //密码校验通过
                                    mView.handleLoginPwd(true,"密码正确");
                                }else{
                                    //密码错误
                                    mView.handleLoginPwd(false,"密码错误");
                                }

                                break;
                            case 1:
                                // For 2403, the server's own message is passed to the view.
                                mView.handleLoginPwd(false,object.optString("message"));
                                break;
                                default:
                                    mView.handleLoginPwd(false,"密码错误");
                                    break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mView.dismissLoadingDialog();
                        // A network or parse error is reported the same way as a wrong password.
                        mView.handleLoginPwd(false,"密码错误");
                    }
                });
    }


    /**
     * 获取二维码url
     */
    @Override
    public void getQRCodeUrl() {
        dataSource.getQRCodeUrlFromNet().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The dialog is closed before the URL is shown, on both the success path and
                    // the error path.
                    mView.dismissLoadingDialog();
                    JSONObject object = new JSONObject(response);
                    // Code 0000 supplies data.url. Any other code, or an error, shows an empty
                    // string, the same as QRCodePresenter.
                    if(TextUtils.equals("0000",object.optString("code"))){
                            String url  = object.optJSONObject("data").optString("url");
                            mView.showQRCode(url);
                    }else{
                        mView.showQRCode("");
                    }
                },e->{
                    mView.dismissLoadingDialog();
                    mView.showQRCode("");
                });
    }


    /**
     * 判断是否拥有证照
     */
    @Override
    public void getHasLicenses() {
        dataSource.getHasLicenses().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject object = new JSONObject(response);

                    // Codes 0003 and 0014 get their own values, but they share the failure branch
                    // with unknown codes.
                    int count = -1;

                    switch (object.optString("code")){
                        case "0000":
                            count = 0;
                            break;
                        case "0003":
                            count = 1;
                            break;
                        case "0014":
                            count = 2;
                            break;
                    }

                    switch (count){
                        case 0: //请求成功
                            // data is parsed into LicensesBean. An approveFlag of 0 gives
                            // isApproveBySelf true; any other value gives false.
                            LicensesBean bean = FastJsonUtils.getObject(object.optString("data"),LicensesBean.class);
                            if(bean.isSupport()){

                                if(TextUtils.equals("0",bean.getApproveFlag())){
                                    mView.isHasLicense(true,true,bean.getCards(),bean.getContent());
                                }else{
                                    mView.isHasLicense(true,false,bean.getCards(),bean.getContent());
                                }
                            }else{
                                // When licences are not supported, the view gets null cards and
                                // empty content, the same as a failure.
                                mView.isHasLicense(false,false,null,"");
                            }
                            break;
                        case 1:
                        case 2:
                        default:

                            mView.isHasLicense(false,false,null,"");
                            break;
                    }
                },e->{
                    // Errors report the same unsupported result.
                    mView.isHasLicense(false,false,null,"");
                });
    }

    /**
     * 轮询接口
     */
    @Override
    public void pollRequest() {
        // The map step reduces the poll reply to an isSuccess flag and the data object. Only code
        // 0000 with scaned set to true counts as success, so a code that has not been scanned yet
        // is reported like a failure and the view decides whether to poll again.
        dataSource.pollRequest().map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String response) throws Exception {
                LogProxy.d(TAG,"apply: " + response);
                JSONObject object = new JSONObject();
                object.put("isSuccess",false);
                JSONObject jsonObject = new JSONObject(response);

                int code = -1;

                switch (jsonObject.optString("code")){
                    case "0000":
                        code = 0;
                        break;
                }

                switch (code){
                    case 0://请求成功
                        // optString followed by a fresh parse accepts data as either an object or
                        // a string. If data is missing, this throws and the error consumer runs.
                        JSONObject  jsonObject1 =  new JSONObject(jsonObject.optString("data"));
                        boolean  done=  jsonObject1.optBoolean("scaned");
                        if(done){

                            object.put("isSuccess",true);
                            // The whole data object goes to the view as result. policeName,
                            // licenceNo and organization are also copied to the top level, but
                            // only result is read below.
                            object.put("result",jsonObject1);

                            object.put("policeName",jsonObject1.optString("policeName"));
                            object.put("licenceNo",jsonObject1.optString("licenceNo"));
                            object.put("organization",jsonObject1.optString("organization"));
                        }
                        break;
                }

                return object;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {
                        if(object.optBoolean("isSuccess")){
                            mView.dealWithPoll(true,object.optJSONObject("result"));
                        }else{
                            mView.dealWithPoll(false,null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Errors report false with null data, the same as a poll that is not
                        // scanned yet.
                        mView.dealWithPoll(false,null);
                    }
                });
    }
}
