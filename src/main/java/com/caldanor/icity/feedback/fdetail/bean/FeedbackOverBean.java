/*
 * Represents a finished step on the feedback detail timeline. Besides status, date and content, it
 * copies applyId, id and theme, the same identifying fields that FeedbackDetailBean holds. Like
 * the other fdetail beans, it reports its row kind through TypeFactory.type and otherwise only
 * stores values.
 */
package com.caldanor.icity.feedback.fdetail.bean;

import com.caldanor.icity.feedback.fdetail.TypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;

/**
 * 进度：处理结束，可再次反馈（追加）
 */
public class FeedbackOverBean implements Visitable {
    private String applyId;
    private String id;
    private String theme;
    private String status;
    private String date;
    private String content;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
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
}
