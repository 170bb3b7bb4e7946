/*
 * Wraps the app's SQLite database for local storage: search history per type, app-use history per
 * customer and city, and key/value cache tables whose names callers pass in, some with an oauth
 * flag column. A singleton held by LAZY_INSTANCE is set up through initDb, which builds the shared
 * helper that each data method opens a writable database from. Every data method opens, uses and
 * closes the database within its own call. Caller-supplied table names pass through
 * quoteIdentifier before entering SQL. Methods returning an Observable read only when subscribed,
 * on the RxJava io scheduler, then emit one result and complete.
 */
package com.caldanor.icity.ib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.db.BaseDbOperate;
import com.caldanor.icity.base.util.LogProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *         desc: 数据库工具类
 * </pre>
 */

public class ICityDbOperate extends BaseDbOperate {

    private static final String TAG = "ICityDbOperate";

    /**
     * Static and assigned only in initDb, so a data method called before initDb has run fails with
     * a NullPointerException here.
     */
    public static IcityDbHelper mICityDbHelper;

    /**
     * The holder class is loaded on first access, and Java class initialization creates the
     * instance exactly once, even across threads.
     */
    public static ICityDbOperate getInstance() {
        return ICityDbOperate.LAZY_INSTANCE.iCityDbOperate;
    }

    @Override
    public void initDb(Context context) {
        // Base setup runs first; calling initDb again replaces the shared helper with one built on
        // the new context.
        super.initDb(context);
        LogProxy.d(TAG, "数据库初始化");
        mICityDbHelper = new IcityDbHelper(context);
    }

    public static class LAZY_INSTANCE {
        public static ICityDbOperate iCityDbOperate = new ICityDbOperate();
    }

    /**
     * Doubles each embedded double quote and wraps the whole name in double quotes so SQLite reads
     * it as one identifier, e.g. my"tab becomes "my""tab".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Deleting the matching row before inserting keeps one row per type and text, so repeating a
     * search moves it to the newest createTime instead of adding a duplicate.
     */
    public synchronized void insertData(long time, String type, String searchContent) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        db.delete("table_search_history", "type = ? and searchContent = ? ", new String[]{type, searchContent});
        ContentValues cv = new ContentValues();
        cv.put("createTime", time);
        cv.put("type", type);
        cv.put("searchContent", searchContent);
        db.insert("table_search_history", null, cv);
        db.close();
    }

    public synchronized void deleteData(String type) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        db.delete("table_search_history", "type =  ?", new String[]{type});
        db.close();
    }


    /**
     * Nothing is read until subscription; the subscriber then gets the type's texts newest first
     * as one list, empty if there are none.
     */
    public Observable<List<String>> searchHistoryQuery(String type) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                // Uses the same monitor as the synchronized insertData and deleteData, so this
                // read never interleaves with their delete-then-insert.
                synchronized (ICityDbOperate.this) {
                SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
                Cursor cursor = db.query("table_search_history", new String[]{"searchContent"}, "type =  ?", new String[]{type}, null, null, "createTime desc");
                List<String> wordResults = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        wordResults.add(cursor.getString(cursor.getColumnIndex("searchContent")));
                    } while (cursor.moveToNext());
                }
                // The list is emitted before cleanup; an exception thrown in subscribe reaches the
                // subscriber as onError through Observable.create.
                emitter.onNext(wordResults);
                cursor.close();
                db.close();
                emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Acts as an upsert by deleting every row with the key and then inserting one, so afterwards
     * the key has exactly one row written here.
     */
    public void coreInsertOrUpdateData(String tableName,String cachekey, String value, String date) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        db.delete(quoteIdentifier(tableName), "cacheKey = ?", new String[]{cachekey});
        ContentValues cv = new ContentValues();
        cv.put("cacheKey", cachekey);
        cv.put("value", value);
        cv.put("updateTime", date);
        db.insert(quoteIdentifier(tableName), null, cv);
        db.close();
    }

    public void coreDeleteData(String tableName, String cachekey) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // Matches the same rows as cacheKey = ?, since the equality comparison is symmetric.
        db.delete(quoteIdentifier(tableName), "? = cacheKey", new String[]{cachekey});
        db.close();
    }

    /**
     * Returns the named column from the first row with the key, or an empty string when no row
     * matches.
     */
    public String coreQuery(String tableName, String cachekey, String column) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        Cursor cursor = db.query(quoteIdentifier(tableName), new String[]{column}, "cacheKey =  ?", new String[]{cachekey}, null, null, null);
        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(column));
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Walks sqlite_master in name order and empties, without dropping, each table whose name
     * starts with core; all other tables keep their rows.
     */
    public void cleanCoreData() {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select name from sqlite_master where type='table' order by name", null);
        while (cursor.moveToNext()) {
            //获取第一列的值,第一列的索引从0开始
            String tableName = cursor.getString(0);
            if(tableName.startsWith("core")) {
                String sql = "delete from "+quoteIdentifier(tableName);
                db.execSQL(sql);
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Emits the whole table as one JSONObject mapping cacheKey to value; if two rows share a key,
     * JSONObject.put makes the later row read replace the earlier entry.
     */
    public Observable<JSONObject> quareAllByName(final String tabName) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
                Cursor cursor = db.query(quoteIdentifier(tabName), new String[]{"cacheKey", "value"}, null, null, null, null, null);
                JSONObject list = new JSONObject();
                if (cursor.moveToFirst()) {
                    do {
                        list.put(cursor.getString(cursor.getColumnIndex("cacheKey")),cursor.getString(cursor.getColumnIndex("value")));
                    } while (cursor.moveToNext());
                }
                emitter.onNext(list);
                cursor.close();
                db.close();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Keeps one row per appid, custid and cityCode with the latest time, because the old row for
     * that combination is deleted before the insert.
     */
    public void AppHistoryInsert(int appid) {
        String citycode = BaseApplication.getUserInfo().getCityCode();
        int custid = BaseApplication.getmSpHelper().readIntPreference("custId", -1);
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // The int ids become strings for the selection arguments, e.g. appid 12 and custid -1
        // become "12" and "-1".
        db.delete("table_app_history", "appid = ? and custid = ? and cityCode = ?", new String[]{appid + "", custid + "", citycode});
        ContentValues cv = new ContentValues();
        cv.put("createTime", System.currentTimeMillis());
        cv.put("cityCode", citycode);
        cv.put("custid", custid);
        cv.put("appid", appid);
        db.insert("table_app_history", null, cv);
        db.close();
    }

    /**
     * Removes the table and its rows; with no IF EXISTS, execSQL throws an SQLException when the
     * table is absent.
     */
    public void dropTable(String tableName) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        db.execSQL("drop table " + quoteIdentifier(tableName));
        db.close();
    }

    /**
     * Removes all rows but keeps the table definition, unlike dropTable.
     */
    public void deleteTable(String tableName) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        db.execSQL("delete from " + quoteIdentifier(tableName));
        db.close();
    }

    /**
     * IF NOT EXISTS makes repeat calls no-ops and leaves an existing table's columns as they are.
     */
    public void createOauthTable(String tableName) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quoteIdentifier(tableName)
                + " ( _id integer primary key autoincrement , cacheKey TEXT , value TEXT , " +
                "updateTime TEXT , oauth TEXT )");
        db.close();
    }

    /**
     * Unlike coreInsertOrUpdateData, nothing is deleted first, so two calls with one key leave two
     * rows unless delByCacheKey runs in between.
     */
    public void coreInsertOrUpdateOauthData(String tableName, String cachekey, String value,
                                            String date, String oauth) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("cacheKey", cachekey);
        cv.put("value", value);
        cv.put("updateTime", date);
        cv.put("oauth", oauth);
        db.insert(quoteIdentifier(tableName), null, cv);
        db.close();
    }

    /**
     * Changes only the oauth column of rows with the key; when none match, no row is added.
     */
    public void updateOauthData(String tableName, String cachekey, String oauth) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("oauth", oauth);
        db.update(quoteIdentifier(tableName), values,"cacheKey=?", new String[]{cachekey});
        db.close();
    }

    /**
     * Returns "0" when no row has the key or the stored oauth is null or empty, otherwise the
     * stored text, e.g. "1".
     */
    public String isOauth(String tableName, String cachekey) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        Cursor cursor = db.query(quoteIdentifier(tableName), new String[]{"oauth"},"cacheKey=?",
                new String[]{cachekey}, null, null, null);
        cursor.moveToFirst();
        // The count is checked after moveToFirst, so an empty result returns before any column is
        // read.
        if(cursor.getCount()<1){
            cursor.close();
            db.close();
            return "0";
        }
        String oauth = cursor.getString(cursor.getColumnIndex("oauth"));
        cursor.close();
        db.close();
        if(TextUtils.isEmpty(oauth)){
            return "0";
        }else{
            return oauth;
        }

    }

    public void delByCacheKey(String tableName, String cachekey) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        db.delete(quoteIdentifier(tableName), "cacheKey =?", new String[]{cachekey});
        db.close();
    }

    /**
     * Emits one JSONArray holding an object for each row whose oauth is "1".
     */
    public Observable<JSONArray> quareAllOauth(final String tabName) {
        return Observable.create(new ObservableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(ObservableEmitter<JSONArray> emitter) throws Exception {
                SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
                Cursor cursor = db.query(quoteIdentifier(tabName), new String[]{"cacheKey", "value",
                                "updateTime"}, "oauth=?",
                        new String[]{"1"}, null, null, null);
                JSONArray list = new JSONArray();
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jsonObject = new JSONObject();
                        // Each object maps the row's cacheKey to its value and adds updateTime,
                        // e.g. key k, value v and time t give {"k":"v","updateTime":"t"}.
                        jsonObject.put(cursor.getString(cursor.getColumnIndex("cacheKey")),cursor.getString(cursor.getColumnIndex("value")));
                        jsonObject.put("updateTime", cursor.getString(cursor.getColumnIndex(
                                "updateTime")));
                        list.put(jsonObject);
                    } while (cursor.moveToNext());
                }
                emitter.onNext(list);
                cursor.close();
                db.close();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

}
