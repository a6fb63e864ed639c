package com.elrolio.portuguesebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Books read: DatabaseHelper's columns plus 8 date. Its own database file, so a DatabaseHelper
 * with the same table name does not share it.
 */
public class OkuduklarimDatabaseHelper extends SQLiteOpenHelper {

    private final String TABLE_NAME;

    public OkuduklarimDatabaseHelper(Context context, String tableName) {
        super(context, "okudum_" + tableName + ".db", null, 1);
        TABLE_NAME = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, author TEXT, "
                + "pageNumber INTEGER, url TEXT, image TEXT, description TEXT, bookID INTEGER, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addData(String title, String author, int pageNumber, String url, String image, String description, int bookID, String date) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("author", author);
        values.put("pageNumber", pageNumber);
        values.put("url", url);
        values.put("image", image);
        values.put("description", description);
        values.put("bookID", bookID);
        values.put("date", date);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    // the row ID of the book with this URL, -1 when there is none
    public int getItemID(String url) {
        try (Cursor data = getWritableDatabase().rawQuery("SELECT ID FROM " + TABLE_NAME + " WHERE url = ?", new String[]{url})) {
            return data.moveToFirst() ? data.getInt(0) : -1;
        }
    }

    public void deleteID(int id) {
        getWritableDatabase().delete(TABLE_NAME, "ID = ?", new String[]{String.valueOf(id)});
    }

    public Cursor getData() {
        return getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    // empties the table
    public void dropTable() {
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
