/*
 * Loads a card's detail for the view. It opens the loading dialog, fetches the raw reply and maps
 * it into a small result object. Then, on the main thread, it closes the dialog and builds
 * IcityBean entries from appList. Each request ends in one handleCardDetail call, either from the
 * result consumer or from the error consumer.
 */
package com.caldanor.busi_cert.presenter;

import com.caldanor.busi_cert.contract.QRDetailContract;
import com.caldanor.busi_cert.data.QRDetailDataSource;
import com.caldanor.icity.ib.model.IcityBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRDetailPresenter implements QRDetailContract.QRDetailPresenter {

    private QRDetailContract.QRDetailDataSource dataSource;

    private QRDetailContract.QRDetailView mView;

    public QRDetailPresenter(QRDetailContract.QRDetailView view){
        this.mView = view;
        dataSource = QRDetailDataSource.getInstance();
    }

    @Override
    public void getCardDetail(String cardId, String code) {

        // The dialog opens before the request, and both consumers close it.
        mView.showLoadingDialog();

        dataSource.getCardDetail(cardId,code).map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String response) throws Exception {

                // The result starts with isSuccess set to false, so any code other than 0000 gives
                // a failure object with no url or appList.
                JSONObject object = new JSONObject();
                object.put("isSuccess",false);
                JSONObject jsonObject = new JSONObject(response);

                // Code 0001 maps to 1, but there is no branch for 1 below, so it is handled like
                // any unknown code.
                int code = -1;

                switch (jsonObject.optString("code")){
                    case "0000":
                        code = 0;
                        break;
                    case "0001":
                        code = 1;
                        break;
                }

                switch (code){
                    case 0://请求成功
                        // Reading data through optString and parsing it again works whether data
                        // arrives as an object or as a string. If data is missing, the empty
                        // string throws here and the error goes to the error consumer.
                        JSONObject  jsonObject1 =  new JSONObject(jsonObject.optString("data"));
                        String url  =  jsonObject1.optString("url");
                        object.put("isSuccess",true);
                        object.put("url",url);

                        // A null appList removes the key, so the consumer finds no array.
                        object.put("appList",jsonObject1.optJSONArray("appList"));
                        break;
                }
                return object;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {

                        mView.dismissLoadingDialog();
                        JSONArray array = object.optJSONArray("appList");

                        ArrayList<IcityBean> icitys = new ArrayList<>();

                        // appList is absent when the request did not succeed
                        if(array != null && array.length()!=0){
                            // Fields are copied one by one. A missing string field becomes an
                            // empty string, and a missing id or level becomes 0.
                            for (int i =0; i<array.length();i++){
                                JSONObject child = array.optJSONObject(i);
                                IcityBean bean = new IcityBean();
                                bean.setCode(child.optString("code"));
                                bean.setDescription(child.optString("description"));
                                bean.setGotoUrl(child.optString("gotoUrl"));
                                bean.setId(child.optInt("id"));
                                bean.setImgUrl(child.optString("imgUrl"));
                                bean.setIsShare(child.optString("isShare"));
                                bean.setLevel(child.optInt("level"));
                                bean.setName(child.optString("name"));
                                icitys.add(bean);

                            }
                        }

                        // On a failure reply, icitys is an empty list, while the error path below
                        // passes null.
                        mView.handleCardDetail(object.optBoolean("isSuccess"),object.optString("url"),icitys);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mView.dismissLoadingDialog();
                        // Network and parse errors report failure with an empty URL and a null
                        // list.
                        mView.handleCardDetail(false,"",null);
                    }
                });

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
