/*
 * Holds the topic text for the feedback detail page and reports its row kind through
 * TypeFactory.type; topic stays null until setTopic runs.
 */
package com.caldanor.icity.feedback.fdetail.bean;

import com.caldanor.icity.feedback.fdetail.TypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;

/**
 * 问题主题
 */
public class FeedbackTopicBean implements Visitable {
    private String topic;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
