/*
 * Holder for a fixed title row whose layout needs no data, so binding does nothing.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.view.View;

import com.caldanor.icity.feedback.fdetail.Visitable;

public class FeedbackTitleViewHolder extends BaseViewHolder {
    public FeedbackTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Visitable bean) {

    }
}
