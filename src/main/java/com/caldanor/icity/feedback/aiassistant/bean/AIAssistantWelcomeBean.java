/*
 * Carries the left-side welcome text as one Visitable item; type() passes itself to
 * AssistantTypeFactory, whose overload for this class chooses the item's view type.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

/**
 * 左侧欢迎语
 */
public class AIAssistantWelcomeBean implements Visitable {

    /**
     * Null until setWelcomeString is called.
     */
    private String welcomeString;

    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public String getWelcomeString() {
        return welcomeString;
    }

    public void setWelcomeString(String welcomeString) {
        this.welcomeString = welcomeString;
    }
}
