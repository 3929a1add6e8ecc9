// Stand-in for the LitePal ORM (org.litepal.android:core): maps a model class to its table and columns.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Tables {

    private static final Set<Class<?>> created = new HashSet<>();
    private static SQLiteDatabase createdIn;

    /** The database, with the table of the model class made on its first use. */
    static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != createdIn) {
            created.clear();
            createdIn = db;
        }
        if (!created.contains(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(f.getName()).append(" TEXT");
            }
            db.execSQL(sql.append(')').toString());
            created.add(modelClass);
        }
        return db;
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The model class's own fields (the app's models hold String fields only). */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    /** Column values of a model object; with onlySet, only the fields that are not null. */
    static ContentValues values(Object model, boolean onlySet) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                String v = (String) f.get(model);
                if (v != null) {
                    cv.put(f.getName(), v);
                } else if (!onlySet) {
                    cv.putNull(f.getName());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    /** Model objects built from the rows of a cursor, which it closes. */
    static <T> List<T> read(Class<T> modelClass, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            List<Field> fields = columns(modelClass);
            int idColumn = cursor.getColumnIndexOrThrow("id");
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    f.set(model, cursor.getString(cursor.getColumnIndexOrThrow(f.getName())));
                }
                ((DataSupport) model).baseObjId = cursor.getLong(idColumn);
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    static String[] args(String[] conditions) {
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
