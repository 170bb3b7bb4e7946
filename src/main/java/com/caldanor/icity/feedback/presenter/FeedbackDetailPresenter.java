/*
 * Fetches one feedback item's detail by id and turns the reply into an ordered list of row models
 * for the detail screen. getDetail posts the id, and on an io thread the map step parses the JSON
 * and rebuilds the shared mList. The rows come in this order: a title row, the progress timeline
 * newest-first ending with a submitted row, the topic, then text and photo rows for each
 * description entry. The list reaches the view through showData on the main thread. Any exception
 * in the chain, including JSON parse errors thrown inside map, reaches showError with its message.
 */
package com.caldanor.icity.feedback.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.feedback.contract.FeedbackDetailContract;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackGoingBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackOverBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackPhotoDescrBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackSubmitSuccessBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTextDescrBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTitleBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTopicBean;
import com.caldanor.icity.feedback.model.FeedbackDetailBean;
import com.caldanor.icity.feedback.view.FeedbackDetailActivity;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no subscriptions: subscribe and unSubscribe do nothing, and the Disposable from
 * getDetail's subscribe call is not stored anywhere.
 */
public class FeedbackDetailPresenter implements FeedbackDetailContract.Presenter {
    /**
     * The constructor casts the view to FeedbackDetailActivity, so a view of any other type makes
     * construction throw ClassCastException.
     */
    private FeedbackDetailActivity activity;
    /**
     * The same instance is reused on every call. map clears it, refills it and returns it, so the
     * view receives the presenter's own list, not a copy.
     */
    private List<Visitable> mList;

    public FeedbackDetailPresenter(FeedbackDetailContract.View activity) {
        this.activity = (FeedbackDetailActivity) activity;
        mList = new ArrayList<>();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void getDetail(String id) {
        // A null or empty id sends no request and leaves the view untouched.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ArrayMap<String, String> mOperationParamsMap = new ArrayMap<>();
        mOperationParamsMap.put("id", id);
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://ssbapp.example:7443/aiassistant/customerServiceCenter/getFeedbackDetail")
                .post()
                .params(mOperationParamsMap)
                .isHaveHeader(true)
                .execute()
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<Visitable>>() {
                    @Override
                    public List<Visitable> apply(String s) throws Exception {
                        LogProxy.d("FeedbackDetailPresenter", "apply: " + s);
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // The list is rebuilt only when code is "0000", data is non-empty and it
                        // parses to a bean. Otherwise mList is returned as it was, so the view
                        // gets the previous rows, or an empty list on the first call.
                        if ("0000".equals(code)) {
                            String data = jsonObject.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                FeedbackDetailBean bean = FastJsonUtils.getObject(data, FeedbackDetailBean.class);
                                if (bean != null) {
                                    // Clearing only after a usable bean is parsed keeps the old
                                    // rows whenever the reply cannot be used.
                                    mList.clear();
                                    /**添加（标头）头*/
                                    mList.add(new FeedbackTitleBean());
                                    /**添加处理进度**/
                                    List<FeedbackDetailBean.ProgressBean> progress = bean.getProgress();
                                    if (progress != null && progress.size() > 0) {
                                        int length = progress.size();
                                        //最后一个元素
                                        FeedbackDetailBean.ProgressBean progressBean = progress.get(length - 1);
                                        // With a single entry, only the submitted row is added.
                                        // The last-node row and the middle rows need at least two
                                        // entries.
                                        if (length >= 2) {
                                            // a is length - 3, so its parity is the opposite of
                                            // length's: odd lengths choose the finished row and
                                            // even lengths the in-progress row. With length 3, a
                                            // is 0, so the row is finished. With length 2, a is -1
                                            // and -1 % 2 is -1 in Java, so the first test fails
                                            // and Math.abs makes the second pass. With length 4, a
                                            // is 1, so the row is in progress.
                                            int a = (length - 1) - 2;
                                            if (a % 2 == 0) {//结束
                                                // The finished row takes apply id, id and theme from
                                                // the top-level bean, and status, date and result
                                                // from the last progress entry.
                                                FeedbackOverBean overBean = new FeedbackOverBean();
                                                overBean.setApplyId(bean.getApplyId());
                                                overBean.setId(bean.getId());
                                                overBean.setTheme(bean.getTheme());
                                                overBean.setStatus(progressBean.getStatus());
                                                overBean.setDate(progressBean.getDate());
                                                overBean.setContent(progressBean.getResult());
                                                mList.add(overBean);
                                            } else if (Math.abs(a) % 2 == 1) {//正在处理
                                                FeedbackGoingBean goingBean = new FeedbackGoingBean();
                                                goingBean.setStatus(progressBean.getStatus());
                                                goingBean.setDate(progressBean.getDate());
                                                goingBean.setContent(progressBean.getResult());
                                                // The change flag is set only on this last-node
                                                // in-progress row, never on the middle rows added
                                                // below.
                                                goingBean.setChangeFlag(true);
                                                mList.add(goingBean);
                                            }
                                            FeedbackDetailBean.ProgressBean o = null;
                                            /**添加中间节点的正在处理（倒序）*/
                                            for (int i = progress.size() - 2; i >= 1; i--) {
                                                o = progress.get(i);
                                                FeedbackGoingBean goingBean = new FeedbackGoingBean();
                                                goingBean.setStatus(o.getStatus());
                                                goingBean.setDate(o.getDate());
                                                goingBean.setContent(o.getResult());
                                                mList.add(goingBean);
                                            }
                                        }
                                        /**添加已提交头*/
                                        FeedbackDetailBean.ProgressBean beanFirst = progress.get(0);
                                        FeedbackSubmitSuccessBean submitSuccessBean = new FeedbackSubmitSuccessBean();
                                        submitSuccessBean.setDate(beanFirst.getDate());
                                        mList.add(submitSuccessBean);
                                    }
                                    /**添加问题主题**/
                                    FeedbackTopicBean topicBean = new FeedbackTopicBean();
                                    topicBean.setTopic(bean.getTheme());
                                    mList.add(topicBean);

                                    /**添加问题描述**/
                                    List<FeedbackDetailBean.DescriptionBean> description = bean.getDescription();
                                    if (description != null && description.size() > 0) {
                                        for (int i = 0; i < description.size(); i++) {
                                            FeedbackDetailBean.DescriptionBean descriptionBean = description.get(i);
                                            // Each description entry can yield a text row, a photo
                                            // row, or both, always with the text row first.
                                            if (!TextUtils.isEmpty(descriptionBean.getText())) {
                                                //添加文本描述
                                                FeedbackTextDescrBean textDescrBean = new FeedbackTextDescrBean();
                                                textDescrBean.setQuestion(descriptionBean.getText());
                                                // Entries after the first are flagged as added, both
                                                // for text rows and for photo rows.
                                                if (i > 0) {
                                                    textDescrBean.setAdded(true);
                                                }
                                                mList.add(textDescrBean);
                                            }
                                            // An entry with an empty image list adds no photo row.
                                            // Otherwise the getImage value of every image entry is
                                            // collected in order.
                                            if (descriptionBean.getImages().size() > 0) {
                                                //添加图片描述
                                                FeedbackPhotoDescrBean photoDescrBean = new FeedbackPhotoDescrBean();
                                                List<String> photos = new ArrayList<>();
                                                for (int k = 0; k < descriptionBean.getImages().size(); k++) {
                                                    photos.add(descriptionBean.getImages().get(k).getImage());
                                                }
                                                photoDescrBean.setPhotos(photos);
                                                if (i > 0) {
                                                    photoDescrBean.setAdded(true);
                                                }
                                                mList.add(photoDescrBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // This runs on the io thread; observeOn below moves delivery to the main
                        // thread.
                        return mList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Visitable>>() {
                    @Override
                    public void accept(List<Visitable> mlist) throws Exception {
                        // mlist is the same object as the presenter's mList.
                        activity.showData(mlist);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Receives request failures as well as exceptions thrown while parsing in
                        // map.
                        activity.showError(throwable.getMessage());
                    }
                });
    }
}
