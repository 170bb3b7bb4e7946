/*
 * Keeps download records (id, url, local path, size and download position) in the SQLite table
 * "table_apk_download_info", using the database helper inherited from ICityDbOperate. One shared
 * instance is reached through getInstance. saveFileInfo writes a record, updating the row whose id
 * already exists or inserting a new one. queryFileInfo rebuilds a FileInfo from the stored row,
 * but deletes the record and returns null once the recorded file is gone from disk, so callers get
 * null both for unknown ids and for stale entries.
 */
package com.caldanor.comp_update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.icity.ib.ICityDbOperate;

import java.io.File;

public class UpdateICityDbOperate extends ICityDbOperate {

    /**
     * Holder class: the JVM creates the instance only when this class is first loaded, normally on
     * the first getInstance call, and class loading makes that creation happen once.
     */
    public static class LAZY_INSTANCE {
        static UpdateICityDbOperate iCityDbOperate = new UpdateICityDbOperate();
    }

    public static UpdateICityDbOperate getInstance() {
        return LAZY_INSTANCE.iCityDbOperate;
    }

    /**
     * 简述：初始化数据库句柄
     */
    @Override
    public void initDb(Context mContext) {
        super.initDb(mContext);
    }


    /**
     * 方法描述：保存下载文件的信息
     */
    public void saveFileInfo(FileInfo fileInfo) {
        // A null record is ignored and nothing is written.
        if (fileInfo == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("id", fileInfo.getId());
        cv.put("url", fileInfo.getUrl());
        cv.put("filePath", fileInfo.getFilePath());
        cv.put("size", fileInfo.getSize());
        cv.put("downloadLocation", fileInfo.getDownloadLocation());
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // The existence check and the write are separate database calls, so one id maps to one row
        // only while saves do not overlap.
        if (hasFileInfo(fileInfo.getId())) {
            db.update("table_apk_download_info", cv, "id" + "=?",
                    new String[]{fileInfo.getId()});
        } else {
            db.insert("table_apk_download_info", null, cv);
        }
    }

    /**
     * 方法描述：查询文件的信息
     */
    public FileInfo queryFileInfo(String id) {
        SQLiteDatabase db = mICityDbHelper.getReadableDatabase();
        Cursor cursor = db.query("table_apk_download_info", null, "id"
                + "=?", new String[]{id}, null, null, null);
        FileInfo fileInfo = null;
        // If several rows share the id, the last row read is returned, unless a row whose file is
        // missing ends the loop first.
        while (cursor.moveToNext()) {
            fileInfo = new FileInfo();
            fileInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
            fileInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            fileInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
            fileInfo.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            fileInfo.setDownloadLocation(cursor.getLong(cursor.getColumnIndex("downloadLocation")));
            File file = new File(fileInfo.getFilePath());
            // 本地文件已不存在时清除记录
            if (!file.exists()) {
                // The cursor is closed before the early return, because the usual close below is
                // skipped on that path.
                cursor.close();
                delFileInfo(id);
                return null;
            }
        }
        cursor.close();
        return fileInfo;
    }

    /**
     * 方法描述：判断是否存在
     */
    private boolean hasFileInfo(String id) {
        SQLiteDatabase db = mICityDbHelper.getReadableDatabase();
        Cursor cursor = db.query("table_apk_download_info", null, "id"
                + "=?", new String[]{id}, null, null, null);
        // moveToNext is true exactly when at least one row has this id.
        boolean isHas = cursor.moveToNext();
        cursor.close();
        return isHas;
    }

    /**
     * 方法描述：删除文件的信息
     */
    public void delFileInfo(String id) {
        if (hasFileInfo(id)) {
            SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
            db.delete("table_apk_download_info", "id" + "=?", new String[]{id});
        }
    }
}
