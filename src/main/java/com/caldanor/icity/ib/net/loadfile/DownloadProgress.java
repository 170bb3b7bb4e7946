/*
 * Pairs a float progress with a payload of any type in public fields.
 */
package com.caldanor.icity.ib.net.loadfile;

public class DownloadProgress<T> {
    public float progress;
    public T data;

    public DownloadProgress(float progress, T data) {
        this.progress = progress;
        this.data = data;
    }
}
