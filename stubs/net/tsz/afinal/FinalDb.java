// Stand-in for afinal's FinalDb (not served): only the members this app calls.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small object store over SQLite. A bean class is one table, named after the class (dots become
 * underscores); each of its non-static, non-transient fields of a plain type (String, numbers,
 * boolean, char) is a TEXT column; the field named "id" is the key. Values always go in as
 * parameters; reads fill a new instance (no-arg constructor) by reflection.
 */
public class FinalDb {

    public static final String DB_NAME = "afinal.db";
    private static final String ID = "id";

    private static FinalDb sInstance;

    private final SQLiteDatabase mDb;
    private final Set<Class<?>> mCheckedTables = new HashSet<Class<?>>();

    private FinalDb(Context context) {
        mDb = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * The app's one FinalDb, over the database file afinal.db.
     */
    public static synchronized FinalDb create(Context context) {
        if (sInstance == null) {
            sInstance = new FinalDb(context);
        }
        return sInstance;
    }

    public synchronized void save(Object entity) {
        checkTable(entity.getClass());
        // An int or long id is inserted as it stands, where afinal leaves such an id out so SQLite
        // assigns one; so two saves whose int id is 0 both write "0", and the second throws on the
        // key.
        mDb.insertOrThrow(quote(tableName(entity.getClass())), null, toValues(entity));
    }

    /**
     * Writes every column of the row whose id is the entity's id.
     */
    public synchronized void update(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Object id = getValue(idField(clazz), entity);
        if (id == null) {
            return;
        }
        mDb.update(quote(tableName(clazz)), toValues(entity), quote(ID) + "=?", new String[]{String.valueOf(id)});
    }

    public synchronized void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        Object id = getValue(idField(clazz), entity);
        if (id != null) {
            deleteById(clazz, id);
        }
    }

    public synchronized void deleteById(Class<?> clazz, Object id) {
        checkTable(clazz);
        mDb.delete(quote(tableName(clazz)), quote(ID) + "=?", new String[]{String.valueOf(id)});
    }

    public synchronized void deleteAll(Class<?> clazz) {
        checkTable(clazz);
        mDb.delete(quote(tableName(clazz)), null, null);
    }

    /**
     * The row whose id is String.valueOf(id), or null.
     */
    public synchronized <T> T findById(Object id, Class<T> clazz) {
        checkTable(clazz);
        List<T> found = query(clazz, quote(ID) + "=?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized <T> List<T> findAll(Class<T> clazz) {
        checkTable(clazz);
        return query(clazz, null, null);
    }

    private <T> List<T> query(Class<T> clazz, String selection, String[] selectionArgs) {
        List<T> result = new ArrayList<T>();
        List<Field> fields = columns(clazz);
        Cursor cursor = mDb.query(quote(tableName(clazz)), null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(field, entity, cursor.getString(index));
                    }
                }
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void checkTable(Class<?> clazz) {
        if (mCheckedTables.contains(clazz)) {
            return;
        }
        idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(clazz))).append(" (");
        boolean first = true;
        for (Field field : columns(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            // Every column, the id too, is TEXT; afinal makes an int or long id INTEGER PRIMARY
            // KEY AUTOINCREMENT.
            sql.append(quote(field.getName())).append(" TEXT");
            if (ID.equals(field.getName())) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(")");
        mDb.execSQL(sql.toString());
        mCheckedTables.add(clazz);
    }

    private static String tableName(Class<?> clazz) {
        // No @Table annotation is read here, unlike afinal, which takes the table name from it
        // when present.
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = getValue(field, entity);
            if (value == null) {
                values.putNull(quote(field.getName()));
            } else {
                values.put(quote(field.getName()), String.valueOf(value));
            }
        }
        return values;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (ID.equals(field.getName())) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no field named \"id\"");
    }

    /**
     * The class's columns: its own and its superclasses' stored fields.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !isPlainType(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Date fields are not columns here, while afinal also stores java.util.Date and java.sql.Date
     * fields.
     */
    private static boolean isPlainType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Double.class || type == Float.class
                || type == Boolean.class || type == Character.class;
    }

    private static Object getValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setValue(Field field, Object entity, String text) {
        Class<?> type = field.getType();
        Object value;
        try {
            if (type == String.class) {
                value = text;
            } else if (type == int.class || type == Integer.class) {
                value = Integer.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                value = Long.valueOf(text);
            } else if (type == short.class || type == Short.class) {
                value = Short.valueOf(text);
            } else if (type == byte.class || type == Byte.class) {
                value = Byte.valueOf(text);
            } else if (type == double.class || type == Double.class) {
                value = Double.valueOf(text);
            } else if (type == float.class || type == Float.class) {
                value = Float.valueOf(text);
            } else if (type == boolean.class || type == Boolean.class) {
                value = Boolean.valueOf(text);
            } else if (type == char.class || type == Character.class) {
                if (text.isEmpty()) {
                    return;
                }
                value = text.charAt(0);
            } else {
                return;
            }
            field.set(entity, value);
        } catch (NumberFormatException e) {
            // a value the field's type cannot hold stays at the field's default
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }
}
