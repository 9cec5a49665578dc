/*
 * Wraps one private SharedPreferences file behind a singleton. put picks the typed setter from the
 * runtime type of the value. get picks the typed getter from the type of the default, so a key
 * should always be read with a default of the type it was written with.
 */
package cn.talraro.mokaokuaiji.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.talraro.mokaokuaiji.base.app.App;

/**
 * SharedPreferences工具：按值的类型存取 String、Boolean、Integer、Long
 */
public class SpHelper {

    private static final String SP_NAME = "mokaokuaiji";

    private static final SpHelper INSTANCE = new SpHelper();

    private SpHelper() {
    }

    public static SpHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getSp() {
        return App.CONTEXT.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any type other than Boolean, Integer and Long is stored as its toString text; put("f", 1.5f)
     * stores the string "1.5".
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value goes to putString as null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The type of defaultValue picks how the stored value is read.
     */
    public Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Boolean) {
            // A typed getter throws ClassCastException when the stored value has another type;
            // after put("n", 5), get("n", 0L) throws.
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Float and Double defaults fall through to getString, which matches how put stores them;
        // a null default returns null for a missing key.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
