/*
 * Downloads a remote file into an iCity folder on external storage, then either offers it through
 * a share chooser or opens it in a viewer app. Both public entry points build the target path,
 * reject any path that resolves outside that folder, run the download on an IO thread and handle
 * the result on the main thread. While the request runs, a progress dialog is shown when the
 * caller is a BaseActivity. When the download reports success and the file exists, sendWX or
 * viewPdf builds the intent, using a FileProvider content URI on Android N and later.
 */
package com.caldanor.icity.web.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * @Description: 分享PDF
 */

public class PDFShare {

    /**
     * Lazily created instance behind the double-checked locking in get.
     */
    private static PDFShare mInstance;

    private PDFShare(){}

    public static PDFShare get() {
        if (mInstance == null){
            synchronized (PDFShare.class){
                if (mInstance == null){
                    mInstance = new PDFShare();
                }
            }
        }
        return mInstance;
    }

    public void download(String url, Activity context, final String fileType, String fileName) {
        // The incoming URL is Base64 encoded; the decoded bytes become a string in the platform
        // default charset.
        url = new String(EncryptUtil.base64Decode(url));
        // The timestamp suffix gives each download its own file, such as report-timestamp.pdf,
        // rather than overwriting an earlier one.
        final String filePath = FileUtils.getSDCardRoot() + "iCity" + File.separator + fileName +
                "-" + DateTimeUtil.getFileTimestamp() + "." + fileType;
        // Stops a fileName such as ../x, whose path would resolve outside the iCity folder;
        // nothing is downloaded then.
        if (!isInsideFolder(FileUtils.getSDCardRoot() + "iCity", filePath)) {
            Log.e("PDFShare", "download: invalid file path");
            return;
        }
        // A failed request is retried at most once before the error consumer runs.
        Observable<JSONObject> httpRequest = new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url(url).download().to(filePath).retryWhenFailed(true).maxRetryTimes(1).execute();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog();
        }
        httpRequest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        // Only LOAD_STATE 1 counts as finished; any other emitted state is ignored
                        // here.
                        if (jsonObject.optInt("LOAD_STATE") == 1) {
                            Log.e("PDFShare", "accept: success");
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideProgressDialog();
                            }
                            File file = new File(filePath);
                            if (file.exists()) {
                                sendWX(context, file);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgressDialog();
                        }
                        Log.e("PDFShare", "accept: Exception");
                    }
                });
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator stops a sibling folder from passing: root/iCityOld/a starts with root/iCity but
     * not with root/iCity/. An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            String base = new File(folderPath).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Offers the file to any app that accepts a send intent; the wildcard type lets the chooser
     * list all of them.
     */
    private void sendWX(Activity activity, File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(activity, "com.caldanor.icity.shihezi.fileProvider", file);
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
        } else {
            Uri fileUri = Uri.fromFile(file);
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
        }
        Intent intent = Intent.createChooser(share, "分享");
        // The chooser starts only when something can handle it, so with no target app the call
        // does nothing.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Unlike download, the URL is used as given and the name gets no timestamp, so viewing the
     * same name again writes to the same path.
     */
    public void view(String url, Activity context, final String fileType, String fileName, String token) {
        final String filePath = FileUtils.getSDCardRoot() + "iCity" + File.separator + fileName + "." + fileType;
        if (!isInsideFolder(FileUtils.getSDCardRoot() + "iCity", filePath)) {
            Log.e("PDFShare", "view: invalid file path");
            return;
        }

        ICityHttpOperation.ICityLoadFileRequestBuilder builder = new ICityHttpOperation.ICityLoadFileRequestBuilder();
        builder.isHaveHeader(true);
        // The token header is added only for a non-empty token; a null or empty token sends the
        // request without it.
        if (!TextUtils.isEmpty(token)){
            ArrayMap<String, String> headers = new ArrayMap<>();
            headers.put("token", token);
            builder.headers(headers);
        }
        Observable<JSONObject> httpRequest = builder.url(url)
                .download()
                .to(filePath)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog();
        }
        httpRequest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        if (jsonObject.optInt("LOAD_STATE") == 1) {
                            Log.e("PDFShare", "accept: success");
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideProgressDialog();
                            }
                            File file = new File(filePath);
                            if (file.exists()) {
                                viewPdf(context, file, fileType);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgressDialog();
                        }
                        Log.e("PDFShare", "accept: Exception");
                    }
                });
    }

    /**
     * Opens the file in an external viewer chosen by MIME type, falling back to an untyped view
     * intent when no typed handler exists.
     */
    private void viewPdf(Activity activity, File file, String fileType){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.caldanor.icity.shihezi.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        String category = Intent.CATEGORY_DEFAULT;
        intent.addCategory(category);
        // The read grant lets the receiving app open the content URI.
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        intent.addFlags(flag);
        // Matching uses contains, so docx and doc both map to Word; only xlsx maps to Excel, so a
        // plain xls type falls to the untyped branch.
        if (fileType.contains("docx") || fileType.contains("doc")){
            intent.setDataAndType(uri, "application/msword");
        } else if (fileType.contains("xlsx")){
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (fileType.contains("pdf")){
            intent.setDataAndType(uri, "application/pdf");
        } else if (fileType.contains("txt") || fileType.contains("text")){
            intent.setDataAndType(uri, "text/plain");
        } else {
            // Unknown types carry the URI with no explicit MIME type.
            intent.setData(uri);
        }
        try {
            // With no handler for the typed intent, a second intent with the same URI and flags
            // but no type is started.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else{
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(uri);
                activity.startActivity(intent);
            }

        } catch (Exception e) {

            // Reached when a launch above throws, including the untyped retry; this last attempt
            // logs an ActivityNotFoundException instead of letting it escape.
            intent = new Intent();
            //设置intent的Action属性
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);     //这里最好try一下，有可能会报错。 //比如说你的MIME类型是打开RAR文件，但是手机里面没有安装RAR软件，就会报错。
            } catch (ActivityNotFoundException ex) {
                Log.w("error", "Activity was not found for intent, "+intent.toString());
            }
        }
    }
}
