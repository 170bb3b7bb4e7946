/*
 * Implements FeedbackDataSource by building ICityHttpOperation requests against FeedbackCore URLs
 * and returning whatever execute() yields. The three upload methods attach each local path as a
 * file part and send extra values as form params. submitFeedback and appendFeedback join the image
 * URLs with semicolons, pack their fields into one JSON object, and post its text as the single
 * form parameter json. One shared instance is created lazily through getInstance.
 */
package com.caldanor.icity.feedback.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.feedback.core.FeedbackCore;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

import java.util.Map;

public class FeedbackRemoteDataSource implements FeedbackDataSource{

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static FeedbackRemoteDataSource INSTANCE = null;

    private FeedbackRemoteDataSource(){
        //防止创建多个实例
    };

    /**
     * Returns the shared instance, creating it on the first call; the private constructor keeps
     * other classes from making more.
     */
    public static FeedbackRemoteDataSource getInstance() {
        if(null == INSTANCE) {
            INSTANCE = new FeedbackRemoteDataSource();
        }
        return INSTANCE;
    }


    @Override
    public Observable<JSONObject> userFeedback(String questionTypeAndMsg, String []imagePath) {
        ArrayMap<String,String> params = new ArrayMap<>();
        // The text goes out as the form field msg, next to the file parts.
        params.put("msg",questionTypeAndMsg);
        ICityHttpOperation.ICityLoadFileRequestBuilder builder = new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url(FeedbackCore.FEED_BACK)
                .upload().params(params).isHaveHeader(true);
        // Each path becomes one file part under field name imageFile, with the path passed as both
        // first and third argument of from. An empty array sends only msg, and a null array throws
        // NullPointerException in the for-each.
        for(String path : imagePath){
            builder = builder.from(path,"imageFile",path);
        }
        return builder.execute();
    }

    @Override
    public Observable<JSONObject> informationUpload(String[] imagePath, String value) {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("value",value);
        ICityHttpOperation.ICityLoadFileRequestBuilder builder = new ICityHttpOperation.ICityLoadFileRequestBuilder().
                url(FeedbackCore.INFORMATION_UPLOAD).
                upload().params(params).
                isHaveHeader(true);
        // Same per-path file parts as userFeedback, here beside the form field value.
        for(String path : imagePath){
            builder = builder.from(path,"imageFile",path);
        }
        return builder.execute();
    }

    @Override
    public Observable<JSONObject> photoUpload(String path) {
        // Sends exactly one file, under field name file rather than imageFile, and no form params.
        ICityHttpOperation.ICityLoadFileRequestBuilder builder = new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url(FeedbackCore.FEEDBACK_UPLOAD_PHOTOS)
                .upload().isHaveHeader(true).from(path,"file",path);
        return builder.execute();
    }

    @Override
    public Observable<String> submitFeedback(String source, String title, String content, String[] imgUrls) {
        // Stays empty when imgUrls is null or has no elements.
        String imgUrl = "";
        if(imgUrls != null && imgUrls.length > 0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < imgUrls.length; i++){
                sb.append(imgUrls[i]);
                sb.append(";");
            }
            // Every URL is followed by a semicolon, so the last character is cut: for {"a", "b"}
            // the builder holds "a;b;" and imgUrl becomes "a;b".
            imgUrl = sb.toString().substring(0,sb.toString().length()-1);
        }

        ArrayMap<String,String> headers = new ArrayMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Map<String, String> map = new ArrayMap<>();
        map.put("title", title);
        map.put("source", source);
        map.put("requestContent", content);
        map.put("imgUrl", imgUrl);
        // The four values are copied into one JSON object whose string form is sent as a single
        // parameter, not as separate form fields.
        JSONObject jsonObject = new JSONObject(map);

        ArrayMap<String,String> headerMap = new ArrayMap<>();
        // Despite its name, this map is passed to params(), so the JSON travels as the url-encoded
        // form field json.
        headerMap.put("json",jsonObject.toString());

        return new ICityHttpOperation.ICityRequestBuilder()
                .headers(headers)
                .url(FeedbackCore.FEEDBACK_ADD)
                .post()
                .params(headerMap)
                .isHaveHeader(true)
                .execute();
    }

    /**
     * Builds the request like submitFeedback, but the JSON carries applyId instead of title and
     * source, and it is posted to FEEDBACK_APPEND.
     */
    @Override
    public Observable<String> appendFeedback(String applyId, String content, String[] imgUrls) {
        String imgUrl = "";
        if(imgUrls != null && imgUrls.length > 0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < imgUrls.length; i++){
                sb.append(imgUrls[i]);
                sb.append(";");
            }
            // For a single URL "a" the builder holds "a;" and imgUrl becomes "a".
            imgUrl = sb.toString().substring(0,sb.toString().length()-1);
        }

        ArrayMap<String,String> headers = new ArrayMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Map<String, String> map = new ArrayMap<>();
        map.put("applyId", applyId);
        map.put("requestContent", content);
        map.put("imgUrl", imgUrl);
        JSONObject jsonObject = new JSONObject(map);

        ArrayMap<String,String> headerMap = new ArrayMap<>();
        headerMap.put("json",jsonObject.toString());

        return new ICityHttpOperation.ICityRequestBuilder()
                .headers(headers)
                .url(FeedbackCore.FEEDBACK_APPEND)
                .post()
                .params(headerMap)
                .isHaveHeader(true)
                .execute();
    }
}
