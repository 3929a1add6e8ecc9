// Stand-in for the LitePal ORM (org.litepal.android:core): base class of the models, saved in one SQLite table per class.
package org.litepal.crud;

import java.util.List;

public class DataSupport {

    /** The row id of an object read from the database. */
    long baseObjId;

    /** Inserts the object as a new row. */
    public boolean save() {
        return Tables.database(getClass()).insert(Tables.table(getClass()), null, Tables.values(this, false)) != -1;
    }

    /** Runs save() on a worker thread; the listener hears the result on the main thread. */
    public SaveExecutor saveAsync() {
        return new SaveExecutor(this);
    }

    /** Writes the fields that are not null to the row with this id; returns the rows changed. */
    public int update(long id) {
        return Tables.database(getClass()).update(Tables.table(getClass()), Tables.values(this, true), "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Updates the rows matching the conditions as update() does; saves the object when none match. */
    public boolean saveOrUpdate(String... conditions) {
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

    /** conditions[0] is the WHERE clause with ? marks; the rest are its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Tables.database(modelClass).delete(Tables.table(modelClass), conditions[0], Tables.args(conditions));
    }
}
