/*
 * Stores news list items per city and type in SQLite, along with the ids and read times of
 * articles the user has opened. Both are reached through mICityDbHelper, inherited from
 * ICityDbOperate. Writes run on the caller's thread, while the two query methods return
 * Observables that open the database on the RxJava io scheduler when subscribed. Each method opens
 * its own database handle and closes it before returning. insertOrUpdateData and queryIsreadNews
 * both synchronize on the object from ICityDbOperate.getInstance(), so those two do not
 * interleave.
 */
package com.caldanor.icity.news.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.news.model.NewsListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewsDbOperate extends ICityDbOperate {

    /**
     * The instance lives in the LAZY_INSTANCE holder, which the JVM initializes only on first
     * access. The object is therefore created on the first call.
     */
    public static NewsDbOperate getInstance() {
        return LAZY_INSTANCE.iCityDbOperate;
    }

    @Override
    public void initDb(Context context) {
        super.initDb(context);
    }

    public void deleteData(String cityCode, String type) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // Removes every stored row whose cityCode and type both match; other types for the same
        // city stay.
        db.delete("table_news", "cityCode=? and type=?", new String[]{cityCode, type});
        db.close();
    }

    public void insertData(String cityCode, List<NewsListBean.ItemsEntity> items) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // The whole batch runs in one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of this call.
        db.beginTransaction();
        String sql = "insert into table_news ( cityCode,type,id,isTop,pageNew,source,createTime,title,imgUrl) values(?,?,?,?,?,?,?,?,?)";
        // The statement is compiled once and reused. insertEveryData rebinds all nine parameters
        // before each executeInsert, so no value carries over from the previous item.
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        try {
            for (NewsListBean.ItemsEntity item : items) {
                insertEveryData(sqLiteStatement, cityCode, item);
                sqLiteStatement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            sqLiteStatement.close();
            db.close();
        }
    }

    /**
     * Bind positions follow the column order in the insert SQL, with the page view count going
     * into pageNew. Android's bindString rejects null, so a null type, source, title or imgUrl
     * throws and rolls back the whole batch.
     */
    private void insertEveryData(SQLiteStatement sqLiteStatement, String cityCode, NewsListBean.ItemsEntity item) {
        sqLiteStatement.bindString(1, cityCode);
        sqLiteStatement.bindString(2, item.getType());
        sqLiteStatement.bindLong(3, item.getId());
        sqLiteStatement.bindLong(4, item.getIsTop());
        sqLiteStatement.bindLong(5, item.getPageView());
        sqLiteStatement.bindString(6, item.getSource());
        sqLiteStatement.bindLong(7, item.getCreateTime());
        sqLiteStatement.bindString(8, item.getTitle());
        sqLiteStatement.bindString(9, item.getImgUrl());
    }

    public Observable<List<NewsListBean.ItemsEntity>> query(final String cityCode, final String type) {
        return Observable.create(new ObservableOnSubscribe<List<NewsListBean.ItemsEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NewsListBean.ItemsEntity>> emitter) throws Exception {
                SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
                Cursor cursor = db.query("table_news", null, "cityCode=? and type=?", new String[]{cityCode, type}, null, null, null);
                List<NewsListBean.ItemsEntity> items = new ArrayList<>();
                // An empty result is signalled through onError instead of an empty list.
                // Subscribers receive an error when nothing is stored for that city and type.
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        int pageNew = cursor.getInt(cursor.getColumnIndex("pageNew"));
                        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                        int isTop = cursor.getInt(cursor.getColumnIndex("isTop"));
                        String source = cursor.getString(cursor.getColumnIndex("source"));
                        String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                        items.add(new NewsListBean.ItemsEntity(id, title, pageNew, createTime, isTop, source, imgUrl));


                    } while (cursor.moveToNext());
                    emitter.onNext(items);
                } else {
                    emitter.onError(new Throwable());
                }

                cursor.close();
                db.close();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public void insertOrUpdateData(int id, long readTime) {
        synchronized (ICityDbOperate.getInstance()) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // Deleting before inserting keeps one row per id written here. For example, marking id 42
        // at readTime 1000 replaces any earlier row for 42.
        db.delete("table_isread_news", "? = id", new String[]{id + ""});
        db.execSQL("INSERT INTO table_isread_news ( id,readTime ) VALUES ( " + id + " , " + readTime + " )");
        db.close();
        }
    }

    public Observable<ArrayList<Integer>> queryIsreadNews() {
        return Observable.create(new ObservableOnSubscribe<ArrayList<Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Integer>> emitter) throws Exception {
                synchronized (ICityDbOperate.getInstance()) {
                SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
                Cursor cursor = db.query("table_isread_news", null, null, null, null, null, null);
                ArrayList<Integer> items = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        items.add(id);
                    } while (cursor.moveToNext());
                }
                // Unlike query, an empty table emits an empty list rather than an error.
                emitter.onNext(items);
                cursor.close();
                db.close();
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除一周之前的已读数据
     */
    public void deleteData(long currentTime) {
        SQLiteDatabase db = mICityDbHelper.getWritableDatabase();
        // Compares in milliseconds: 604800000 is 7 × 24 × 3600 × 1000, one week. With currentTime
        // 1,000,000,000, a row read at 395,000,000 is 605,000,000 old and is removed; a row read
        // at 400,000,000 stays.
        db.delete("table_isread_news", "? - readTime >  604800000", new String[]{currentTime+""});
        db.close();
    }

    /**
     * Holder class whose static field creates the singleton the first time getInstance touches it.
     */
    private static class LAZY_INSTANCE {
        public static NewsDbOperate iCityDbOperate = new NewsDbOperate();
    }
}
