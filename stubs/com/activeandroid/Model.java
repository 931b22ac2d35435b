// Stand-in for ActiveAndroid's Model base class: a row of the table named by the subclass's @Table,
// with one column per @Column field of the subclass and its superclasses below Model, plus the
// primary key column "Id INTEGER PRIMARY KEY AUTOINCREMENT".
// Model declares no columns of its own and keeps its id in a transient field with an unusual name, so
// it does not clash with subclass fields (Gson, Parcelable and Serializable subclasses are unaffected).
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class Model {

    private transient Long activeAndroidRowId;

    protected Model() {
    }

    /** The row id, or null while the object has not been saved (or loaded). */
    public Long getId() {
        return activeAndroidRowId;
    }

    /**
     * Inserts a new row when getId() is null (and takes the new row's id), otherwise updates the row
     * with that id. An object whose row was deleted keeps its id, so saving it again updates nothing.
     */
    public void save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.database(table);
        if (activeAndroidRowId == null) {
            SQLiteStatement insert = db.compileStatement(table.insertSql);
            try {
                table.bindColumns(insert, this);
                activeAndroidRowId = insert.executeInsert();
            } finally {
                insert.close();
            }
        } else if (table.updateSql != null) {
            SQLiteStatement update = db.compileStatement(table.updateSql);
            try {
                int next = table.bindColumns(update, this);
                update.bindLong(next, activeAndroidRowId);
                update.executeUpdateDelete();
            } finally {
                update.close();
            }
        }
    }

    /** Deletes the row with this object's id; does nothing for an object that was never saved. */
    public void delete() {
        if (activeAndroidRowId == null) {
            return;
        }
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.database(table);
        SQLiteStatement delete = db.compileStatement("DELETE FROM " + table.quotedName + " WHERE Id = ?");
        try {
            delete.bindLong(1, activeAndroidRowId);
            delete.executeUpdateDelete();
        } finally {
            delete.close();
        }
    }

    void setLoadedId(Long id) {
        activeAndroidRowId = id;
    }
}
