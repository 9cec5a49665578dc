/*
 * Stores a user's messages in one SQLite table and reads them back, on top of BaseDatabase, which
 * supplies mDBManager, mTableName, getDatabase and closeDatabase. The subclass answers the base
 * class's questions about database name, version, table names and the create statement, which is
 * built through mDBManager's chained builder with msg_id declared unique. findAllData reads every
 * row on the calling thread, highest msg_id first. insertOrUpdate writes a list on a new
 * background thread inside one transaction, using REPLACE so that a row with an existing msg_id is
 * overwritten. One instance is kept for the process.
 */
package cn.talraro.mokaokuaiji.user.message.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.talraro.mokaokuaiji.base.dao.BaseDatabase;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageDB extends BaseDatabase {
    private final String TAG = getClass().getSimpleName() + ":";
    /**
     * Process-wide instance created lazily by init; the second null check inside the class lock
     * lets concurrent first callers create only one.
     */
    private static MessageDB sMessageDB = null;
    private final String UID = "uid";
    private final String MSG_ID = "msg_id";
    private final String CONTENT = "content";
    private final String DATELINE = "dateline";
    private final String ISREAD = "isRead";

    private MessageDB(Context context, String tableName) {
        super(context, tableName);
    }

    /**
     * Returns the shared instance, creating it on the first call; once it exists, the context and
     * table name passed to later calls are not used.
     */
    public static MessageDB init(Context context, String tableName) {
        if (sMessageDB == null) {
            synchronized (MessageDB.class) {
                if (sMessageDB == null) {
                    sMessageDB = new MessageDB(context, tableName);
                }
            }
        }
        return sMessageDB;
    }

    @Override
    public String getDatabaseName() {
        return "database_user_messages";
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public String[] getTablesName() {
        // One entry, in step with the single create statement returned by getSqlsString.
        String[] tablesName = new String[1];
        tablesName[0] = "table_user_messages";
        return tablesName;
    }

    @Override
    public String[] getSqlsString() {
        // All five columns are text, so isRead and dateline are stored and read back as strings;
        // the unique constraint on msg_id is what lets the REPLACE in insertOrUpdate overwrite a
        // row instead of adding a duplicate.
        String sqlString = mDBManager
                .addPrimaryKey()
                .addText(UID)// 用户名
                .addText(MSG_ID)// 消息id
                .addText(CONTENT)// 消息内容
                .addText(DATELINE)// 消息时间
                .addText(ISREAD)// 是否已读
                .addUnique(new String[]{MSG_ID})// 该值唯一，冲突则替换
                .getSql();

        String[] strings = new String[1];
        strings[0] = sqlString;
        return strings;
    }

    /**
     * 查询所有的数据
     *
     * @return 本地的消息数据
     */
    public List<MessageBean> findAllData() {
        List<MessageBean> localDataInfos = new ArrayList<>();

        // Sorted by msg_id descending, and because the column is text the ids compare as strings,
        // so for example "9" comes before "10".
        Cursor cursor = mDBManager.mQueryAll(mTableName, MSG_ID + " desc");
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndex(UID));
            String msg_id = cursor.getString(cursor.getColumnIndex(MSG_ID));
            String content = cursor.getString(cursor.getColumnIndex(CONTENT));
            String dateline = cursor.getString(cursor.getColumnIndex(DATELINE));
            String isRead = cursor.getString(cursor.getColumnIndex(ISREAD));

            MessageBean messageBean = new MessageBean(msg_id, content, uid, dateline, isRead);

            localDataInfos.add(messageBean);
        }

        // The database is closed once every row has been copied into a bean, and the beans are all
        // the caller keeps.
        closeDatabase();
        return localDataInfos;
    }

    /**
     * 添加或更新指定的数据到数据库
     *
     * @param beanList 待保存的数据
     */
    public void insertOrUpdate(final List<MessageBean> beanList) {
        // The write runs on a fresh thread, so this method returns before the rows are stored, and
        // a findAllData called right after may not see them; failures are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SQLiteDatabase db = getDatabase();
                SQLiteStatement sqLiteStatement = null;
                try {
                    // REPLACE removes the existing row with the same msg_id and inserts the new
                    // one, which is how an update happens here.
                    String sql = "replace into " + mTableName + "(" +
                            UID + "," +
                            MSG_ID + "," +
                            CONTENT + "," +
                            DATELINE + "," +
                            ISREAD
                            + ") values(?, ?, ?, ?, ?)";
                    // Compiled once and rebound for each bean, so the loop reuses one prepared
                    // statement.
                    sqLiteStatement = db.compileStatement(sql);

                    // One transaction covers the whole list, so all rows commit together.
                    // bindString rejects null, so a bean with any null field throws,
                    // setTransactionSuccessful is skipped, and endTransaction rolls back every row
                    // of the batch.
                    db.beginTransaction();
                    for (MessageBean bean : beanList) {
                        sqLiteStatement.bindString(1, bean.getUid());
                        sqLiteStatement.bindString(2, bean.getId());
                        sqLiteStatement.bindString(3, bean.getContent());
                        sqLiteStatement.bindString(4, bean.getDateline());
                        sqLiteStatement.bindString(5, bean.getIsRead());
                        sqLiteStatement.executeInsert();
                        sqLiteStatement.clearBindings();
                    }
                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG + "insertOrUpdate():" + e.toString());
                } finally {
                    if (sqLiteStatement != null) {
                        try {
                            sqLiteStatement.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG + "insertOrUpdate():" + e.toString());
                        }
                    }
                    if (null != db)
                        try {
                            if (db.isOpen()) {
                                // endTransaction commits only if setTransactionSuccessful was
                                // reached; the connection is then closed.
                                db.endTransaction();
                                db.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG + "insertOrUpdate():" + e.toString());
                        }
                }
            }
        }).start();
    }

    /**
     * 添加或更新指定的数据到数据库
     *
     * @param bean 待保存的数据
     */
    public void insertOrUpdate(MessageBean bean) {
        // Wraps the single bean so it goes through the same background, transactional path.
        List<MessageBean> messageBeanList = new ArrayList<>();
        messageBeanList.add(bean);
        insertOrUpdate(messageBeanList);
    }
}
