/*
 * A small reflection-based store that maps each class in TABLES to a SQLite table. Columns come
 * from fields(), which keeps the instance's String, int and long fields. values() turns an entity
 * into a row, and getQueryAll rebuilds entities with the no-argument constructor and the same
 * field list. The dbid field is read and written through keyField, and insert writes the new row
 * id back into it, so update and deleteList can find the row later. MyApplication calls init once;
 * getInstance returns null before that.
 */
package com.lorvabex.supermai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvabex.supermai.entity.Account;
import com.lorvabex.supermai.entity.AdEntity;
import com.lorvabex.supermai.entity.NewsModel;
import com.lorvabex.supermai.entity.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：每个存储的实体类一张表（表名为类名），实体的String/int/long字段各占一列，
 * 主键为实体的dbid字段（自增，插入时重新分配）
 */
public class DatabaseManager {
    private static final String DB_NAME = "supermai.db";
    private static final int DB_VERSION = 1;
    private static final String KEY = "dbid";//主键字段名
    //存储的实体类
    private static final Class<?>[] TABLES = {Account.class, UserInfo.class, AdEntity.class, NewsModel.class};

    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;

    private DatabaseManager(Context context) {
        // Opening is deferred: the first getReadableDatabase or getWritableDatabase call creates
        // the file and runs onCreate.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> cls : TABLES) {
                    db.execSQL(createSql(cls));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    //由Application在启动时调用
    public static void init(Context context) {
        instance = new DatabaseManager(context.getApplicationContext());
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    //查询表中所有记录，按主键顺序
    public <T> List<T> getQueryAll(Class<T> cls) {
        List<T> list = new ArrayList<T>();
        // Ordered by dbid, which insert assigns in increasing order, so rows come back in
        // insertion order.
        Cursor cursor = helper.getReadableDatabase().query(tableName(cls), null, null, null, null, null, KEY);
        try {
            while (cursor.moveToNext()) {
                // Any exception while building entities, including a missing no-argument
                // constructor, is rethrown wrapped in a RuntimeException.
                T entity = cls.getDeclaredConstructor().newInstance();
                setKey(entity, cursor.getLong(cursor.getColumnIndex(KEY)));
                for (Field field : fields(cls)) {
                    int index = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        // A NULL column gives null for String fields; int and long fields read
                        // NULL as 0.
                        field.set(entity, cursor.isNull(index) ? null : cursor.getString(index));
                    } else if (type == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else {
                        // Everything else is long, since fields() keeps only String, int and long.
                        field.setLong(entity, cursor.getLong(index));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    //插入一条记录，主键重新分配
    public void insert(Object entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // values() never contains dbid, so SQLite assigns a new key. insertOrThrow raises on
        // failure rather than returning -1, and the new id is written back into the entity.
        long id = db.insertOrThrow(tableName(entity.getClass()), null, values(entity));
        setKey(entity, id);
    }

    public void insertAll(List<?> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : list) {
                // insert fetches the same database object, so every row joins this transaction; if
                // one throws, endTransaction rolls all of them back.
                insert(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    //按主键写回一条记录
    public void update(Object entity) {
        // Matches the row by the entity's current dbid; an entity never inserted (dbid 0) updates
        // nothing.
        helper.getWritableDatabase().update(tableName(entity.getClass()), values(entity),
                KEY + " = ?", new String[]{String.valueOf(getKey(entity))});
    }

    //传入类时无需处理（没有缓存）
    public void update(Class<?> cls) {
    }

    //按主键删除列表中的记录
    public void deleteList(List<?> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : list) {
                // Each entity is deleted from its own class's table, so one list may mix types;
                // unknown keys delete nothing.
                db.delete(tableName(entity.getClass()), KEY + " = ?", new String[]{String.valueOf(getKey(entity))});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String tableName(Class<?> cls) {
        return cls.getSimpleName();
    }

    private static String createSql(Class<?> cls) {
        // Example: a class Foo with fields String name and int n gives CREATE TABLE Foo (dbid
        // INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT, "n" INTEGER); long fields are INTEGER
        // too.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName(cls) + " (" + KEY + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(cls)) {
            sql.append(", \"").append(field.getName()).append("\" ").append(field.getType() == String.class ? "TEXT" : "INTEGER");
        }
        return sql.append(")").toString();
    }

    //实体中要存储的字段（不含主键、静态和transient字段）
    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        // Only fields declared on the class itself count, so inherited fields are not stored;
        // other types, such as boolean or objects, are skipped silently.
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            Class<?> type = field.getType();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.getName().equals(KEY)) {
                continue;
            }
            if (type == String.class || type == int.class || type == long.class) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass())) {
                Class<?> type = field.getType();
                if (type == String.class) {
                    values.put(field.getName(), (String) field.get(entity));
                } else if (type == int.class) {
                    values.put(field.getName(), field.getInt(entity));
                } else {
                    values.put(field.getName(), field.getLong(entity));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static long getKey(Object entity) {
        try {
            return keyField(entity.getClass()).getLong(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setKey(Object entity, long id) {
        try {
            keyField(entity.getClass()).setLong(entity, id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field keyField(Class<?> cls) {
        try {
            // Throws a RuntimeException when the class declares no dbid field.
            Field field = cls.getDeclaredField(KEY);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
