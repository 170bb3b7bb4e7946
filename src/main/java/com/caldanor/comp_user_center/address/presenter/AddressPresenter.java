/*
 * Connects an address screen to a shared data source. Each action shows a loading indicator, calls
 * the data source and moves the reply to the Android main thread. The reply is parsed as JSON, and
 * only a "code" of "0000" counts as success before the result goes to the view. After unSubscribe
 * sets the disposed flag, every later reply or error is dropped without touching the view,
 * including hiding the indicator. Changing the default address chains two saves, so the new
 * address is only sent once clearing the old default has succeeded.
 */
package com.caldanor.comp_user_center.address.presenter;

import com.caldanor.comp_user_center.address.bean.AddressBean;
import com.caldanor.comp_user_center.address.contract.AddressContract;
import com.caldanor.comp_user_center.address.datasource.AddressDataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressPresenter implements AddressContract.Presenter {
    private AddressContract.View mView;
    private AddressContract.DataSource dataSource;
    /**
     * Set only by unSubscribe and never reset, so once torn down this presenter ignores all
     * results and a new presenter is needed for a new view.
     */
    private boolean isDisposed = false;

    public AddressPresenter(AddressContract.View view) {
        this.mView = view;
        dataSource = AddressDataSource.getInstance();
    }

    @Override
    public void addOrEditAddress(AddressBean address, AddressBean preDefaultAddress) {
        mView.showLoadingProgress();
        // Mutates the caller's bean before any request runs, so the caller's object reads as
        // non-default even if the save later fails.
        preDefaultAddress.isDefault = false;
        Observable<String> setOld = dataSource.addOrEditAddress(preDefaultAddress);
        Observable<String> setNew = dataSource.addOrEditAddress(address);
        // Clear the previous default address first, then save the new one
        setOld.flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.optString("code");
                switch (code) {
                    case "0000":
                        // The second save is only reached when the first reply's code is exactly
                        // "0000". The subscriber below then judges success from the second reply
                        // alone.
                        return setNew;

                    default:
                        return null;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Checked inside each callback, so the request still completes after
                        // teardown and only the view update is skipped.
                        if (isDisposed) {
                            return;
                        }
                        mView.hideLoadingProgress();
                        // This is the new address's save reply. For example, {"code":"0000"}
                        // reports true, while {"code":"1001"} or a missing code (optString gives
                        // "") reports false.
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                mView.onAddOrEditDone(true);
                                break;

                            default:
                                mView.onAddOrEditDone(false);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDisposed) {
                            return;
                        }
                        mView.hideLoadingProgress();
                        // RxJava routes failures from either request, and exceptions thrown while
                        // parsing either reply, to this consumer. All of them count as a failed
                        // save with no message.
                        mView.onAddOrEditDone(false);
                    }
                });
    }

    @Override
    public void addOrEditAddress(AddressBean address) {
        mView.showLoadingProgress();
        dataSource.addOrEditAddress(address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isDisposed) {
                            return;
                        }
                        mView.hideLoadingProgress();
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                mView.onAddOrEditDone(true);
                                break;

                            default:
                                mView.onAddOrEditDone(false);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDisposed) {
                            return;
                        }
                        mView.hideLoadingProgress();
                        mView.onAddOrEditDone(false);
                    }
                });
    }

    @Override
    public void getAddressList() {
        mView.showLoadingProgress();
        dataSource.getAddressList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isDisposed) {
                            return;
                        }
                        mView.hideLoadingProgress();
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // A successful reply with a missing or empty "data" array is still
                                // reported as success, with a null list and the server's message.
                                // The view must therefore handle null, not only an empty list.
                                if (jsonArray == null || jsonArray.length() == 0) {
                                    mView.onAddressListGet(true, null, jsonObject.optString("message"));
                                } else {
                                    ArrayList<AddressBean> addressBeans = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // If an element is not a JSON object, getJSONObject
                                        // throws. RxJava then sends that to the error consumer
                                        // below, so the whole list is reported as failed even
                                        // though loading was already hidden.
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        AddressBean addressBean = new AddressBean(object);
                                        addressBeans.add(addressBean);
                                    }
                                    // The server message is only forwarded when the list is empty
                                    // or the call failed. A populated list gets an empty string.
                                    mView.onAddressListGet(true, addressBeans, "");
                                }
                                break;

                            default:
                                mView.onAddressListGet(false, null, jsonObject.optString("message"));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDisposed) {
                            return;
                        }
                        mView.hideLoadingProgress();
                        // getMessage can return null, so the view may receive a null message here.
                        mView.onAddressListGet(false, null, throwable.getMessage());
                    }
                });
    }

    @Override
    public void deleteAddress(int id) {
        mView.showLoadingProgress();
        dataSource.deleteAddress(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isDisposed) {
                            return;
                        }
                        mView.hideLoadingProgress();
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                mView.onAddressDeleted(true, "删除成功！");
                                break;

                            default:
                                mView.onAddressDeleted(false, "删除失败！");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDisposed) {
                            return;
                        }
                        mView.hideLoadingProgress();
                        mView.onAddressDeleted(false, "删除失败！");
                    }
                });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Only flips the flag. Replies that arrive afterwards on the main thread check it and
        // return early.
        isDisposed = true;
    }
}
