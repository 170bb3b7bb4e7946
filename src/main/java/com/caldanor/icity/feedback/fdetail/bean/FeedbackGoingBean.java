/*
 * Represents one in-progress step on the feedback detail timeline, with status text, date, content
 * and changeFlag. Its type method hands the bean to the fdetail TypeFactory so the list can choose
 * the matching row; changeFlag defaults to false, so the upper connector stays until the flag is
 * set.
 */
package com.caldanor.icity.feedback.fdetail.bean;

import com.caldanor.icity.feedback.fdetail.TypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;

/**
 * 进度：正在处理；changeFlag 为最新一条时隐藏上方连线
 */
public class FeedbackGoingBean implements Visitable {
    private String status;
    private String date;
    private String content;
    private boolean changeFlag;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(boolean changeFlag) {
        this.changeFlag = changeFlag;
    }
}
