/*
 * Drives the square screen. It loads the module list from the repository, reading the disk cache
 * first and then the network when online, filters out empty modules and hands the result to the
 * view. It also handles collecting apps, the recent-app history from the local database, and
 * message badge counts. Every result is delivered on the Android main thread, and each Disposable
 * goes into mCompositeDisposable so that unSubscribe can cancel them together. squareList and data
 * keep the last successful parse. The collection methods edit squareList in place, treating index
 * 0 as the collection module, and then ask the view to redraw.
 */
package com.caldanor.icity.square.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.square.config.SquareConfig;
import com.caldanor.icity.square.contract.SquareContract;
import com.caldanor.icity.square.data.SquareRepository;
import com.caldanor.icity.square.db.SquareDbOperate;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.view.SquareFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SquarePresenterImpl implements SquareContract.SquarePresenter {
    /**
     * Upper bound for badge counts; any larger count is shown as this value.
     */
    private static final int MXA_COUNT_SHOW=99;
    private ArrayList<SquareBean> squareList;
    private SquareContract.SquareView squareView;
    private CompositeDisposable mCompositeDisposable;
    private SquareContract.SquareDataSource squareDataSource;
    private int temp = 1;
    /**
     * Raw "data" JSON string from the last successful list response, exposed through getData.
     */
    private String data;

    public ArrayList<SquareBean> getSquareList(){
        return squareList;
    }

    public String getData(){
        return data;
    }

    public SquarePresenterImpl(SquareContract.SquareView squareView){
        mCompositeDisposable = new CompositeDisposable();
        this.squareView = squareView;
        squareDataSource = SquareRepository.getInstance();
        squareList = new ArrayList<>();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();//注销所有请求事件
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getAppLstByCityForSquare(){
        Observable<String> requestObservable;
        // Connectivity is checked through the view cast to SquareFragment, so the view must be a
        // SquareFragment or this cast throws.
        if (NetStateUtil.isNetworkAvailable(((SquareFragment) squareView).getFrgmActivity())){
            // concat subscribes to the network source only after the disk source completes. The
            // cached list is shown first and then replaced by the fresh one, since each emission
            // goes through the same handler below.
            requestObservable = Observable.concat(squareDataSource.getListFromDisk(),squareDataSource.getAppLstByCityForSquare());
        }else
        {
            // The cache key is GET_SQUARE_LIST joined with the city code, so each city has its own
            // cached list.
            if (DiskLruCacheHelper.hasCache(SquareConfig.GET_SQUARE_LIST
                        + BaseApplication.getUserInfo().getCityCode())){
                requestObservable = squareDataSource.getListFromDisk();
            }else {
                squareView.showAppLstByCityForSquare(false,null,"广场加载失败");
                return;
            }
        }
        Disposable disposable = requestObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject json=new JSONObject(response);
                    // Only "0000" counts as success; any other code, including a missing one, for
                    // which optString yields an empty string, reports failure.
                    if ("0000".equals(json.optString("code"))){
                        this.data = json.optString("data");
                        squareList = FastJsonUtils.getArray(this.data, SquareBean.class);
                        dealSquauureList(squareList);
                    }else{
                        squareView.showAppLstByCityForSquare(false,null,"广场加载失败");
                    }
                },throwable -> {
                    // When a cached list exists for this city, the error is not reported, and the
                    // view keeps what it already shows.
                    if (!DiskLruCacheHelper.hasCache(SquareConfig.GET_SQUARE_LIST
                            + BaseApplication.getUserInfo().getCityCode())){
                        squareView.showAppLstByCityForSquare(false,null,"广场加载失败");
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 处理广场列表各个模块，去掉服务子项为0的模块
     * @param squareList    广场内容列表
     */
    private void dealSquauureList(ArrayList<SquareBean> squareList){
        // Removal goes through the iterator so the list can shrink while it is traversed. For
        // example, modules [collectionApp with 0 items, news with 0, services with 3] become
        // [collectionApp, services]. Null entries are left in place.
        Iterator<SquareBean> iterator = squareList.iterator();
        while (iterator.hasNext()){
            SquareBean bean = iterator.next();
            if (bean != null){
                if (bean.list.size()==0 && !TextUtils.equals("collectionApp",bean.type)){
                    iterator.remove();
                }
            }
        }
        // The view receives the same list object the presenter keeps, so later edits through the
        // collection methods are visible to both.
        squareView.showAppLstByCityForSquare(true,squareList,"广场加载成功");
    }


    /**
     *  获取网络数据
     */
    @Override
    public void getDataByNet() {
        // Same response handling as getAppLstByCityForSquare, but it asks the network directly,
        // with no connectivity check and no cached copy shown first.
        Disposable disposable = squareDataSource.getAppLstByCityForSquare().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject json=new JSONObject(response);
                    if ("0000".equals(json.optString("code"))){
                        this.data = json.optString("data");
                        squareList = FastJsonUtils.getArray(this.data, SquareBean.class);
                        dealSquauureList(squareList);
                    }else{
                        squareView.showAppLstByCityForSquare(false,null,"广场加载失败");
                    }
                },throwable -> {
                    if (!DiskLruCacheHelper.hasCache(SquareConfig.GET_SQUARE_LIST
                            + BaseApplication.getUserInfo().getCityCode())){
                        squareView.showAppLstByCityForSquare(false,null,"广场加载失败");
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 收藏服务网络请求
     */
    @Override
    public void collectApp(String requesString) {
        Disposable disposable = squareDataSource.collectApp(requesString) .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject json=new JSONObject(response);
                    String code = json.optString("code");
                    // "0003" shows the server's own message to the user; any other non-success
                    // code shows a generic failure text.
                    switch (code){
                        case "0000":
                            squareView.showCollectApp(true,"编辑成功");
                            break;
                        case "0003":
                            squareView.showCollectApp(false,json.optString("message"));
                            break;
                        default:
                            squareView.showCollectApp(false,"编辑失败");
                            break;
                    }
                }, throwable -> squareView.showCollectApp(false,"编辑失败"));
        mCompositeDisposable.add(disposable);
    }

    /**
     * 取消收藏应用时,从集合中移除
     */
    @Override
    public void removeFromCollection(SquareBean.SquareItemBean service) {
        // List.remove matches by equals, which SquareItemBean as shown does not override, so
        // service must be the same instance that is held in module 0.
        squareList.get(0).list.remove(service);//取消收藏，移除第一个收藏模块的该应用
        // Other modules hold their own copies of the app, found by id; clearing isCollection there
        // keeps their collect state in step with module 0.
        for (int i = 1; i< squareList.size(); i++){//各应用对于的模块中service集合同时更改收藏
            for (SquareBean.SquareItemBean itemService :squareList.get(i).list){
                if (itemService.id == service.id){
                    itemService.isCollection = null;
                }
            }
        }
        squareView.refreshSquareList();
    }

    /**
     * 添加收藏应用到集合中
     */
    @Override
    public void addToCollection(SquareBean.SquareItemBean service) {
        // The passed object itself is marked collected and appended, so the collection module and
        // the caller share this instance.
        service.isCollection = "1";
        squareList.get(0).list.add(service);
        for (int i = 1; i< squareList.size(); i++){//各应用对于的模块中service集合同时更改收藏
            for (SquareBean.SquareItemBean itemService :squareList.get(i).list){
                if (itemService.id == service.id){
                    itemService.isCollection ="1";
                }
            }
        }
        squareView.refreshSquareList();
    }

    @Override
    public void getAppHistoryFromDb() {
        // appHistoryQuery already runs on the io scheduler; the ids are delivered on the main
        // thread, and any error reaches the view as null.
        Disposable disposable = SquareDbOperate.getInstance().appHistoryQuery().observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> squareView.showAppHistory(ids),
                        throwable -> squareView.showAppHistory(null));
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getMessageCount() {
        Disposable disposable = squareDataSource.getMessageCount().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String response) throws Exception {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            switch (code){
                                case "0000":
                                   JSONObject dataObj = json.optJSONObject("data");
                                   // The four badge counts are kept in a fixed order that the view
                                   // reads by index; org.json's optInt gives 0 for a missing key.
                                   int[] counts = new int[4];
                                   counts[0] = dataObj.optInt("H_suishoupai");
                                   counts[1] = dataObj.optInt("H_gov_illegalBuilding");
                                   counts[2] = dataObj.optInt("H_gov_woodpecker");
                                   counts[3] = dataObj.optInt("H_gov_12345hotline");
                                   for (int i=0;i<counts.length;i++){
                                       // Clamps each count; for example, 150 becomes 99, while 42
                                       // stays 42.
                                       counts[i] = counts[i] > MXA_COUNT_SHOW ? MXA_COUNT_SHOW : counts[i];
                                   }
                                   squareView.onGetMessageCount(counts);
                                    break;
                                default:
                                    // A non-success code clears the badges by passing null, the
                                    // same as the error path below.
                                    squareView.onGetMessageCount(null);
                                    LogProxy.e(getClass().getSimpleName(),code + ":response code error");
                                    break;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            squareView.onGetMessageCount(null);
                            LogProxy.e(getClass().getSimpleName(),throwable.getMessage());
                        }
                    });
        mCompositeDisposable.add(disposable);
    }
}
