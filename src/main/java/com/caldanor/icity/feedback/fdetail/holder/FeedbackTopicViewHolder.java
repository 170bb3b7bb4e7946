/*
 * Binds the topic row by casting the item to FeedbackTopicBean and showing its topic; binding any
 * other bean type here throws ClassCastException.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.view.View;
import android.widget.TextView;

import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTopicBean;

public class FeedbackTopicViewHolder extends BaseViewHolder {
    TextView tvTopic;

    public FeedbackTopicViewHolder(View itemView) {
        super(itemView);
        tvTopic = (TextView)itemView.findViewById(R.id.tv_item_feedback_detail_title_question_topic);
    }

    @Override
    public void onBindViewHolder(Visitable bean) {
        FeedbackTopicBean b = (FeedbackTopicBean)bean;
        tvTopic.setText(b.getTopic());
    }
}
