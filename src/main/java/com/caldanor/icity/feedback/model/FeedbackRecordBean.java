/*
 * Wraps a list of feedback records, each a ResultBean that exposes public fields instead of
 * accessors; the list stays null until setResult runs.
 */
package com.caldanor.icity.feedback.model;

import java.util.List;

/**
 * 反馈记录列表（getFeedbackWithAnswer 的 data 数组，每条为一个 ResultBean）
 */
public class FeedbackRecordBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Fields are read and written directly. requestImg "a;b" splits into two addresses, and isDeal
     * reads 0, meaning awaiting a reply, when never set.
     */
    public static class ResultBean {
        //反馈标题
        public String theme;
        //提交时间
        public String createTime;
        //反馈内容
        public String requestContent;
        //反馈图片，多张以";"分隔
        public String requestImg;
        //0 待回复，其他 已回复
        public int isDeal;
        //回复时间
        public String responseTime;
        //回复内容
        public String responseContent;
    }
}
