/*
 * Loads a subject page by id through SubjectDataSourceImpl and turns the raw JSON into a
 * SubjectBean holding a header and keyed news lists, which it passes to SubjectActivity. The map
 * step sits after observeOn, so parsing runs on the main thread. A server code other than "0000"
 * yields a success flag with null data, while a transport or parse error yields a failure flag.
 * unSubscribe cancels the pending load and nulls the container, after which getSubjectData must
 * not be called.
 */
package com.caldanor.icity.hjnews.presenter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.hjnews.contract.SubjectConstract;
import com.caldanor.icity.hjnews.data.SubjectDataSourceImpl;
import com.caldanor.icity.hjnews.model.NewsListBean;
import com.caldanor.icity.hjnews.model.SubjectBean;
import com.caldanor.icity.hjnews.view.SubjectActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectPresenter implements SubjectConstract.Presenter {

    private CompositeDisposable mCompositeDisposable;
    private SubjectDataSourceImpl mSubjectDataSource;
    private SubjectConstract.View mView;

    public SubjectPresenter(SubjectActivity subjectActivity) {
        mCompositeDisposable = new CompositeDisposable();
        mSubjectDataSource = new SubjectDataSourceImpl();
        mView = subjectActivity;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getSubjectData(String specialid) {
        Disposable disposable = mSubjectDataSource.getSubjectData(specialid)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, SubjectBean>() {
                    @Override
                    public SubjectBean apply(String s) throws Exception {
                        // A body that is not a JSON object throws here, and the exception reaches
                        // the error consumer, which reports failure.
                        JSONObject bean = new JSONObject(s);
                        JSONArray dataJsonArray = bean.optJSONArray("data");
                        SubjectBean subjectBean = new SubjectBean();
                        // Code and message are copied even when data is missing or empty; in that
                        // case the bean has no header and no lists.
                        subjectBean.setCode(bean.optString("code"));
                        subjectBean.setMessage(bean.optString("message"));
                        if (dataJsonArray != null && dataJsonArray.length() > 0) {
                            SubjectBean.SubjectHeaderBean subjectHeaderBean = FastJsonUtils.getObject(dataJsonArray.optString(0), SubjectBean.SubjectHeaderBean.class);
                            subjectBean.setSubjectHeaderBean(subjectHeaderBean);

                            // the first element is the header, every later one maps keys to news lists
                            ArrayMap<String, List<NewsListBean>> arrayMap = new ArrayMap<>();
                            for (int i = 1; i < dataJsonArray.length(); i++) {
                                // Each later element must be a JSON object. Otherwise
                                // optJSONObject returns null, keys() throws, and the load ends in
                                // the failure path.
                                JSONObject jsonObject = dataJsonArray.optJSONObject(i);
                                Iterator<String> iterator = jsonObject.keys();

                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // Every key becomes an entry whose value is parsed as a list
                                    // of NewsListBean. For example, data [header, {"a":[…]},
                                    // {"b":[…],"c":[…]}] gives keys a, b and c, and a key repeated
                                    // in a later element replaces the earlier list.
                                    List<NewsListBean> newsListBeans = FastJsonUtils.getArray(jsonObject.optString(key), NewsListBean.class);

                                    arrayMap.put(key, newsListBeans);
                                }
                            }
                            subjectBean.setNewsListBean(arrayMap);
                        }
                        return subjectBean;
                    }
                }).subscribe(statisticsBean -> {
                    // The non-"0000" branch still passes true, but with null data, so the view has
                    // to handle a success flag without a bean.
                    if (TextUtils.equals("0000", statisticsBean.getCode())) {
                        mView.bindSubjectData(true, statisticsBean);
                    } else {
                        mView.bindSubjectData(true, null);
                    }
                }, throwable -> {
                    mView.bindSubjectData(false, null);
                });

        mCompositeDisposable.add(disposable);
    }
}
