// Stand-in for the LitePal ORM (org.litepal.android:core): base class of the models, saved in one SQLite table per class.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

public class DataSupport {

    /** The row id; 0 until the object is saved or when it was not read from the database. */
    long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object, or, once it is saved, writes all its fields to its row. */
    public boolean save() {
        try {
            SQLiteDatabase db = Tables.database(getClass());
            ContentValues values = Tables.values(this, false);
            if (isSaved()) {
                db.update(Tables.table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insertOrThrow(Tables.table(getClass()), null, values);
                baseObjId = id;
            }
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    /** Runs save() on a worker thread; the listener hears the result on the main thread. */
    public SaveExecutor saveAsync() {
        return new SaveExecutor(this);
    }

    /** Writes the fields that are not null/0/false to the row with this id; returns the rows changed. */
    public int update(long id) {
        ContentValues values = Tables.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return Tables.database(getClass()).update(Tables.table(getClass()), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Updates the rows matching the conditions as update() does; saves the object when none match. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends DataSupport> rows = where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        for (DataSupport row : rows) {
            update(row.baseObjId);
        }
        return true;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = Tables.read(modelClass, Tables.database(modelClass).query(Tables.table(modelClass),
                null, null, null, null, null, "id", "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = where("id = ?", String.valueOf(id)).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    /** conditions[0] is the WHERE clause with ? marks; the rest are its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String clause = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = clause == null ? null : Tables.args(conditions);
        return Tables.database(modelClass).delete(Tables.table(modelClass), clause, args);
    }
}
