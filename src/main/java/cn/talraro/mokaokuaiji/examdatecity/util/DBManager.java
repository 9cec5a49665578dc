/*
 * Reads the city list from a SQLite file shipped in assets. copyDBFile must run before
 * getAllCities, which opens the copy in the app's database folder read-only and returns every row
 * as a CityBean ordered by pinyin.
 */
package cn.talraro.mokaokuaiji.examdatecity.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.talraro.mokaokuaiji.examdatecity.bean.CityBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The bundled city database: assets/city.db, table city(name, pinyin). It is copied once into
 * the app's database folder and read from there.
 */
public class DBManager {
    private static final String DB_NAME = "city.db";
    private static final String TABLE_NAME = "city";

    private Context mContext;

    public DBManager(Context context) {
        mContext = context;
    }

    /**
     * Copies the database from assets unless a copy is already there.
     */
    public void copyDBFile() throws IOException {
        File dbFile = mContext.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        // The database folder may not exist before any database has been opened, so it is created
        // before the copy is written.
        dbFile.getParentFile().mkdirs();
        // Both streams are closed even when a read or write throws; the IOException then reaches
        // the caller.
        try (InputStream is = mContext.getAssets().open(DB_NAME);
             OutputStream os = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream; writing only length bytes copies a short last
            // chunk exactly.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        }
    }

    /**
     * 所有城市，按拼音排序
     */
    public List<CityBean> getAllCities() {
        List<CityBean> cities = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The column order name, pinyin matches getString(0) and getString(1); ordering by pinyin
        // yields the letter runs CityNameItemDecoration groups on.
        Cursor cursor = db.query(TABLE_NAME, new String[]{"name", "pinyin"}, null, null, null, null, "pinyin");
        while (cursor.moveToNext()) {
            cities.add(new CityBean(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return cities;
    }
}
