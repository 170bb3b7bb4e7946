/*
 * Caches the home page's weather and rotation-news JSON in SQLite, keyed by the current user's
 * city code, and forwards read-time records to NewsDbOperate. Each cache call opens the database
 * from the inherited helper and closes it before returning.
 */
package com.caldanor.busi_home.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.news.db.NewsDbOperate;

/**
 * 首页的天气、滚动新闻缓存（按当前城市各存一条）和新闻已读记录。
 */
public class HomePageDbOperate extends ICityDbOperate {

    public static HomePageDbOperate getInstance() {
        // The holder class is loaded on the first call, which gives lazy, thread-safe creation of
        // the single instance.
        return LAZY_INSTANCE.homePageDbOperate;
    }

    /**
     * table 为 table_weather_cache 或 table_rotation_news_cache。同一城市只保留最新一条。
     */
    public void weatherAndNewsInsert(String table, String json) {
        String cityCode = BaseApplication.getUserInfo().getCityCode();
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // Deleting first keeps at most one row per city, so a query for that city never has to
        // choose among several caches.
        db.delete(table, "cityCode = ?", new String[]{cityCode});
        ContentValues cv = new ContentValues();
        cv.put("cityCode", cityCode);
        cv.put("cache", json);
        db.insert(table, null, cv);
        db.close();
    }

    /**
     * 没有当前城市的缓存时返回 ""
     */
    public String weatherAndNewsQuery(String table) {
        String cityCode = BaseApplication.getUserInfo().getCityCode();
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        Cursor cursor = db.query(table, new String[]{"cache"}, "cityCode = ?", new String[]{cityCode}, null, null, null);
        String result = "";
        if (cursor.moveToFirst()) {
            // Only the first row is read; the writer's delete-then-insert keeps it the only one.
            result = cursor.getString(cursor.getColumnIndex("cache"));
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 记录新闻已读：新闻模块的同一张表，见 NewsDbOperate
     */
    public void insertOrUpdateData(int id, long readTime) {
        NewsDbOperate.getInstance().insertOrUpdateData(id, readTime);
    }

    private static class LAZY_INSTANCE {
        static HomePageDbOperate homePageDbOperate = new HomePageDbOperate();
    }
}
