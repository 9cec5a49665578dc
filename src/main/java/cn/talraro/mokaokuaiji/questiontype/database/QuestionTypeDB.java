/*
 * Stores catalog entries per class and model in a single SQLite table, using a process-wide
 * singleton created by init. Writes go through a background thread that replaces rows inside one
 * transaction. Reads scan the whole table and filter by model id in Java. Rows are unique on the
 * list id, course id and model id triple, and that makes "replace into" act as an upsert.
 */
package cn.talraro.mokaokuaiji.questiontype.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.talraro.mokaokuaiji.base.dao.BaseDatabase;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeDB extends BaseDatabase {
    /**
     * Shared by all callers after the first init call.
     */
    private static QuestionTypeDB sInstance = null;
    private final String TAG = getClass().getSimpleName() + ":";

    private final String QUE_ID = "que_list_id";
    private final String QUE_TITLE = "que_title";
    private final String QUE_COURSE_ID = "que_course_id";
    private final String QUE_MODEL_ID = "que_model_id";
    private final String QUE_DO_COUNTS = "que_do_counts";
    private final String QUE_RIGHT_COUNTS = "que_right_counts";
    private final String QUE_PERCENT = "que_percent";
    private final String QUE_IS_OVER = "que_is_over";

    private QuestionTypeDB(Context context, String tableName) {
        super(context, tableName);
    }

    /**
     * Only the first call's context and tableName are used; later calls return the same instance
     * even with a different tableName.
     */
    public static QuestionTypeDB init(Context context, String tableName) {
        if (sInstance == null) {
            synchronized (QuestionTypeDB.class) {
                if (sInstance == null) {
                    sInstance = new QuestionTypeDB(context, tableName);
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getDatabaseName() {
        return "database_question_type";
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public String[] getTablesName() {
        return new String[]{"table_question_type_catalog"};
    }

    @Override
    public String[] getSqlsString() {
        // The unique constraint on (list id, course id, model id) is what lets "replace into"
        // overwrite an existing row instead of adding a duplicate.
        String sql = mDBManager
                .addPrimaryKey()
                .addText(QUE_ID)
                .addText(QUE_TITLE)
                .addText(QUE_COURSE_ID)
                .addText(QUE_MODEL_ID)
                .addInteger(QUE_DO_COUNTS)
                .addInteger(QUE_RIGHT_COUNTS)
                .addFloat(QUE_PERCENT)
                .addInteger(QUE_IS_OVER)
                .addUnique(new String[]{QUE_ID, QUE_COURSE_ID, QUE_MODEL_ID})
                .getSql();
        return new String[]{sql};
    }

    /**
     * 获取对应研习模式的目录
     */
    public List<QueTypeCatalogBean> findCatalogItemData(String modelId) {
        List<QueTypeCatalogBean> localDataInfos = new ArrayList<>();
        // Rows are ordered by the text list id, so "10" sorts before "2". Every row is read and
        // the model filter is applied below.
        Cursor cursor = mDBManager.mQueryAll(mTableName, QUE_ID + " asc");
        while (cursor.moveToNext()) {
            String que_model_id = cursor.getString(cursor.getColumnIndex(QUE_MODEL_ID));
            // TextUtils.equals treats two nulls as equal, so a null modelId matches rows whose
            // model id is null.
            if (TextUtils.equals(modelId, que_model_id)) {
                String que_id = cursor.getString(cursor.getColumnIndex(QUE_ID));
                String que_title = cursor.getString(cursor.getColumnIndex(QUE_TITLE));
                String que_course_id = cursor.getString(cursor.getColumnIndex(QUE_COURSE_ID));
                int que_do_counts = cursor.getInt(cursor.getColumnIndex(QUE_DO_COUNTS));
                int que_right_counts = cursor.getInt(cursor.getColumnIndex(QUE_RIGHT_COUNTS));
                // Read as float and widened to double by the constructor.
                float que_percent = cursor.getFloat(cursor.getColumnIndex(QUE_PERCENT));
                int que_is_over = cursor.getInt(cursor.getColumnIndex(QUE_IS_OVER));
                QueTypeCatalogBean catalogBean = new QueTypeCatalogBean(que_id, que_title, que_course_id,
                        que_model_id, que_do_counts, que_right_counts, que_percent, que_is_over);
                localDataInfos.add(catalogBean);
            }
        }
        // Called after the loop, so the method returns a fully built list from a closed database.
        closeDatabase();
        return localDataInfos;
    }

    /**
     * Returns at once; the write runs on a new thread, so a read made right after this call may
     * not see the new rows yet.
     */
    public void insertOrUpdateCatalogItemData(final List<QueTypeCatalogBean> beanList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getDatabase();
                SQLiteStatement sqLiteStatement = null;
                try {
                    String sql = "replace into " + mTableName + "("
                            + QUE_ID + "," + QUE_TITLE + "," + QUE_COURSE_ID + ","
                            + QUE_MODEL_ID + "," + QUE_DO_COUNTS + ","
                            + QUE_RIGHT_COUNTS + "," + QUE_PERCENT + "," + QUE_IS_OVER
                            + ") values(?, ?, ?, ?, ?, ?, ?, ?)";
                    // One compiled statement is reused for every bean, with its bindings cleared
                    // after each row.
                    sqLiteStatement = db.compileStatement(sql);
                    // If any row fails, setTransactionSuccessful is never reached, and
                    // endTransaction rolls back the whole batch.
                    db.beginTransaction();
                    for (QueTypeCatalogBean bean : beanList) {
                        // bindString throws IllegalArgumentException for a null value, so a bean
                        // with any null string field aborts and rolls back the batch.
                        sqLiteStatement.bindString(1, bean.getId());
                        sqLiteStatement.bindString(2, bean.getTitle());
                        sqLiteStatement.bindString(3, bean.getClassId());
                        sqLiteStatement.bindString(4, bean.getModelId());
                        sqLiteStatement.bindLong(5, bean.getDocounts());
                        sqLiteStatement.bindLong(6, bean.getRightcounts());
                        sqLiteStatement.bindDouble(7, bean.getPercent());
                        sqLiteStatement.bindLong(8, bean.getIsover());

                        sqLiteStatement.executeInsert();
                        sqLiteStatement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG + "insertOrUpdate():" + e.toString());
                } finally {
                    try {
                        if (sqLiteStatement != null) {
                            sqLiteStatement.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(TAG + "insertOrUpdate():" + e.toString());
                    }

                    try {
                        if (db != null && db.isOpen()) {
                            // Commits when marked successful and rolls back otherwise; the
                            // database is then closed by this thread.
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
     * Wraps a single bean in a list and reuses the batch path, so it is also asynchronous.
     */
    public void insertOrUpdateCatalogItemData(QueTypeCatalogBean bean) {
        List<QueTypeCatalogBean> queTypeListItemBeanList = new ArrayList<>(1);
        queTypeListItemBeanList.add(bean);
        insertOrUpdateCatalogItemData(queTypeListItemBeanList);
    }
}
