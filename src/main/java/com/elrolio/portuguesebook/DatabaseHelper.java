/*
 * Wraps one SQLite file per table name, created on first open with the fixed book columns plus any
 * extra columns passed in. Books are stored by addData, found by URL, deleted by row ID or by book
 * id, and read back whole as Book objects; every call opens the writable database through the
 * helper.
 */
package com.elrolio.portuguesebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of books per name, each in its own database file. Columns by index: 0 ID, 1 title,
 * 2 author, 3 pageNumber, 4 url, 5 image, 6 description, 7 bookID.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Concatenated straight into the SQL text, never bound as a parameter, so it must be a valid
     * table identifier.
     */
    protected final String TABLE_NAME;
    /**
     * Appended after the bookID column in CREATE TABLE, so when not empty it must start with a
     * comma, e.g. ", extra TEXT".
     */
    private final String extraColumns;

    public DatabaseHelper(Context context, String tableName) {
        // The file is named after the table: "Kitaplarim" opens Kitaplarim.db.
        this(context, tableName + ".db", tableName, "");
    }

    DatabaseHelper(Context context, String fileName, String tableName, String extraColumns) {
        // Version 1 with no cursor factory; onCreate runs only when the file does not exist yet.
        super(context, fileName, null, 1);
        TABLE_NAME = tableName;
        this.extraColumns = extraColumns;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, author TEXT, "
                + "pageNumber INTEGER, url TEXT, image TEXT, description TEXT, bookID INTEGER" + extraColumns + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addData(String title, String author, int pageNumber, String url, String image, String description, int bookID) {
        getWritableDatabase().insert(TABLE_NAME, null, values(title, author, pageNumber, url, image, description, bookID));
    }

    /**
     * Keys match the column names from onCreate; ID is left out so AUTOINCREMENT assigns it.
     */
    ContentValues values(String title, String author, int pageNumber, String url, String image, String description, int bookID) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("author", author);
        values.put("pageNumber", pageNumber);
        values.put("url", url);
        values.put("image", image);
        values.put("description", description);
        values.put("bookID", bookID);
        return values;
    }

    public boolean getExist(String url) {
        return getItemID(url) != -1;
    }

    // the row ID of the book with this URL, -1 when there is none
    public int getItemID(String url) {
        // Only the first row the query returns counts; with two rows for one URL the other's ID is
        // never seen.
        try (Cursor data = getWritableDatabase().rawQuery("SELECT ID FROM " + TABLE_NAME + " WHERE url = ?", new String[]{url})) {
            return data.moveToFirst() ? data.getInt(0) : -1;
        }
    }

    public void deleteID(int id) {
        getWritableDatabase().delete(TABLE_NAME, "ID = ?", new String[]{String.valueOf(id)});
    }

    public void deleteBookID(int bookID) {
        // Removes every row carrying this book id, which may be more than one.
        getWritableDatabase().delete(TABLE_NAME, "bookID = ?", new String[]{String.valueOf(bookID)});
    }

    public Cursor getData() {
        // The caller owns the returned cursor and must close it, as getBooks does.
        return getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    // every row as a Book
    public List<Book> getBooks() {
        List<Book> books = new ArrayList<>();
        try (Cursor data = getData()) {
            while (data.moveToNext()) {
                // Indexes follow the column order of onCreate; the Book's id comes from column 7
                // (bookID), not the row ID in column 0.
                books.add(new Book(data.getInt(7), data.getString(1), data.getString(2), data.getInt(3),
                        data.getString(4), data.getString(5), data.getString(6)));
            }
        }
        return books;
    }

    // empties the table
    public void dropTable() {
        // A delete with no where clause: rows go, but the table and its AUTOINCREMENT counter
        // remain.
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
