/*
 * Asks QRCodeDataSource for the QR code URL and passes it to QRCodeActivity on the main thread. A
 * reply with code 0000 supplies data.url. Any other code, or an error, passes an empty string, so
 * an empty string means no code.
 */
package com.caldanor.busi_cert.presenter;

import android.text.TextUtils;

import com.caldanor.busi_cert.contract.QRCodeContract;
import com.caldanor.busi_cert.data.QRCodeDataSource;
import com.caldanor.busi_cert.ui.activity.QRCodeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class QRCodePresenter  implements QRCodeContract.Presenter {
    private QRCodeDataSource mQRCodeDataSource;
    private  QRCodeActivity   mQRCodeActivity;

    private static final String TAG = "QRCodePresenter";


    public QRCodePresenter( QRCodeContract.View  view){
        // Because of this cast, only a QRCodeActivity can be passed in.
        mQRCodeActivity = (QRCodeActivity) view;
        mQRCodeDataSource = QRCodeDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }


    /**
     * 获取二维码url
     */
    @Override
    public void getQRCodeUrl() {
        mQRCodeDataSource.getQRCodeUrlFromNet()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
            JSONObject object = new JSONObject(response);
            // For example, code 0000 with data holding a url shows that URL, while code 0001 shows
            // an empty string.
            if(TextUtils.equals("0000",object.optString("code"))){
                String url  = object.optJSONObject("data").optString("url");
                mQRCodeActivity.showQRCode(url);
            }else{
                mQRCodeActivity.showQRCode("");
            }
        },e->{
            mQRCodeActivity.showQRCode("");

        });


    }
}
