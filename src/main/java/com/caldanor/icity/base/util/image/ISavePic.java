/*
 * Callback run once the media scanner finishes scanning a saved picture.
 */
package com.caldanor.icity.base.util.image;

public interface ISavePic {
    void onScanCompleted();
}
