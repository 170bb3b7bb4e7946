/*
 * Holds one app-wide instance that owns the database helper and creates cache-style tables on
 * demand. initDb must run before createTable, because until then the helper field is null.
 */
package com.caldanor.icity.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * sqlite管理类
 *
 */
public class BaseDbOperate {

    private static final String TAG = "BaseDbOperate";
    private static final BaseDbOperate mICityDbOperate = new BaseDbOperate();
    private BaseDbHelper mICityDbHelper;

    public static BaseDbOperate getInstance(){
        return mICityDbOperate;
    }

    public void initDb(Context context){
        mICityDbHelper = new BaseDbHelper(context);
    }

    public void createTable(String tableName){
        // getWritableDatabase opens the database, running onCreate or onUpgrade first if needed;
        // the handle is closed again before returning.
        SQLiteDatabase writableDatabase = mICityDbHelper.getWritableDatabase();
        // Every table made here has the same layout as core_data_cache. The name is placed straight
        // into the SQL.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ( "
                + "_id integer primary key autoincrement , "
                + BaseDbHelper.CACHE_KEY + " TEXT , "
                + BaseDbHelper.VALUE + " TEXT , "
                + BaseDbHelper.UPDATETIME + " TEXT "
                + ")";
        writableDatabase.execSQL(sql);
        writableDatabase.close();

    }


}
