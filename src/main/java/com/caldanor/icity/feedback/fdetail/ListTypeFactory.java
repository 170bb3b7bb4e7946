/*
 * Maps each of the seven fdetail bean classes to a layout resource id, and maps that id back to a
 * view holder class. The same id serves as the RecyclerView view type and as the layout
 * FeedbackDetailAdapter inflates. Java picks an overload from the argument's static type at
 * compile time, so a caller must pass the concrete bean type to reach the matching method.
 */
package com.caldanor.icity.feedback.fdetail;

import android.view.View;

import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackGoingBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackOverBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackPhotoDescrBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackSubmitSuccessBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTextDescrBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTitleBean;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTopicBean;
import com.caldanor.icity.feedback.fdetail.holder.BaseViewHolder;
import com.caldanor.icity.feedback.fdetail.holder.FeedbackGoingViewHolder;
import com.caldanor.icity.feedback.fdetail.holder.FeedbackOverViewHolder;
import com.caldanor.icity.feedback.fdetail.holder.FeedbackPhotoDescriViewHolder;
import com.caldanor.icity.feedback.fdetail.holder.FeedbackSubmitSuccessViewHolder;
import com.caldanor.icity.feedback.fdetail.holder.FeedbackTextDescrViewHolder;
import com.caldanor.icity.feedback.fdetail.holder.FeedbackTitleViewHolder;
import com.caldanor.icity.feedback.fdetail.holder.FeedbackTopicViewHolder;

public class ListTypeFactory implements TypeFactory {

    /**
     * Each overload must return a different id, because the adapter uses these values as view
     * types and onCreateViewHolder tells holders apart by them.
     */
    @Override
    public int type(FeedbackSubmitSuccessBean bean) {
        return R.layout.fb_detail_submit_success;
    }

    @Override
    public int type(FeedbackGoingBean bean) {
        return R.layout.fb_detail_feedback_progress_going;
    }

    @Override
    public int type(FeedbackOverBean bean) {
        return R.layout.fb_detail_progress_over;
    }

    @Override
    public int type(FeedbackTopicBean bean) {
        return R.layout.fb_detail_title_topic;
    }

    @Override
    public int type(FeedbackTitleBean bean) {
        return R.layout.fb_detail_title;
    }

    @Override
    public int type(FeedbackTextDescrBean bean) {
        return R.layout.fb_detail_question_text_description;
    }

    @Override
    public int type(FeedbackPhotoDescrBean bean) {
        return R.layout.fb_detail_question_photo_description;
    }

    /**
     * Must cover exactly the ids the overloads return; adding a bean type needs both a new
     * overload and a new branch here. For a FeedbackTitleBean item, type gives
     * R.layout.fb_detail_title, the adapter inflates that layout, and this chain wraps the view in
     * a FeedbackTitleViewHolder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(View view, int type) {
        if(type == R.layout.fb_detail_submit_success) {
            //已提交反馈
            return new FeedbackSubmitSuccessViewHolder(view);
        }else if(type == R.layout.fb_detail_feedback_progress_going){
            //反馈处理中
            return new FeedbackGoingViewHolder(view);
        }else if(type == R.layout.fb_detail_progress_over){
            //反馈处理结束
            return new FeedbackOverViewHolder(view);
        }else if(type == R.layout.fb_detail_title){
            //反馈问题类型
            return new FeedbackTitleViewHolder(view);
        }else if(type == R.layout.fb_detail_title_topic){
            //反馈问题话题
            return new FeedbackTopicViewHolder(view);
        }else if(type == R.layout.fb_detail_question_text_description){
            //问题文字描述
            return new FeedbackTextDescrViewHolder(view);
        }else if(type == R.layout.fb_detail_question_photo_description){
            //问题照片描述
            return new FeedbackPhotoDescriViewHolder(view);
        }else{
            // Reached for any view type that none of the type overloads produce.
            return null;
        }
    }

}
