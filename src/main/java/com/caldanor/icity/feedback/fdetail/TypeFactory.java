/*
 * Declares one type overload per fdetail bean class, each returning the view type for that bean,
 * plus a method that builds a view holder from an inflated view and its type.
 * FeedbackDetailAdapter needs every value from the overloads to be accepted by onCreateViewHolder.
 */
package com.caldanor.icity.feedback.fdetail;

import android.view.View;

import com.caldanor.icity.feedback.fdetail.bean.FeedbackGoingBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackOverBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackPhotoDescrBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackSubmitSuccessBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTextDescrBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTitleBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTopicBean;
import com.caldanor.icity.feedback.fdetail.holder.BaseViewHolder;

public interface TypeFactory {

    int type(FeedbackSubmitSuccessBean bean);

    int type(FeedbackGoingBean bean);

    int type(FeedbackOverBean bean);

    int type(FeedbackTopicBean bean);

    int type(FeedbackTitleBean bean);

    int type(FeedbackTextDescrBean bean);

    int type(FeedbackPhotoDescrBean bean);

    /**
     * Takes the view already inflated from the type value, so an implementation must return
     * holders suited to that layout.
     */
    BaseViewHolder onCreateViewHolder(View view, int type);
}
