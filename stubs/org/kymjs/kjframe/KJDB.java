/*
 * Stand-in for KJFrame's KJDB, written for this project.
 */
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database KJLibrary.db. A class maps to a table named after it, one TEXT
 * column per field, "id" the key; a missing table is created. The file is opened at each query,
 * so a database copied over it (DBHelper.initDb) is what is read.
 */
public class KJDB {

    private static final String DB_NAME = "KJLibrary.db";

    // 当前应用的Context，由 KJActivity / KJFragment 交给这里
    private static Context appContext = null;

    private KJDB() {
    }

    /**
     * 保存当前应用的Context（KJActivity.onCreate 调用）
     */
    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static KJDB create() {
        if (appContext != null) {
            // 确保 databases 目录存在，DBHelper 之后直接写入该文件
            appContext.getDatabasePath(DB_NAME).getParentFile().mkdirs();
        }
        return new KJDB();
    }

    /**
     * @return the object with that id, or null
     */
    public <T> T findById(Object id, Class<T> clazz) {
        List<T> list = query(clazz, "id=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    /**
     * 保存对象；传入List时逐个保存
     */
    public void save(Object entity) {
        SQLiteDatabase db = open();
        try {
            if (entity instanceof List) {
                for (Object item : (List<?>) entity) {
                    insert(db, item);
                }
            } else {
                insert(db, entity);
            }
        } finally {
            db.close();
        }
    }

    private void insert(SQLiteDatabase db, Object entity) {
        createTable(db, entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        db.insertWithOnConflict(entity.getClass().getSimpleName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args) {
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = open();
        try {
            createTable(db, clazz);
            // Here the table is named by the class's simple name, whereas KJFrame's KJDB takes the
            // name from a @Table annotation or from the full class name with its dots turned into
            // underscores.
            Cursor cursor = db.query(clazz.getSimpleName(), null, where, args, null, null, null);
            try {
                List<Field> fields = fields(clazz);
                while (cursor.moveToNext()) {
                    T item = clazz.getDeclaredConstructor().newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0) {
                            // Every column is read back as a String, so only String fields can
                            // take the value, whereas KJFrame's KJDB converts each column to the
                            // field's own type.
                            field.set(item, cursor.getString(index));
                        }
                    }
                    list.add(item);
                }
            } finally {
                cursor.close();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            db.close();
        }
        return list;
    }

    private void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(clazz.getSimpleName()).append(" (");
        List<Field> fields = fields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            String name = fields.get(i).getName();
            sql.append(i == 0 ? "" : ", ").append(name).append(" TEXT");
            if (name.equals("id")) {
                sql.append(" PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    // 类中声明的非静态字段
    private List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openOrCreateDatabase(appContext.getDatabasePath(DB_NAME), null);
    }
}
