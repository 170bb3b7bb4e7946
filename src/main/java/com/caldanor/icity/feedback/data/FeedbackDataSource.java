/*
 * Declares the feedback network calls as RxJava Observables: three calls that take local image
 * paths and yield JSONObject, and two that take image URLs and yield String.
 */
package com.caldanor.icity.feedback.data;

import io.reactivex.Observable;

import org.json.JSONObject;

public interface FeedbackDataSource {

    Observable<JSONObject> userFeedback(String questionTypeAndMsg, String []imagePath);

    Observable<JSONObject> informationUpload(String []imagePath, String value);

    Observable<JSONObject> photoUpload(String path);

    Observable<String> submitFeedback(String source, String title, String content, String []imgUrls);

    Observable<String> appendFeedback(String applyId, String content, String []imgUrls);
}
