// Stand-in for the ActiveAndroid ORM's entry point: opens the app's SQLite database ("Application.db")
// through a SQLiteOpenHelper and runs transactions on it. Tables are created on first use
// (CREATE TABLE IF NOT EXISTS), never altered or dropped.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";
    private static final int DATABASE_VERSION = 1;

    private static final Object LOCK = new Object();
    // All three are guarded by LOCK and replaced together.
    private static Context openedFor;
    private static SQLiteOpenHelper helper;
    private static Set<String> createdTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database for the context's application. Called again with the same application it
     * does nothing; with another application (Robolectric makes a new one for every test) the earlier
     * database is closed and the new application's database is opened in its place.
     */
    public static void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (LOCK) {
            // Called again with a different application, this stub closes the old database and
            // opens the new one; ActiveAndroid ignores every call after the first.
            if (helper != null && openedFor == appContext) {
                return;
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (RuntimeException ignored) {
                    // the old database may already be gone together with its test; nothing to keep
                }
            }
            helper = new SQLiteOpenHelper(appContext, DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created on first use
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            openedFor = appContext;
            createdTables = new HashSet<String>();
            helper.getWritableDatabase();
        }
    }

    public static void beginTransaction() {
        open().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        open().setTransactionSuccessful();
    }

    public static void endTransaction() {
        open().endTransaction();
    }

    /**
     * Used by this stand-in's own com.activeandroid.query.From, not by the app: loads the rows of the
     * type's table that match where (null for all rows), ordered by Id ascending. Each arg binds one
     * "?" in order; a null arg binds SQL NULL.
     */
    public static <T extends Model> List<T> query(Class<T> type, String where, final String[] args) {
        TableInfo table = TableInfo.of(type);
        SQLiteDatabase db = database(table);
        String sql = "SELECT * FROM " + table.quotedName
                + (where != null ? " WHERE " + where : "")
                + " ORDER BY Id ASC";
        SQLiteDatabase.CursorFactory binder = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] == null) {
                        query.bindNull(i + 1);
                    } else {
                        query.bindString(i + 1, args[i]);
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        Cursor cursor = db.rawQueryWithFactory(binder, sql, null, null);
        List<T> rows = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                rows.add(table.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The open database, with the table for this model type created if it was not yet. */
    static SQLiteDatabase database(TableInfo table) {
        SQLiteDatabase db;
        Set<String> created;
        synchronized (LOCK) {
            db = open();
            created = createdTables;
            if (created.contains(table.name)) {
                return db;
            }
        }
        // Run outside LOCK: another thread may hold the database's connection in a transaction and
        // need LOCK itself. The statement is idempotent, so two threads running it is harmless.
        db.execSQL(table.createSql);
        // A table created inside a transaction would vanish on rollback, so only remember it when
        // it was created outside one.
        if (!db.inTransaction()) {
            synchronized (LOCK) {
                created.add(table.name);
            }
        }
        return db;
    }

    private static SQLiteDatabase open() {
        synchronized (LOCK) {
            if (helper == null) {
                throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
            }
            return helper.getWritableDatabase();
        }
    }
}
