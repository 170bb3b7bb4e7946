/*
 * Carries no fields; the row it stands for is chosen only by handing itself to TypeFactory in
 * type.
 */
package com.caldanor.icity.feedback.fdetail.bean;

import com.caldanor.icity.feedback.fdetail.TypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;

/**
 * 详情页标头（问题类型）
 */
public class FeedbackTitleBean implements Visitable {
    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
