// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.litepal.tablemanager.callback.DatabaseListener;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/** Schema from assets/litepal.xml, reflection-based row mapping and the SQL behind LitePal's calls. */
public final class LitePalDb {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private static Context context;
    private static DatabaseListener listener;
    private static Helper helper;

    private LitePalDb() {
    }

    /** A new application context opens its own database. */
    public static synchronized void initialize(Context c) {
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (app != context && helper != null) {
            helper.close();
            helper = null;
        }
        context = app;
    }

    public static void registerDatabaseListener(DatabaseListener l) {
        listener = l;
    }

    /** Opens lazily; listener callbacks run after the open finishes, so they may use the database. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
            helper = readConfig();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean created = helper.created;
        int[] upgrade = helper.upgrade;
        helper.created = false;
        helper.upgrade = null;
        if (listener != null && created) listener.onCreate();
        if (listener != null && upgrade != null) listener.onUpgrade(upgrade[0], upgrade[1]);
        return db;
    }

    // ---- queries ----

    public static <T> List<T> query(Class<T> type, String[] conditions, String order, Integer limit, Integer offset) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table(type)).append(where(conditions));
        if (order != null && !order.trim().isEmpty()) sql.append(" ORDER BY ").append(order);
        if (limit != null || offset != null) sql.append(" LIMIT ").append(limit == null ? -1 : limit);
        if (offset != null) sql.append(" OFFSET ").append(offset);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery(sql.toString(), args(conditions))) {
            while (cursor.moveToNext()) list.add(read(cursor, type));
        }
        return list;
    }

    public static <T> T find(Class<T> type, long id) {
        List<T> list = query(type, new String[]{"id = ?", String.valueOf(id)}, null, 1, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> type, String[] conditions) {
        String sql = "SELECT COUNT(*) FROM " + table(type) + where(conditions);
        try (Cursor cursor = getDatabase().rawQuery(sql, args(conditions))) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T sum(Class<?> type, String column, Class<T> resultType, String[] conditions) {
        String sql = "SELECT SUM(" + column + ") FROM " + table(type) + where(conditions);
        try (Cursor cursor = getDatabase().rawQuery(sql, args(conditions))) {
            cursor.moveToFirst();
            Object value;
            if (resultType == int.class || resultType == Integer.class) value = cursor.getInt(0);
            else if (resultType == long.class || resultType == Long.class) value = cursor.getLong(0);
            else if (resultType == float.class || resultType == Float.class) value = cursor.getFloat(0);
            else if (resultType == double.class || resultType == Double.class) value = cursor.getDouble(0);
            else value = cursor.getString(0);
            return (T) value;
        }
    }

    public static Cursor findBySQL(String... sqlAndArgs) {
        if (sqlAndArgs == null || sqlAndArgs.length == 0) return null;
        return getDatabase().rawQuery(sqlAndArgs[0], args(sqlAndArgs));
    }

    // ---- writes ----

    public static boolean save(LitePalSupport model) {
        try {
            SQLiteDatabase db = getDatabase();
            String table = table(model.getClass());
            Field idField = idField(model.getClass());
            long id = idField == null ? 0 : ((Number) idField.get(model)).longValue();
            if (id > 0) {
                String[] idArg = {String.valueOf(id)};
                if (db.update(table, values(model, false), "id = ?", idArg) > 0) return true;
                return db.insertOrThrow(table, null, values(model, true)) != -1;
            }
            // A model with no field named id never gets its new id back, so every later save
            // inserts another row; LitePal keeps the id in LitePalSupport and updates the saved
            // row instead.
            long newId = db.insertOrThrow(table, null, values(model, false));
            if (idField != null) {
                if (idField.getType() == long.class || idField.getType() == Long.class) idField.set(model, newId);
                else idField.set(model, (int) newId);
            }
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed: " + model.getClass().getSimpleName(), e);
            return false;
        }
    }

    public static boolean saveAll(Collection<? extends LitePalSupport> models) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) {
                if (model != null && !model.save()) return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public static int delete(LitePalSupport model) {
        try {
            Field idField = idField(model.getClass());
            long id = idField == null ? 0 : ((Number) idField.get(model)).longValue();
            if (id <= 0) return 0;
            return getDatabase().delete(table(model.getClass()), "id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        return getDatabase().delete(table(type), condition(conditions), args(conditions));
    }

    public static int updateAll(LitePalSupport model, String... conditions) {
        try {
            Object blank = newInstance(model.getClass());
            ContentValues values = new ContentValues();
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (!field.getName().equals("id") && !Objects.equals(value, field.get(blank))) {
                    put(values, field.getName(), value);
                }
            }
            if (values.size() == 0) return 0;
            return getDatabase().update(table(model.getClass()), values, condition(conditions), args(conditions));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- mapping ----

    static String table(Class<?> type) {
        return type.getSimpleName();
    }

    private static String condition(String[] conditions) {
        boolean none = conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty();
        return none ? null : conditions[0];
    }

    private static String where(String[] conditions) {
        String condition = condition(conditions);
        return condition == null ? "" : " WHERE " + condition;
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> k = t; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    Column column = field.getAnnotation(Column.class);
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || (column != null && column.ignore()) || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    list.add(field);
                }
            }
            return list;
        });
    }

    private static Field idField(Class<?> type) {
        for (Field field : fields(type)) if (field.getName().equals("id")) return field;
        return null;
    }

    /**
     * Only numeric, boolean and String fields get a column type; fields() skips any other field,
     * so it is never stored, while LitePal also stores Date and byte[] fields and adds foreign-key
     * columns for fields that hold other models.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class) return "TEXT";
        return null;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No no-arg constructor for " + type.getName(), e);
        }
    }

    private static <T> T read(Cursor cursor, Class<T> type) {
        T object = newInstance(type);
        try {
            for (Field field : fields(type)) {
                int i = cursor.getColumnIndex(field.getName());
                if (i < 0 || cursor.isNull(i)) continue;
                Class<?> t = field.getType();
                Object value;
                if (t == int.class || t == Integer.class) value = cursor.getInt(i);
                else if (t == long.class || t == Long.class) value = cursor.getLong(i);
                else if (t == short.class || t == Short.class) value = cursor.getShort(i);
                else if (t == boolean.class || t == Boolean.class) value = cursor.getInt(i) != 0;
                else if (t == float.class || t == Float.class) value = cursor.getFloat(i);
                else if (t == double.class || t == Double.class) value = cursor.getDouble(i);
                else value = cursor.getString(i);
                field.set(object, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    private static ContentValues values(Object model, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            if (withId || !field.getName().equals("id")) put(values, field.getName(), field.get(model));
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) values.putNull(key);
        else if (value instanceof Boolean) values.put(key, (Boolean) value ? 1 : 0);
        else if (value instanceof Integer) values.put(key, (Integer) value);
        else if (value instanceof Long) values.put(key, (Long) value);
        else if (value instanceof Short) values.put(key, (Short) value);
        else if (value instanceof Float) values.put(key, (Float) value);
        else if (value instanceof Double) values.put(key, (Double) value);
        else values.put(key, value.toString());
    }

    // ---- schema ----

    private static String columnDef(Field field, boolean adding) {
        String name = field.getName();
        String type = sqlType(field.getType());
        if (name.equals("id")) return "id INTEGER PRIMARY KEY AUTOINCREMENT";
        StringBuilder def = new StringBuilder(name).append(' ').append(type);
        Column column = field.getAnnotation(Column.class);
        String dflt = column == null ? "" : column.defaultValue();
        if (column != null && !column.nullable() && (!adding || !dflt.isEmpty())) def.append(" NOT NULL");
        if (column != null && column.unique()) def.append(" UNIQUE");
        if (!dflt.isEmpty()) {
            if (type.equals("INTEGER") && dflt.equalsIgnoreCase("true")) dflt = "1";
            else if (type.equals("INTEGER") && dflt.equalsIgnoreCase("false")) dflt = "0";
            else if (type.equals("TEXT") || !NUMBER.matcher(dflt).matches()) dflt = "'" + dflt.replace("'", "''") + "'";
            def.append(" DEFAULT ").append(dflt);
        }
        return def.toString();
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
        boolean hasId = false;
        List<String> defs = new ArrayList<>();
        for (Field field : fields(type)) {
            hasId |= field.getName().equals("id");
            defs.add(columnDef(field, false));
        }
        if (!hasId) defs.add(0, "id INTEGER PRIMARY KEY AUTOINCREMENT");
        db.execSQL(sql.append(String.join(", ", defs)).append(')').toString());
    }

    private static void addMissingColumns(SQLiteDatabase db, Class<?> type) {
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table(type) + ")", null)) {
            while (cursor.moveToNext()) existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
        }
        if (existing.isEmpty()) {
            createTable(db, type);
            return;
        }
        for (Field field : fields(type)) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table(type) + " ADD COLUMN " + columnDef(field, true));
            }
        }
    }

    private static Helper readConfig() {
        String name = "litepal.db";
        String storage = "internal";
        int version = 1;
        List<Class<?>> models = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String tag = parser.getName();
                if (tag.equals("dbname")) name = parser.getAttributeValue(null, "value");
                else if (tag.equals("storage")) storage = parser.getAttributeValue(null, "value").trim();
                else if (tag.equals("version")) version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                else if (tag.equals("mapping")) models.add(Class.forName(parser.getAttributeValue(null, "class").trim()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read assets/litepal.xml", e);
        }
        if (!name.endsWith(".db")) name += ".db";
        // "external": the app's external files, folder "databases", as LitePal keeps it.
        if (storage.equalsIgnoreCase("external")) name = new java.io.File(context.getExternalFilesDir("databases"), name).getPath();
        return new Helper(context, name, version, models);
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final List<Class<?>> models;
        boolean created;
        int[] upgrade;

        Helper(Context context, String name, int version, List<Class<?>> models) {
            super(context, name, null, version);
            this.models = models;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> model : models) createTable(db, model);
            created = true;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version bump here only creates missing tables and adds columns for new fields;
            // LitePal's upgrade also drops the tables of models taken out of the mapping and the
            // columns of removed fields.
            for (Class<?> model : models) addMissingColumns(db, model);
            upgrade = new int[]{oldVersion, newVersion};
        }
    }
}
