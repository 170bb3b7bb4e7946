/*
 * Maps a face verification response code to the message shown to the user. Five codes take the
 * server's own message from the response, the rest have fixed texts, and any unlisted code falls
 * to a generic busy message.
 */
package com.talvotro.comp_auth;

import org.json.JSONObject;

/**
 * 人脸核验接口的错误码提示
 */
public class FaceVerifyResponseHandler {

    /**
     * 按接口返回的 code 给出提示文字，部分 code 直接使用服务端的 message
     */
    public static String getErrorTip(JSONObject resultJson, String code) {
        String msg = "";
        // code must not be null, since a string switch on null throws NullPointerException;
        // resultJson is read only for the five server-message codes.
        switch (code) {
            case "2412":
            case "2411":
            case "2418":
            case "2413":
            case "1100":
                // optString gives an empty string when message is missing, so the tip can be
                // blank.
                msg = resultJson.optString("message");
                break;
            case "400":
                msg = "认证失败，请重试或联系客服";
                break;
            case "403":
                msg = "抱歉，发生一点儿问题，请重试或联系客服";
                break;
            case "404":
                msg = "抱歉，请重试";
                break;
            case "413":
                msg = "上传的图片太大了";
                break;
            case "3000":
                msg = "认证失败，请检查姓名和身份证号，并调整光线和角度后重试";
                break;
            case "2000":
                msg = "认证失败，请调节光线和角度后重试";
                break;
            case "4100":
                msg = "认证失败，请确保是本人操作";
                break;
            case "4200":
                msg = "认证失败，请检查APP的手机权限";
                break;
            case "6000":
                msg = "认证失败，好像网络有点儿问题";
                break;
            case "9000":
                msg = "认证失败，操作超时";
                break;
            case "429":
                msg = "抱歉，刚才有点儿忙没收到，请重试一下";
                break;
            case "500":
                msg = "好尴尬，发生一点儿问题，请重试或联系客服";
                break;
            default:
                // Every code not listed above, including unknown server codes, ends here.
                msg = "人气太旺了，请稍后再试！";
        }
        return msg;
    }
}
