/*
 * Has no fields; its only behaviour is the type call that hands it to AssistantTypeFactory.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

/**
 * 济南社保查询回复，只用于选择行类型
 */
public class JiNanSocialSecurityResponse implements Visitable {
    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
