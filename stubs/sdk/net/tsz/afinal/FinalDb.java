package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the afinal library's bean database over SQLite: one table per bean class, named
 * after the class, keyed by its {@link Id} field (or a field named "id"), with a column per
 * String, int, long, boolean or double field (static and transient fields left out). Values go in
 * as bind arguments; a where clause given to {@link #findAllByWhere} is used as written.
 */
public class FinalDb {
    private static final String TAG = "FinalDb";
    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<Class<?>> checkedTables = new HashSet<>();

    private FinalDb(Context context, String dbName, boolean debug, int version, final DbUpdateListener listener) {
        this.debug = debug;
        db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no listener an upgrade leaves every table as it was, unlike afinal, which
                // drops all tables when no DbUpdateListener is given.
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static FinalDb create(Context context, String dbName, boolean debug, int version, DbUpdateListener listener) {
        return new FinalDb(context, dbName, debug, version, listener);
    }

    public void save(Object entity) {
        checkTable(entity.getClass());
        db.insert(table(entity.getClass()), null, values(entity));
    }

    /** Updates the row with the entity's id. */
    public void update(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field id = idField(clazz);
        db.update(table(clazz), values(entity), id.getName() + " = ?", new String[]{String.valueOf(get(id, entity))});
    }

    public void delete(Object entity) {
        deleteById(entity.getClass(), get(idField(entity.getClass()), entity));
    }

    public void deleteById(Class<?> clazz, Object id) {
        checkTable(clazz);
        db.delete(table(clazz), idField(clazz).getName() + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll(Class<?> clazz) {
        checkTable(clazz);
        db.delete(table(clazz), null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    /**
     * @return the row with that id, or null
     */
    public <T> T findById(Object id, Class<T> clazz) {
        List<T> list = query(clazz, idField(clazz).getName() + " = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args) {
        checkTable(clazz);
        List<Field> fields = columns(clazz);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table(clazz), null, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) field.set(entity, cursor.getString(index));
                    else if (type == int.class) field.setInt(entity, cursor.getInt(index));
                    else if (type == long.class) field.setLong(entity, cursor.getLong(index));
                    else if (type == boolean.class) field.setBoolean(entity, cursor.getInt(index) != 0);
                    else field.setDouble(entity, cursor.getDouble(index));
                }
                result.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(clazz.getName() + " needs a public no-arg constructor", e);
        }
        return result;
    }

    private void checkTable(Class<?> clazz) {
        if (checkedTables.contains(clazz)) {
            return;
        }
        Field id = idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
        for (Field field : columns(clazz)) {
            Class<?> type = field.getType();
            sql.append(field.getName()).append(type == String.class ? " TEXT" : type == double.class ? " REAL" : " INTEGER");
            if (field.equals(id)) {
                // Every id becomes a plain PRIMARY KEY, and save inserts the id value as given,
                // unlike afinal, where an int or long id is INTEGER PRIMARY KEY AUTOINCREMENT,
                // left out of the insert and filled in by the database; here a second bean saved
                // with id 0 fails to insert.
                sql.append(" PRIMARY KEY");
            }
            sql.append(", ");
        }
        sql.setLength(sql.length() - 2);
        sql.append(")");
        if (debug) {
            Log.d(TAG, sql.toString());
        }
        db.execSQL(sql.toString());
        checkedTables.add(clazz);
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                int modifiers = field.getModifiers();
                // Only String and the four listed primitive types become columns, so boxed
                // (Integer, Long...), float and Date fields are skipped, unlike afinal, which
                // stores those too.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || (type != String.class && type != int.class && type != long.class
                        && type != boolean.class && type != double.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        Field named = null;
        for (Field field : columns(clazz)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            // Only a field named id is taken as the fallback key, unlike afinal, which also
            // accepts _id.
            if (field.getName().equals("id")) {
                named = field;
            }
        }
        if (named == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @Id or id field");
        }
        return named;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = get(field, entity);
            if (value == null) values.putNull(field.getName());
            else if (value instanceof String) values.put(field.getName(), (String) value);
            else if (value instanceof Integer) values.put(field.getName(), (Integer) value);
            else if (value instanceof Long) values.put(field.getName(), (Long) value);
            else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
            else values.put(field.getName(), (Double) value);
        }
        return values;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
