package com.elrolio.portuguesebook;

import android.content.ContentValues;
import android.content.Context;

/**
 * Books read: DatabaseHelper's columns plus 8 date. Its own database file, so a DatabaseHelper
 * with the same table name does not share it.
 */
public class OkuduklarimDatabaseHelper extends DatabaseHelper {

    public OkuduklarimDatabaseHelper(Context context, String tableName) {
        super(context, "okudum_" + tableName + ".db", tableName, ", date TEXT");
    }

    public void addData(String title, String author, int pageNumber, String url, String image, String description, int bookID, String date) {
        ContentValues values = values(title, author, pageNumber, url, image, description, bookID);
        values.put("date", date);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }
}
