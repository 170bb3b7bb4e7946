/*
 * Opens the app's SQLite database at schema version 8. A fresh install gets every table at once
 * from onCreate, and an older database is moved forward one version at a time by onUpgrade. The
 * public constants supply the table and column names for all SQL built here, so changing a value
 * renames that table or column everywhere it is used here. onCreate and the chain of versionXtoY
 * steps must end at the same layout: a new table or column needs both a line in onCreate and a new
 * step reached from onUpgrade, with the version number raised.
 */
package com.caldanor.icity.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库打开帮助类
 *
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "BaseDbHelper";

    public static final String DB_NAME = "icity.db";

    //table name
    public static final String TABLE_NEWS = "table_news";

    /**
     * Rows pair a news id with its read time. The id column has no unique constraint, so the same
     * news item can be stored more than once.
     */
    public static final String TABLE_ISREAD_NEWS = "table_isread_news";

    public static final String TABLE_SEARCH_HISTORY = "table_search_history";

    /**
     * Key/value cache table. BaseDbOperate.createTable builds more tables with this same column
     * set under other names.
     */
    public static final String CORE_DATA_CACHE = "core_data_cache";

    //应用历史记录表
    public static final String TABLE_APP_HISTORY = "table_app_history";

    //v4.0.0的应用历史记录表
    public static final String TABLE_APP_HISTORY_V4_0_0 = "table_app_history_v4_0_0";

    //应用下载信息表
    public static final String TABLE_APK_DOWNLOAD_INFO = "table_apk_download_info";
    //apk下载信息
    public static final String APK_URL = "url";
    public static final String APK_FILE_PATH = "filePath";
    public static final String APK_FILE_SIZE = "size";
    public static final String APK_FILE_DOWNLOAD_LOCATION = "downloadLocation";

    //主页天气缓存表
    public static final String TABLE_WEATHER_CACHE = "table_weather_cache";

    //轮播图缓存表
    public static final String TABLE_ROTATION_NEWS_CACHE = "table_rotation_news_cache";

    //缓存内容字段
    public static final String HOME_CACHE = "cache";

    //db table key
    public static final String ID = "id";
    /**
     * This column appears in the news table, both app history tables, and the weather and rotation
     * caches.
     */
    public static final String CITY_CODE = "cityCode";
    public static final String TYPE = "type";
    /**
     * The column is named pageNew, so SQL and cursor lookups must use this value, not the
     * constant's name.
     */
    public static final String PAGE_VIEW = "pageNew";
    public static final String IS_TOP = "isTop";
    public static final String TITLE = "title";
    public static final String READ_TIME = "readTime";
    public static final String CREATE_TIME = "createTime";
    public static final String SOURCE = "source";
    public static final String SEARCH_CONTENT = "searchContent";
    public static final String IMAGE_URL = "imgUrl";
    public static final String CACHE_KEY = "cacheKey";
    public static final String VALUE = "value";

    //新的表字段
    public static final String UPDATETIME = "updateTime";
    public static final String OAUTH = "oauth";
    public static final String CUSTID = "custid";
    public static final String APPID = "appid";
    //应用详情json信息
    public static final String APP_INFO = "app_info";

    public BaseDbHelper(Context context) {
        // 8 is the schema version. On the first getWritableDatabase or getReadableDatabase call,
        // SQLiteOpenHelper calls onCreate when no database file exists, and onUpgrade when the
        // stored version is lower than 8.
        super(context, DB_NAME, null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table gets its own autoincrement _id. The column named by ID is an ordinary value
        // with no key or unique constraint.
        String sql_news = "CREATE TABLE " + TABLE_NEWS + " ( "
                + "_id integer primary key autoincrement , "
                + CITY_CODE + " TEXT , "
                + TYPE + " TEXT , "
                + ID + " INTEGER , "
                + PAGE_VIEW + " INTEGER , "
                + IS_TOP + " INTEGER , "
                + TITLE + " TEXT , "
                + CREATE_TIME + " INTEGER , "
                + SOURCE + " TEXT , "
                + IMAGE_URL + " TEXT "
                + ") ";
        db.execSQL(sql_news);

        String sql_isread_news = "CREATE TABLE " + TABLE_ISREAD_NEWS + " ( "
                + "_id integer primary key autoincrement , "
                + ID + " INTEGER , "
                + READ_TIME + " INTEGER "
                + ")";
        db.execSQL(sql_isread_news);

        String sql_search_history = "CREATE TABLE " + TABLE_SEARCH_HISTORY + " ( "
                + "_id integer primary key autoincrement , "
                + CREATE_TIME + " INTEGER ,"
                + TYPE + " TEXT , "
                + SEARCH_CONTENT + " TEXT "
                + ")";
        db.execSQL(sql_search_history);

        // These are the same three columns that version1to2 followed by version2to3 leave behind,
        // so fresh and upgraded databases match.
        String sql_core_data_cache = "CREATE TABLE " + CORE_DATA_CACHE + " ( "
                + "_id integer primary key autoincrement , "
                + CACHE_KEY + " TEXT , "
                + VALUE + " TEXT , "
                + UPDATETIME + " TEXT "
                + ")";
        db.execSQL(sql_core_data_cache);

        String sql_app_history = "CREATE TABLE " + TABLE_APP_HISTORY + " ( "
                + "_id integer primary key autoincrement , "
                + CREATE_TIME + " INTEGER ,"
                + CITY_CODE + " TEXT , "
                + CUSTID + " INTEGER , "
                + APPID + " INTEGER "
                + ")";
        db.execSQL(sql_app_history);


        String sql_weather_cache = "CREATE TABLE " + TABLE_WEATHER_CACHE + " ( "
                + "_id integer primary key autoincrement , "
                + CITY_CODE + " TEXT , "
                + HOME_CACHE + " TEXT "
                + ")";
        db.execSQL(sql_weather_cache );


        String sql_rotation_news_cache = "CREATE TABLE " + TABLE_ROTATION_NEWS_CACHE + " ( "
                + "_id integer primary key autoincrement , "
                + CITY_CODE + " TEXT , "
                + HOME_CACHE + " TEXT "
                + ")";
        db.execSQL(sql_rotation_news_cache );

        // Here id is TEXT, while the news tables store id as INTEGER.
        String sql_app_download_info = "CREATE TABLE " + TABLE_APK_DOWNLOAD_INFO + "( "
                + "_id integer primary key autoincrement ,"
                + ID +  " TEXT ,"
                + APK_URL + " TEXT ,"
                + APK_FILE_PATH +" TEXT ,"
                + APK_FILE_SIZE + " INTEGER ,"
                + APK_FILE_DOWNLOAD_LOCATION + " INTEGER "
                + ")";

        // No table_app_history_v4_0_0 is created here because version7to8 drops it, so a version 8
        // database never holds it.
        db.execSQL(sql_app_download_info);
    }

    /**
     * SQLiteOpenHelper runs this inside one transaction. If any step throws, none of the steps are
     * kept and the stored version stays at oldVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 当升级时执行升级sql
        int version = oldVersion;
        // version is the schema the database is at before each pass: the switch runs the step that
        // leaves that version, then version++ moves on. For oldVersion 5 and newVersion 8, the
        // passes run version5to6, version6to7 and version7to8, and the loop stops when version
        // reaches 8.
        while (version < newVersion) {
            switch (version) {
                case 1:
                    version1to2(db);
                    break;
                case 2:
                    version2to3(db);
                    break;
                case 3:
                    version3to4(db);
                    break;
                case 4:
                    version4to5(db);
                    break;
                case 5:
                    version5to6(db);
                    break;
                case 6:
                    version6to7(db);
                    break;
                case 7:
                    version7to8(db);
                    break;

                // Any version without a step advances with no SQL.
                default:
                    break;
            }
            version++;
        }
    }

    /**
     * 数据库版本1升级到2，增加核心数据缓存表
     * @param db
     */
    private void version1to2(SQLiteDatabase db) {
        // This creates the cache table without updateTime; version2to3 adds that column, so this
        // step must run first. IF NOT EXISTS leaves an already existing table untouched.
        String sql_create = "CREATE TABLE IF NOT EXISTS " + BaseDbHelper.CORE_DATA_CACHE + " ( "
                + "_id integer primary key autoincrement , "
                + CACHE_KEY + " TEXT , "
                + VALUE + " TEXT "
                + ")";
        db.execSQL(sql_create);
    }

    private void version2to3(SQLiteDatabase db) {
        // Existing rows get NULL in the new updateTime column.
        String sql_create = "ALTER TABLE " + BaseDbHelper.CORE_DATA_CACHE + " ADD COLUMN "
                + UPDATETIME + " TEXT ";
        db.execSQL(sql_create);
    }

    private void version3to4(SQLiteDatabase db) {
        // This must stay identical to the app history table in onCreate, because a fresh install
        // skips this step.
        String sql_app_history = "CREATE TABLE " + TABLE_APP_HISTORY + " ( "
                + "_id integer primary key autoincrement , "
                + CREATE_TIME + " INTEGER ,"
                + CITY_CODE + " TEXT , "
                + CUSTID + " INTEGER , "
                + APPID + " INTEGER "
                + ")";
        db.execSQL(sql_app_history);

    }

    private void version4to5(SQLiteDatabase db) {
        // Both caches hold one TEXT blob per row next to its city code, and they match their
        // onCreate versions.
        String sql_weather_cache = "CREATE TABLE " + TABLE_WEATHER_CACHE + " ( "
                + "_id integer primary key autoincrement , "
                + CITY_CODE + " TEXT , "
                + HOME_CACHE + " TEXT "
                + ")";
        db.execSQL(sql_weather_cache );


        String sql_rotation_news_cache = "CREATE TABLE " + TABLE_ROTATION_NEWS_CACHE + " ( "
                + "_id integer primary key autoincrement , "
                + CITY_CODE + " TEXT , "
                + HOME_CACHE + " TEXT "
                + ")";
        db.execSQL(sql_rotation_news_cache );
    }

    private void version5to6(SQLiteDatabase db) {
        // Like app history, but the app detail is stored as a TEXT blob in app_info instead of an
        // appid column. version7to8 drops this table again.
        String sql_app_history = "CREATE TABLE " + TABLE_APP_HISTORY_V4_0_0 + " ( "
                + "_id integer primary key autoincrement , "
                + CREATE_TIME + " INTEGER ,"
                + CITY_CODE + " TEXT , "
                + CUSTID + " INTEGER , "
                + APP_INFO + " TEXT "
                + ")";
        db.execSQL(sql_app_history);
    }

    private void version6to7(SQLiteDatabase db) {
        String sql_app_download_info = "CREATE TABLE " + TABLE_APK_DOWNLOAD_INFO + "( "
                + "_id integer primary key autoincrement ,"
                + ID +  " TEXT ,"
                + APK_URL + " TEXT ,"
                + APK_FILE_PATH +" TEXT ,"
                + APK_FILE_SIZE + " INTEGER ,"
                + APK_FILE_DOWNLOAD_LOCATION + " INTEGER "
                + ")";

        db.execSQL(sql_app_download_info);
    }

    private void version7to8(SQLiteDatabase db) {
        // Drops the table and all its rows; table_app_history itself is left untouched.
        String sql_drop = "DROP TABLE " + TABLE_APP_HISTORY_V4_0_0;
        db.execSQL(sql_drop);
    }
}
