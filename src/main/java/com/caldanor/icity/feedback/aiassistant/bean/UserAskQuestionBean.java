/*
 * Stores the text a user asked and reports its row kind to AssistantTypeFactory through type; the
 * question stays null until setQuestion is called.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

/**
 * 右侧用户提问
 */
public class UserAskQuestionBean implements Visitable {

    private String question;

    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
