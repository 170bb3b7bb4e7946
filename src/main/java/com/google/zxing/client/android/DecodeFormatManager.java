/*
 * Constant sets of barcode formats, split into one-dimensional codes, QR with Data Matrix, and
 * PDF417, each an EnumSet.
 */
package com.google.zxing.client.android;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * 可识别的码制分组
 */
public final class DecodeFormatManager {

    //一维码
    public static final Set<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR);
    //二维码等矩阵码
    public static final Set<BarcodeFormat> ADD_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE,
            BarcodeFormat.DATA_MATRIX);
    /**
     * PDF417 stacked codes sit in a set of their own.
     */
    public static final Set<BarcodeFormat> PDF417_FORMATS = EnumSet.of(BarcodeFormat.PDF_417);

    /**
     * Private constructor, since the class only holds constants.
     */
    private DecodeFormatManager() {
    }
}
