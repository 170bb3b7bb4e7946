/*
 * Row holder that shows only the date of a FeedbackSubmitSuccessBean; its single text view is
 * looked up once in the constructor and set on each bind.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.view.View;
import android.widget.TextView;

import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackSubmitSuccessBean;

public class FeedbackSubmitSuccessViewHolder extends BaseViewHolder {
    TextView tvDate;
    public FeedbackSubmitSuccessViewHolder(View itemView) {
        super(itemView);
        tvDate = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_submit_success_time);
    }
    @Override
    public void onBindViewHolder(Visitable bean) {
        FeedbackSubmitSuccessBean b = (FeedbackSubmitSuccessBean)bean;
        tvDate.setText(b.getDate());
    }
}
