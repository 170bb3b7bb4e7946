/*
 * Binds the text-description row: it sets the question text, and shows the divider line and
 * additional label together only for beans marked added.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.view.View;
import android.widget.TextView;

import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackTextDescrBean;

public class FeedbackTextDescrViewHolder extends BaseViewHolder {
    View vLine;
    TextView tvAdditional;
    TextView tvDescr;

    public FeedbackTextDescrViewHolder(View itemView) {
        super(itemView);
        vLine = (View)itemView.findViewById(R.id.view_item_feedback_detail_line);
        tvAdditional = (TextView)itemView.findViewById(R.id.tv_item_feedback_detail_text_description_additional);
        tvDescr = (TextView)itemView.findViewById(R.id.tv_item_feedback_detail_question_description_question);
    }

    @Override
    public void onBindViewHolder(Visitable bean) {
        FeedbackTextDescrBean b = (FeedbackTextDescrBean)bean;
        // Line and label are toggled as a pair in both branches, so a reused holder never keeps
        // the previous item's state; GONE removes their space entirely when the bean is not an
        // addition.
        if (b.isAdded()) {
            vLine.setVisibility(View.VISIBLE);
            tvAdditional.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.GONE);
            tvAdditional.setVisibility(View.GONE);
        }
        tvDescr.setText(b.getQuestion());
    }
}
