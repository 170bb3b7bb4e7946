/*
 * Marks an empty-response row. type() passes itself to the factory overload that resolves its view
 * type.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

public class JiNanAIEmptyResponseBean implements Visitable {
    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
