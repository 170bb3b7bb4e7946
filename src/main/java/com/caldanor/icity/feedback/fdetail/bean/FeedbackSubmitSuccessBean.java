/*
 * A timeline step for submitted feedback that holds only the submission date; type lets
 * TypeFactory pick its row.
 */
package com.caldanor.icity.feedback.fdetail.bean;

import com.caldanor.icity.feedback.fdetail.TypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;

/**
 * 进度：已提交反馈
 */
public class FeedbackSubmitSuccessBean implements Visitable {
    private String date;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
