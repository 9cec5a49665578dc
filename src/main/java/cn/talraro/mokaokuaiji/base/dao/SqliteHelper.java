/*
 * Creates tables from two parallel arrays, table names and column-definition suffixes, paired by
 * index, so sqls must be at least as long as tableNames. An upgrade re-runs the same creation, so
 * a version bump only adds missing tables and never changes or drops existing ones.
 */
package cn.talraro.mokaokuaiji.base.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建表：每个表名对应一条 "(列定义...)" 形式的sql语句，由 DBManager 构建
 */
public class SqliteHelper extends SQLiteOpenHelper {

    private final String[] mTableNames;
    private final String[] mSqls;

    public SqliteHelper(Context context, String databaseName, int version, String[] tableNames, String[] sqls) {
        super(context, databaseName, null, version);
        mTableNames = tableNames;
        mSqls = sqls;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < mTableNames.length; i++) {
            // Example: the name "record" with "(id integer primary key, title text)" runs create
            // table if not exists record(id integer primary key, title text); the "if not exists"
            // makes re-running harmless.
            db.execSQL("create table if not exists " + mTableNames[i] + mSqls[i]);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只补建缺少的表，已有数据保留
        onCreate(db);
    }
}
