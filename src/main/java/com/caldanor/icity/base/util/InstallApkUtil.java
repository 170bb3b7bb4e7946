/*
 * Opens the system package installer for an APK on disk by exposing the file through a content URI
 * from FileProvider and starting a view intent that grants read access.
 */
package com.caldanor.icity.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 调起系统安装器安装 apk
 */
public class InstallApkUtil {

    public static void install(Context context, String filePath) {
        // The authority must match a provider declared for this app whose paths cover filePath;
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.caldanor.icity.shihezi.fileProvider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
