/*
 * Holds the text of one description on the feedback detail page and whether it was added later;
 * type routes it through TypeFactory. added defaults to false, so a bean built without setAdded
 * counts as the original text.
 */
package com.caldanor.icity.feedback.fdetail.bean;

import com.caldanor.icity.feedback.fdetail.TypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;

/**
 * 问题文字描述；added 为追加的描述
 */
public class FeedbackTextDescrBean implements Visitable {
    private String question;
    private boolean added;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
