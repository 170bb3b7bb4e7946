/*
 * Presenter for the AI assistant customer-service screen. Each request method posts a form request
 * through ICityHttpOperation and treats a JSON reply whose code is "0000" as success. It turns the
 * data into beans or flags and hands them to the view contract on the Android main thread.
 * getResponse does the heavy work: it parses answers on an io thread into one of several bean
 * types, chosen by the user's city code and the reply's data type, with a no-answer bean as
 * fallback. Every subscription goes into one shared CompositeDisposable, which unSubscribe clears
 * and drops, so that call is meant to come last on an instance.
 */
package com.caldanor.icity.feedback.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantWelcomeBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantAnswerBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantApplicationBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantResponseBean;
import com.caldanor.icity.feedback.contract.FeedbackAIAssistantContract;
import com.caldanor.icity.feedback.model.FeedbackRecordBean;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackAIAssistantPresenter implements FeedbackAIAssistantContract.Presenter {
    /**
     * Tag for the raw responses logged in the io-thread map steps; getRecordList logs under its
     * own tag instead.
     */
    private static final String TAG = "FbAIAssistantPresenter";
    /**
     * View that receives every result and error; all calls into it happen after
     * observeOn(mainThread).
     */
    private FeedbackAIAssistantContract.View mAIAssistantActivity;
    /**
     * Holds the Disposable of every request started here, so one clear() cancels them all.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public FeedbackAIAssistantPresenter(FeedbackAIAssistantContract.View mAIAssistantActivity) {
        this.mAIAssistantActivity = mAIAssistantActivity;
    }

    /**
     * No work on subscribe; requests start only from the explicit calls below.
     */
    @Override
    public void subscribe() {

    }

    /**
     * Disposes every pending request so no callback reaches a view that is going away. The field
     * is then nulled, and each request method adds to it, so none may be called afterwards.
     */
    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    /**
     * Asks the assistant a question. Type "0" requests an answer and parses it into a bean; type
     * "1" only checks the reply code and shows a fixed message. An empty or null question returns
     * before anything is shown or sent.
     */
    @Override
    public void getResponse(final String question, String type) {
        if (TextUtils.isEmpty(question)) {
            return;
        }
        // The loading entry appears before the request; every later showData or showError passes
        // the same question back so the view can tie the result to it.
        mAIAssistantActivity.showItemLoading(question);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("question", question);
        map.put("type", type);
        // Both question and type are posted; the observable is built once and subscribed in the
        // matching branch below.
        Observable<String> observable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/aiassistant/customerServiceCenter/askQuestion")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute();
        // Parsing runs on the io scheduler inside map, and only the finished bean crosses to the
        // main thread.
        if ("0".equals(type)) {
            Disposable disposable = observable.subscribeOn(Schedulers.io())
                    .map(new Function<String, Object>() {
                        @Override
                        public Object apply(String response) throws Exception {
                            LogProxy.d(TAG, "apply: " + response);
                            // The city code picks the parser. "370100" reads data.type and may
                            // build several bean kinds. Any other code, or none, reads only
                            // data.answer as an AIAssistantResponseBean.
                            String cityCode = BaseApplication.getUserInfo().getCityCode();
                            if (!TextUtils.isEmpty(cityCode)) {
                                if (cityCode.equals("370100")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Any code other than "0000", or an empty data field,
                                        // falls through to the no-answer fallback below.
                                        if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                            String dataS = jsonObject.optString("data");
                                            if (!TextUtils.isEmpty(dataS)) {
                                                // data is a JSON string: it is parsed once to read
                                                // type and, when type is present, parsed again into
                                                // jsonObject for the branches.
                                                String type = new JSONObject(dataS).optString("type");
                                                if (!TextUtils.isEmpty(type)) {
                                                    jsonObject = new JSONObject(dataS);
                                                    // Similarity: the answer field becomes the bean, and
                                                    // labels from the data object are attached only when
                                                    // present and non-empty.
                                                    if (type.equals("Similarity")) {
                                                        AIAssistantResponseBean responseBean = FastJsonUtils.getObject(jsonObject.optString("answer"), AIAssistantResponseBean.class);
                                                        // Label parsing has its own try, so a bad labels
                                                        // field drops just the labels and the answer is
                                                        // still returned.
                                                        try {
                                                            ArrayList<JiNanAIAssistantResponseBean.Label> labels =
                                                                    FastJsonUtils.getArray(jsonObject.optString("labels"), JiNanAIAssistantResponseBean.Label.class);
                                                            if (labels != null && !labels.isEmpty()) {
                                                                responseBean.setLabels(labels);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return responseBean;
                                                    } else if (type.equals("application")) {
                                                        // application: the whole data object maps onto the
                                                        // application bean.
                                                        return FastJsonUtils.getObject(dataS, JiNanAIAssistantApplicationBean.class);
                                                    } else if (type.equals("housingFund") || type.equals("personalTax") || type.equals("wallet") || type.equals("socialInsurance")) {
                                                        // These four types share one bean built from the
                                                        // whole data object.
                                                        return FastJsonUtils.getObject(dataS, JiNanAIAssistantAnswerBean.class);
                                                    } else if (type.equals("login")) {
                                                        // login: answer is itself a JSON string. Only its
                                                        // msg field is kept, wrapped as the sole content
                                                        // entry, with labels attached as for Similarity.
                                                        AIAssistantResponseBean responseBean = new AIAssistantResponseBean();
                                                        String answer = jsonObject.optString("answer");
                                                        String msg = new JSONObject(answer).optString("msg");
                                                        AIAssistantResponseBean.ContentBean contentBean = new AIAssistantResponseBean.ContentBean();
                                                        contentBean.setText(msg);
                                                        List<AIAssistantResponseBean.ContentBean> contents = new ArrayList<>();
                                                        contents.add(contentBean);
                                                        responseBean.setContent(contents);
                                                        try {
                                                            ArrayList<JiNanAIAssistantResponseBean.Label> labels =
                                                                    FastJsonUtils.getArray(jsonObject.optString("labels"), JiNanAIAssistantResponseBean.Label.class);
                                                            if (labels != null && !labels.isEmpty()) {
                                                                responseBean.setLabels(labels);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return responseBean;
                                                    } else if (type.equals("auth")) {
                                                        // auth is built the same way as login.
                                                        AIAssistantResponseBean responseBean = new AIAssistantResponseBean();
                                                        String answer = jsonObject.optString("answer");
                                                        String msg = new JSONObject(answer).optString("msg");
                                                        AIAssistantResponseBean.ContentBean contentBean = new AIAssistantResponseBean.ContentBean();
                                                        contentBean.setText(msg);
                                                        List<AIAssistantResponseBean.ContentBean> contents = new ArrayList<>();
                                                        contents.add(contentBean);
                                                        responseBean.setContent(contents);
                                                        try {
                                                            ArrayList<JiNanAIAssistantResponseBean.Label> labels =
                                                                    FastJsonUtils.getArray(jsonObject.optString("labels"), JiNanAIAssistantResponseBean.Label.class);
                                                            if (labels != null && !labels.isEmpty()) {
                                                                responseBean.setLabels(labels);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return responseBean;
                                                    }
                                                }
                                                // Reached when type is empty or matches no branch
                                                // above; for example, type "weather" lands here and
                                                // data is parsed as a JiNanAIAssistantAnswerBean.
                                                return FastJsonUtils.getObject(dataS, JiNanAIAssistantAnswerBean.class);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any JSON or conversion failure in this path is swallowed
                                        // here and turns into the fallback. This includes an
                                        // answer that is not valid JSON in the login or auth
                                        // branch.
                                        e.printStackTrace();
                                    }
                                    // Fallback when the code is not "0000", data is empty, or
                                    // parsing threw.
                                    return initAIAssistantResponseBean();
                                } else {
                                    // Other cities: only data.answer is used, and type and labels
                                    // are ignored.
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                            String dataS = jsonObject.optString("data");
                                            if (!TextUtils.isEmpty(dataS)) {
                                                return FastJsonUtils.getObject(new JSONObject(dataS).optString("answer"), AIAssistantResponseBean.class);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return initAIAssistantResponseBean();
                                }
                            } else {
                                // Empty city code: same parsing as other cities.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                        String dataS = jsonObject.optString("data");
                                        if (!TextUtils.isEmpty(dataS)) {
                                            return FastJsonUtils.getObject(new JSONObject(dataS).optString("answer"), AIAssistantResponseBean.class);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return initAIAssistantResponseBean();
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object visitable) throws Exception {
                            // Every map result is cast to Visitable, so any bean type returned
                            // above must implement it. Otherwise the cast throws and the error
                            // consumer reports it.
                            if (visitable != null) {
                                mAIAssistantActivity.showData((Visitable) visitable, question);
                            } else {
                                AIAssistantResponseBean item = initAIAssistantResponseBean();
                                mAIAssistantActivity.showData(item, question);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Network or upstream errors, and exceptions escaping map, end here and
                        // are shown against the question.
                        @Override
                        public void accept(Throwable e) throws Exception {
                            mAIAssistantActivity.showError(e.getMessage(), question);
                        }
                    });
            mCompositeDisposable.add(disposable);
        } else if ("1".equals(type)) {
            // Type "1" has no map and no subscribeOn, so the reply is parsed in accept on the main
            // thread. On "0000" the view gets a welcome bean holding the fb_out_of_luck string,
            // not the reply's content. Any other code produces no callback, while an unparseable
            // reply throws into the error consumer.
            Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String response) throws Exception {
                            JSONObject jsonObject = new JSONObject(response);
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                AIAssistantWelcomeBean welcomeBean = new AIAssistantWelcomeBean();
                                welcomeBean.setWelcomeString(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.fb_out_of_luck));
                                mAIAssistantActivity.showData(welcomeBean, question);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            mAIAssistantActivity.showError(e.getMessage(), question);
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Loads the assistant's opening content: it posts an empty parameter map and maps data onto a
     * JiNanAIAssistantResponseBean on the io thread.
     */
    @Override
    public void getFirstData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/aiassistant/customerServiceCenter/getIndexInfo")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .subscribeOn(Schedulers.io())
                .map(new Function<String, JiNanAIAssistantResponseBean>() {
                    @Override
                    public JiNanAIAssistantResponseBean apply(String response) throws Exception {
                        LogProxy.d(TAG, "apply: " + response);
                        // Stays null unless the code is "0000", data is non-empty and parsing
                        // succeeds; parse errors are swallowed.
                        JiNanAIAssistantResponseBean welcomeBean = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                String dataS = jsonObject.optString("data");
                                if (!TextUtils.isEmpty(dataS)) {
                                    welcomeBean = FastJsonUtils.getObject(dataS, JiNanAIAssistantResponseBean.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return welcomeBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JiNanAIAssistantResponseBean>() {
                    @Override
                    public void accept(JiNanAIAssistantResponseBean visitable) throws Exception {
                        if (visitable != null) {
                            mAIAssistantActivity.showFirstData(visitable);
                        } else {
                            // Shows a fixed message, with "first" in the slot where getResponse
                            // passes the question.
                            mAIAssistantActivity.showError("人气太旺了", "first");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mAIAssistantActivity.showError(e.getMessage(), "first");
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Checks whether any feedback records with answers exist. The request has no parameters; key
     * and requestType are only passed back to showRecordList along with the flag.
     */
    @Override
    public void getRecordList(final String key, final int requestType) {
        ArrayMap<String, String> params = new ArrayMap<>();
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/aiassistant/customerServiceCenter/getFeedbackWithAnswer")
                .isHaveHeader(true)
                .post()
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        LogProxy.d("FeedbackRecordList", "accept: " + json);
                        // A JSON error thrown in this accept reaches the error consumer, which
                        // also reports false, so each response or error yields one showRecordList
                        // call.
                        JSONObject response = new JSONObject(json);
                        String code = response.optString("code");
                        // The flag is true only for code "0000" with data that parses to a
                        // non-empty list; the list itself is discarded.
                        if ("0000".equals(code)) {
                            String dataS = response.optString("data");
                            if (!TextUtils.isEmpty(dataS)) {
                                List<FeedbackRecordBean.ResultBean> list = FastJsonUtils.getArray(dataS, FeedbackRecordBean.ResultBean.class);
                                if (list.isEmpty()) {
                                    mAIAssistantActivity.showRecordList(false, key, requestType);
                                } else {
                                    mAIAssistantActivity.showRecordList(true, key, requestType);
                                }
                            } else {
                                mAIAssistantActivity.showRecordList(false, key, requestType);
                            }
                        } else {
                            mAIAssistantActivity.showRecordList(false, key, requestType);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        LogProxy.i("FeedbackRecordList", "accept: " + e.getMessage());
                        mAIAssistantActivity.showRecordList(false, key, requestType);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Posts a non-empty question to the saveUnsatisfyQuestion endpoint; errors go to showError
     * under "first", as in getFirstData.
     */
    @Override
    public void tuCaoQuestion(String question) {
        if (TextUtils.isEmpty(question)) {
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("question", question);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/aiassistant/customerServiceCenter/saveUnsatisfyQuestion")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        TextUtils.equals("0000", code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mAIAssistantActivity.showError(e.getMessage(), "first");
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Resolves a goto URL to application info. On "0000" the raw data string goes to
     * onGetApplicationInfo, with the caller's JSON object passed through unchanged. Any other
     * code, a reply that fails to parse, or a request error passes null instead, so each response
     * or error yields one callback.
     */
    @Override
    public void getApplicationByGotoUrl(String gotoApi, final JSONObject currentJsOption) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("gotoUrl", gotoApi);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/icityapp/app.v.2.0/getApplicationByGotoUrl")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            String dataS = jsonObject.optString("data");
                            mAIAssistantActivity.onGetApplicationInfo(dataS, currentJsOption);
                        } else {
                            mAIAssistantActivity.onGetApplicationInfo(null, currentJsOption);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mAIAssistantActivity.onGetApplicationInfo(null, currentJsOption);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Builds getResponse's no-answer fallback: one content entry of type 0 with the fb_no_answer
     * string, last set to false and feedback shown.
     */
    private AIAssistantResponseBean initAIAssistantResponseBean() {
        AIAssistantResponseBean item = new AIAssistantResponseBean();
        item.setLast(false);
        AIAssistantResponseBean.ContentBean contentBean = new AIAssistantResponseBean.ContentBean();
        contentBean.setText(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.fb_no_answer));
        contentBean.setType(0);
        List<AIAssistantResponseBean.ContentBean> contentBeans = new ArrayList<>();
        contentBeans.add(contentBean);
        item.setContent(contentBeans);
        AIAssistantResponseBean.FeedbackBean feedbackBean = new AIAssistantResponseBean.FeedbackBean();
        feedbackBean.setShow(true);
        item.setFeedback(feedbackBean);
        return item;
    }
}
