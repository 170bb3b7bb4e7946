/*
 * A loading row that holds one string. getShowPosition and setShowPosition both read and write the
 * question field, and type() dispatches to the factory overload for this class.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

public class ResponseLoadingBean implements Visitable {

    private String question;

    public String getShowPosition() {
        return question;
    }

    public void setShowPosition(String showPosition) {
        this.question = showPosition;
    }

    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

}
