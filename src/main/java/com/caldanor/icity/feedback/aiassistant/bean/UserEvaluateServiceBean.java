/*
 * Keeps the evaluation state for the service-rating row, along with a position index, and reports
 * its row kind to AssistantTypeFactory. Both ints start at 0, so a new bean reads as not yet
 * evaluated.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

/**
 * 服务评价：isEvaluate 0 未评价，1 已解决，2 未解决
 */
public class UserEvaluateServiceBean implements Visitable {

    private int isEvaluate;
    private int position;

    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public int getPosition() {
        return position;
    }
}
