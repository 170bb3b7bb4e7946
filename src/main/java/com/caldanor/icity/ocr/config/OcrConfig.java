/*
 * Holds endpoint URLs for ID card OCR and for the face-verification token request.
 */
package com.caldanor.icity.ocr.config;

public class OcrConfig {
    public static final String GET_ID_CARD= "https://api.example:7443/bottomcenter/ocr/scan";
    public static final String GET_FACE_VERIFY_TOKEN = "https://api.example:7443/usercenter/user/getTokenForFaceCheck";
}
