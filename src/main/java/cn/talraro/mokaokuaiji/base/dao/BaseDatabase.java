/*
 * Abstract base for one-table access: the constructor feeds the subclass's database name, version,
 * table names and create strings to a new DBManager, and each method forwards to it with the
 * stored table name.
 */
package cn.talraro.mokaokuaiji.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.talraro.mokaokuaiji.base.util.LogUtil;

/**
 * 基础数据库工具类
 */

public abstract class BaseDatabase {

    public DBManager mDBManager;
    public String mTableName;
    private final String TAG = getClass().getSimpleName() + ":";

    public BaseDatabase(Context context, String tableName) {
        mDBManager = new DBManager(context);
        // These abstract getters run inside the base constructor, before subclass fields are
        // initialised, so implementations must not read those fields.
        mDBManager.create(getDatabaseName(), getDatabaseVersion(), getTablesName(), getSqlsString());
        mTableName = tableName;
    }

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract String[] getTablesName();

    public abstract String[] getSqlsString();

    public long addData(ContentValues cv, String nullColumnHack) {
        long code = mDBManager.mInsert(mTableName, nullColumnHack, cv);
        LogUtil.i(TAG + "addData:增加了一条数据。");
        return code;

    }

    public int delData(String whereClause, String whereArg) {
        // The single argument becomes a one-element array, so whereClause should hold exactly one
        // ? placeholder.
        int code = mDBManager.mDelete(mTableName, whereClause, new String[]{whereArg});
        LogUtil.i(TAG + "delData:删除了一条数据。");
        return code;
    }

    public void delTable() {
        mDBManager.mDeleteTable(mTableName);
    }

    public boolean isEmptyTable() {
        int size = mDBManager.getDataNum(mTableName);
        // getDataNum yields 0 on failure, so a missing table also reads as empty.
        return size <= 0;
    }

    public boolean hasThisData(String columnName, String arg)  {
        return mDBManager.hasThisData(mTableName, columnName, arg);
    }

    public int modifyData(ContentValues cv, String whereClause) {
        int code = mDBManager.mUpdate(mTableName, cv, whereClause);
        LogUtil.i(TAG + "modifyData: 修改了一条数据。");
        return code;
    }

    /**
     * The returned database stays open for the caller until closeDatabase or any data call closes
     * it.
     */
    public SQLiteDatabase getDatabase() {
        return mDBManager.getDatabase();
    }

    public void closeDatabase() {
        mDBManager.closeAll();
    }
}
