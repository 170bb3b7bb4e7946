package com.talvotro.comp_auth;

/**
 * 按姓名、身份证号做人脸核验的结果回调
 */
public interface FaceResultListener {

    /**
     * @param resultCode IdCardAuthHelper.FACE_SUCCESS 表示核验通过
     * @param resultMsg  提示文字
     */
    void faceResult(int resultCode, String resultMsg);
}
