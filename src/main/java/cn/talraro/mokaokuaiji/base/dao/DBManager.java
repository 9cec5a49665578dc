/*
 * Wraps an Android SQLite helper for one database: fluent add methods collect column definitions,
 * getSql turns them into a parenthesised column list, create builds the helper once, and the
 * remaining methods insert, delete, update, drop, clear, count and look up rows through the
 * writable database. The database, cursor and helper live in fields shared by all calls. Each
 * write, count and lookup method calls closeAll afterwards, while mQuery, mQueryAll and
 * getDatabase leave everything open for the caller. create must run before any data method,
 * because they all use the helper it builds.
 */
package cn.talraro.mokaokuaiji.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.talraro.mokaokuaiji.base.util.LogUtil;

/**
 * 数据库操作
 */

public class DBManager {


    private SQLiteDatabase mSQLiteDatabase;
    private SQLiteOpenHelper mSQLiteOpenHelper;
    private Context mContext;
    /**
     * Accumulates column definitions from the add methods, each ending in a comma; getSql consumes
     * it and replaces it with an empty buffer.
     */
    private StringBuffer mSqlBuffer;
    /**
     * Holds the cursor of the most recent query; closeAll closes it, so a cursor returned by
     * mQuery or mQueryAll is closed by the next method that calls closeAll.
     */
    private Cursor mCursor;
    private final String TAG = getClass().getSimpleName() + ":";
    /**
     * Only getSql sets this to true and nothing resets it; once set, create accepts an empty
     * sqlString array.
     */
    private boolean isSqlSuccessed = false; // create sql语句的构建是否成功

    public DBManager(Context context) {
        this.mContext = context;
        mSqlBuffer = new StringBuffer();
    }

    /**
     * @param databaseName 数据库名字
     * @param version      版本号
     * @param tableName    单表名
     * @param sqlString    sql语句
     */
    public void create(String databaseName, int version, String tableName, String sqlString) {
        create(databaseName, version, new String[]{tableName}, new String[]{sqlString});
    }

    /**
     * @param databaseName
     * @param version
     * @param tableName    多表名
     * @param sqlString    多表的sql语句 <br/>
     */
    public void create(String databaseName, int version, String[] tableName, String[] sqlString) {
        /*
        创建表必须用sql语句手动输入 或者从之前的（mSqlBuffers）构建结果获取sql语句
        */
        if (!isSqlSuccessed && sqlString.length <= 0) {
            // Stops only when getSql has never built a list and the array is empty; a non-empty
            // array always proceeds.
            LogUtil.e(TAG + "Sql语句不合法:" + sqlString.toString());
            return;
        }
        // 检查sql串语句是否合法，例如（“sql语句”）括号起来的字符串 //
        for (String string : sqlString) {
            // A string failing the parenthesis check is logged, but the loop and the creation of
            // the helper continue.
            if (!isLegalSql(string)) {
                LogUtil.e(TAG + "Sql语句不合法:" + sqlString.toString());
            }
        }
        // 创建数据库 //
        if (mSQLiteOpenHelper == null) {

            // The helper is built only on the first call; later calls with other names, versions
            // or statements keep the first helper.
            mSQLiteOpenHelper = new SqliteHelper(mContext, databaseName, version, tableName, sqlString);
        }
        return;
    }

    /**
     * @param string sql语句
     * @return true：正确格式，false：不正确
     */
    private boolean isLegalSql(String string) {
        // sql语句是否是正确的只与一对括号有关联 //

        if (string != null && string.length() > 1) {
            // Only the first and last characters are checked: "(a text)" passes, "a text" fails,
            // and a lone "(" already fails the length test above.
            if ("(".equals(string.charAt(0) + "") && ")".equals(string.charAt(string.length() - 1) + "")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置主键id - _id integer primary key autoincrement
     *
     * @return
     */
    public DBManager addPrimaryKey() {
        // Start of a chain such as addPrimaryKey().addText("name").addInteger("age").getSql();
        // each add appends its definition plus a trailing comma.
        mSqlBuffer.append("_id" + " integer primary key autoincrement,");
        return this;
    }

    /**
     * @param name 列名
     * @return 列名为：key, 类型为：text
     */
    public DBManager addText(String name) {
        mSqlBuffer.append(name + " text,");
        return this;
    }

    /**
     * @param name 列名
     * @return 列名为：key, 类型为：blob
     */
    public DBManager addBlob(String name) {
        mSqlBuffer.append(name + " blob,");
        return this;
    }

    /**
     * @param name 列名
     * @return 列名为：key, 类型为：float
     */
    public DBManager addFloat(String name) {
        mSqlBuffer.append(name + " float,");
        return this;
    }

    /**
     * @param name 列名
     * @return 列名为：key, 类型为：integer
     */
    public DBManager addInteger(String name) {
        mSqlBuffer.append(name + " integer,");
        return this;
    }

    /**
     * @return 不要用或者请检查是否合法，后果自负。
     */
    public String getSql() {
        // An empty buffer returns null and leaves both the buffer and isSqlSuccessed unchanged.
        String sql = null;
        // 检查一下buffer里是不是存在数据，否则不能构建sql语句 //
        if (mSqlBuffer.length() > 0) {

            // Example: addPrimaryKey().addText("name") leaves "_id integer primary key
            // autoincrement,name text,"; dropping the trailing comma and wrapping gives "(_id
            // integer primary key autoincrement,name text)".
            sql = mSqlBuffer.toString();
            // 去掉最后一个","
            sql = sql.substring(0, sql.length() - 1);
            // 加一对() sql
            sql = "(" + sql + ")";
            LogUtil.i(TAG + "getSql():" + sql);
            mSqlBuffer = new StringBuffer(); // 清空一下，防止重用
            isSqlSuccessed = true;
        }
        return sql;
    }

    /**
     * @param name 多个列名字符串
     * @return 添加约束：唯一性。name1,name2,name3,... 列的值组成的字符串不能重复。
     */
    public DBManager addUnique(String[] name) {
        // unique(a,b,c)
        mSqlBuffer.append("UNIQUE(");
        // Example: {"a","b"} appends "UNIQUE(a,b)", then the trailing comma that every entry
        // carries, so getSql strips it the same way as for columns.
        for (int i = 0; i < name.length; i++) {
            mSqlBuffer.append(name[i]);
            if (i != name.length - 1) {
                mSqlBuffer.append(",");
            } else {
                mSqlBuffer.append(")");
            }
        }
        mSqlBuffer.append(",");
        return this;
    }


    /**
     * 执行一条sql语句，<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param sql
     */
    public void mExecSQL(String sql) {
        try {
            // getWritableDatabase reopens the database after an earlier closeAll, which is why
            // every method fetches it again instead of reusing the field.
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            mSQLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mExecSQL():" + e.toString());
        }
        // Runs after both success and a caught failure, and also closes any cursor left by an
        // earlier query.
        closeAll();
    }

    /**
     * 向某个表格插入一条数据，<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param tableName
     * @param nullColumnHack
     * @param cv
     * @return
     */
    public long mInsert(String tableName, String nullColumnHack, ContentValues cv) {
        // SQLite's insert also returns -1 when the row is rejected, so callers see the same value
        // for a rejected row and a caught exception.
        long code = -1;
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            code = mSQLiteDatabase.insert(tableName, nullColumnHack, cv);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mInsert():" + e.toString());
        }
        closeAll();
        return code;
    }

    /**
     * 删除数据，<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param tableName
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int mDelete(String tableName, String whereClause, String[] whereArgs) {
        // Stays 0 on failure, which callers cannot tell apart from zero matching rows.
        int code = 0;
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            code = mSQLiteDatabase.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mDelete():" + e.toString());
        }
        closeAll();
        return code;

    }

    /**
     * 更新数据，<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param tableName
     * @param cv
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int mUpdate(String tableName, ContentValues cv, String whereClause, String[] whereArgs) {
        int code = 0;
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            code = mSQLiteDatabase.update(tableName, cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mUpdate():" + e.toString());
        }
        closeAll();
        return code;

    }

    /**
     * 更新数据，where不带arg参数，<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param tableName
     * @param cv
     * @param whereClause
     * @return
     */
    public int mUpdate(String tableName, ContentValues cv, String whereClause) {
        int code = 0;
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            // With no bind arguments, whereClause must carry its values inline; a null whereClause
            // updates every row.
            code = mSQLiteDatabase.update(tableName, cv, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mUpdate():" + e.toString());
        }
        closeAll();
        return code;

    }

    /**
     * 查询数据，<br/>
     *
     * @param tableName
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return
     */
    public Cursor mQuery(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Nothing is closed here: the caller reads the cursor and then calls closeAll, which also
        // closes the helper and the database.
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            mCursor = mSQLiteDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mQuery():" + e.toString());
            // thrown on, so the caller never reads a cursor of an earlier call
            throw e;
        }
        return mCursor;
    }

    /**
     * 查询数据，把当前表全部数据显示出来<br/>
     *
     * @param tableName
     * @param orderBy
     * @return eg: boolean moveToNext();从这里开始循环 int getColumnIndex(String columnName);列索引 Long
     * getLong(int columnIndex);选择列，需注意类型匹配 void close();关闭资源
     */
    public Cursor mQueryAll(String tableName, String orderBy) {
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            // All columns and rows sorted by orderBy; a null orderBy leaves the order to SQLite.
            mCursor = mSQLiteDatabase.query(tableName, null, null, null, null, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mQueryAll():" + e.toString());
            throw e;
        }

        return mCursor;
    }

    /**
     * 删除某个表,在数据库中<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param tableName
     */
    public void mDropTable(String tableName) {
        try {

            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            // The table name is concatenated into the statement rather than bound, so it must be a
            // plain identifier.
            mSQLiteDatabase.execSQL("drop table if exists " + tableName);
            LogUtil.i(TAG + "已删除" + tableName + "表");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mDropTable():" + e.toString());
        }
        closeAll();
    }

    /**
     * 清空数据表，保留结构<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param tableName
     */
    public void mDeleteTable(String tableName) {
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            // Removes every row but keeps the table definition, unlike mDropTable.
            mSQLiteDatabase.execSQL("delete from " + tableName + "");
            LogUtil.i(TAG + "已清空" + tableName + "表");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "mDeleteTable():" + e.toString());
        }
        closeAll();
    }

    /**
     * 判断某个表在数据库中是否存在。
     *
     * @param tableName 表名
     * @return true-存在，false-不存在
     */
    public boolean isTableExist(String tableName) {
        boolean result = false;
        // A null name returns early without touching the database or closing anything.
        if (tableName == null) {
            return false;
        }

        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            // The name is trimmed before binding, so " users " matches a table named users.
            mCursor = mSQLiteDatabase.rawQuery(sql, new String[]{tableName.trim()});
            // count(*) always yields one row; the table exists when that value is above 0.
            if (mCursor.moveToNext()) {
                int count = mCursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a helper that create never built, is logged as a missing
            // table and yields false.
            LogUtil.e(TAG + "isTableExist():" + tableName + "表不存在");
        }
        closeAll();
        return result;
    }

    /**
     * 获取这个表有多少数据，<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param tableName
     * @return
     */
    public int getDataNum(String tableName) {
        int num = 0;
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            // Counts by loading every row and reading getCount; a failed query leaves num at 0.
            mCursor = mSQLiteDatabase.query(tableName, null, null, null, null, null, null);
            num = mCursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "getDataNum():" + e.toString());
        }
        closeAll();
        return num;
    }

    /**
     * 通过“用户写的代表一列的字符串”，判断这个表是否有这行数据，<br/>
     * 例如：在“test”表中，判断某一条测试数据是否存在<br/>
     * 无论是否执行成功，都会close掉所有数据库资源
     *
     * @param tableName   表的名字
     * @param columnName  列的名字
     * @param value      待检查的数据
     * @return
     */
    public boolean hasThisData(String tableName, String columnName, String value) {
        boolean code = false;
        try {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            mCursor = mSQLiteDatabase.query(tableName, null, null, null, null, null, null);
            // 全部扫描，比较
            String columnValue;            // 用户指定字段名获取的数据
            // Linear scan over all rows that compares the column as a string and stops at the
            // first equal value.
            while (mCursor.moveToNext()) {
                // 取出该列的值
                columnValue = mCursor.getString(mCursor.getColumnIndex(columnName));
                // A null value throws here, which is caught and returns false; a row whose column
                // is null never matches.
                if (value.equals(columnValue)) {
                    code = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "hasThisData():" + e.toString());
        }
        closeAll();
        return code;
    }

    /**
     * sql数据库
     */
    public SQLiteDatabase getDatabase() {
        try {
            // On failure the field keeps whatever database object it held before, which may be
            // null or already closed.
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "hasThisData():" + e.toString());
        }
        return mSQLiteDatabase;
    }

    /**
     * 无论上面的操作是否成功，都要调用本函数，释放数据库资源
     */
    public void closeAll() {
        try {
            // Order matters: the cursor first, then the helper, then the database object if it is
            // still open.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            if (mSQLiteOpenHelper != null) {
                // Closing the helper also closes the database it opened, so the next method must
                // fetch a fresh one through getWritableDatabase or getReadableDatabase.
                mSQLiteOpenHelper.close();

            }
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
                mSQLiteDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG + "closeAll():" + e.toString());
        }
    }

}
