/*
 * Records which news items have been read in table_isread_news and reads their ids back, using the
 * database helper inherited from ICityDbOperate. A write replaces any earlier row for the same id.
 * A read emits all ids as one list on the RxJava io scheduler. Both paths lock on the object
 * returned by ICityDbOperate.getInstance() and close the database when done, so the inherited
 * helper must be ready before either is called.
 */
package com.caldanor.icity.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.icity.ib.ICityDbOperate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SearchMoreDbOperate extends ICityDbOperate {
    public static SearchMoreDbOperate getInstance() {
        return SEARCH_LAZY.searchMoreDbOperate;
    }

    @Override
    public void initDb(Context context) {
        super.initDb(context);
    }

    /**
     * Deleting before inserting keeps one row per id for rows written here, holding the latest
     * readTime; if id 7 is recorded twice, only the second readTime remains.
     */
    public void insertOrUpdateData(int id, long readTime) {
        synchronized (ICityDbOperate.getInstance()) {
        SQLiteDatabase sqLiteDatabase = mICityDbHelper.getWritableDatabase();
        sqLiteDatabase.delete("table_isread_news", "? = id", new String[]{id + ""});
        String insertIsredNews = "INSERT INTO table_isread_news ( id,readTime ) VALUES ( " + id + " , " + readTime + " )";
        sqLiteDatabase.execSQL(insertIsredNews);
        sqLiteDatabase.close();
        }
    }

    /**
     * Nothing runs until subscription; the query then scans every row on an io thread and emits
     * every id in one list, which is empty when the table has no rows.
     */
    public Observable<ArrayList<Integer>> queryIsreadNews() {
        return Observable
                .create(new ObservableOnSubscribe<ArrayList<Integer>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<Integer>> emitter) throws Exception {
                        synchronized (ICityDbOperate.getInstance()) {
                        SQLiteDatabase sqLiteDatabase = mICityDbHelper.getWritableDatabase();
                        Cursor cursor = sqLiteDatabase.query("table_isread_news", null, null, null, null, null, null);
                        ArrayList<Integer> itemBeans = new ArrayList<>();
                        if (cursor.moveToFirst()) {
                            do {
                                int id = cursor.getInt(cursor.getColumnIndex("id"));
                                itemBeans.add(id);
                            } while (cursor.moveToNext());
                        }
                        emitter.onNext(itemBeans);
                        cursor.close();
                        sqLiteDatabase.close();
                        }
                        // Completion is signalled only after the cursor and database are closed
                        // and the lock is released.
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Holds the single instance, created when this nested class is first initialised, normally by
     * the first getInstance call.
     */
    public static class SEARCH_LAZY {
        static SearchMoreDbOperate searchMoreDbOperate = new SearchMoreDbOperate();
    }
}
