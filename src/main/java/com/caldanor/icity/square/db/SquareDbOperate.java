/*
 * Stores and trims a per-user, per-city history of recently used app ids in the table
 * "table_app_history". A lazily created singleton gives access to the database helper inherited
 * from ICityDbOperate. appHistoryQuery returns an Observable that runs its query on the io
 * scheduler only when subscribed. appHistoryDelete runs synchronously on the caller's thread. Both
 * methods select rows by the current user's city code and by the "custId" preference, which reads
 * as -1 when unset.
 */
package com.caldanor.icity.square.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.ICityDbOperate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SquareDbOperate extends ICityDbOperate {

    /**
     * The holder-class idiom creates the instance the first time LAZY_INSTANCE is loaded, and the
     * JVM's class initialisation makes that creation happen once across threads.
     */
    public static SquareDbOperate getInstance() {
        return LAZY_INSTANCE.iCityDbOperate;
    }
    private static class LAZY_INSTANCE {
        public static SquareDbOperate iCityDbOperate = new SquareDbOperate();
    }

    /**
     * 查询数据库读取最近使用APP的应用id。
     */
    public Observable<List<Integer>> appHistoryQuery(){
        // City code and customer id are captured when the method is called, not when the
        // Observable is subscribed, so a late subscription still queries with these values.
        String cityCode = BaseApplication.getUserInfo().getCityCode();
        int custid = BaseApplication.getmSpHelper().readIntPreference("custId",-1);
        return Observable.create(new ObservableOnSubscribe<List<Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Integer>> emitter) throws Exception {
                SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
                // Rows are ordered newest first by createTime, so the first id in the emitted list
                // is the most recently used app.
                Cursor cursor = db.query("table_app_history", new String[]{"appid"},
                        "cityCode" + " =  ? and "+"custid" + " = ?",
                        new String[]{cityCode,custid+""}, null, null,
                        "createTime" + " desc");
                List idList =  new ArrayList<Integer>();
                if(cursor.moveToFirst()){//避免越界
                    do {
                        String appid = cursor.getInt(cursor.getColumnIndex("appid"))+"";
                        idList.add(Integer.parseInt(appid));
                    }while (cursor.moveToNext());
                }
                // The list is emitted even when no row matches, so subscribers get an empty list
                // rather than no value, followed by completion.
                emitter.onNext(idList);
                cursor.close();
                db.close();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除数据库中最旧的几个，只保留最近的6个。
     */
    public void appHistoryDelete(int currentHaveCount){
        String cityCode = BaseApplication.getUserInfo().getCityCode();
        int custid = BaseApplication.getmSpHelper().readIntPreference("custId",-1);
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // Number of oldest rows to drop so that six remain; for example, currentHaveCount 9 gives
        // 3.
        int count = currentHaveCount-6;//超出6个限制
        // The subquery picks the oldest createTime values of this user and city, in ascending
        // order and limited to count; the outer statement deletes rows whose createTime is among
        // them.
        db.execSQL("DELETE FROM "+"table_app_history"+" WHERE "
                + "createTime" + " IN (" +
                "SELECT "+"createTime"+" FROM "+
                "table_app_history"+" WHERE "+"cityCode"+" = ?"
                + " AND "+"custid" + " = ?"+
                " ORDER BY "+"createTime"+" LIMIT ? )",
                new Object[]{cityCode, custid, count});
        db.close();
    }
}
