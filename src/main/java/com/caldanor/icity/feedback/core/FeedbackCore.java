/*
 * Holds the endpoint URLs of the feedback feature as String constants in an interface, so callers
 * read them as FeedbackCore.NAME without an instance. FeedbackRemoteDataSource uses FEED_BACK,
 * INFORMATION_UPLOAD, FEEDBACK_UPLOAD_PHOTOS, FEEDBACK_ADD and FEEDBACK_APPEND.
 */
package com.caldanor.icity.feedback.core;

/**
 * Interface fields are implicitly public static final, and these are compile-time constants, so
 * their values are inlined where referenced; every class that uses one must be recompiled after it
 * changes.
 */
public interface FeedbackCore {

    //提交意见反馈
    String FEED_BACK = "https://api.example:7443/operation/feedBack/feedBack";

    //注销前的密码验证
    String VERIFY_PASSWORD = "https://api.example:7443/usercenter/user/checkPwdForLogout";

    //登录验证
    String CHECK_TOKEN = "https://api.example:7443/usercenter/access/checkToken.v.2.0";

    //根据URL得到应用数据
    String GET_APPLICATION = "https://api.example:7443/icityapp/app.v.2.0/getApplicationByGotoUrl";

    //照片、生活账单信息提交
    String INFORMATION_UPLOAD = "https://api.example:7443/operation/requestNote/picFeedBack";

    //意见反馈的照片上传
    String FEEDBACK_UPLOAD_PHOTOS = "https://api.example:7443/aiassistant/fileupload/uploadFile";

    //反馈添加
    String FEEDBACK_ADD = "https://api.example:7443/aiassistant/customerServiceCenter/addFeedback";

    //意见反馈追加提问
    String FEEDBACK_APPEND = "https://api.example:7443/aiassistant/customerServiceCenter/appendFeedback";

    //意见反馈问题详情
    String FEEDBACK_DETAIL = "https://api.example:7443/aiassistant/customerServiceCenter/getFeedbackDetail";

    //得到问题的提问，回答列表
    String FEEDBACK_HISTORY = "https://api.example:7443/aiassistant/customerServiceCenter/getFeedbackWithAnswer";

    //得到欢迎语和相关问题
    String JINAN_WELCOME = "https://api.example:7443/aiassistant/customerServiceCenter/getIndexInfo";

    //提问
    String ASK_QUESTION = "https://api.example:7443/aiassistant/customerServiceCenter/askQuestion";

    //吐槽提问
    String TUCAO_QUESTION = "https://api.example:7443/aiassistant/customerServiceCenter/saveUnsatisfyQuestion";
}
