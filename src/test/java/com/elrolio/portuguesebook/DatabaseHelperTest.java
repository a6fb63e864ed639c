/*
 * Checks the two local SQLite helpers through their public calls. For DatabaseHelper these are
 * add, the existence check, ID lookup, delete by row ID and by book ID, and drop. For
 * OkuduklarimDatabaseHelper the same calls are checked, plus its extra date column. The rows
 * helper joins one column of every cursor row with ';' and closes the cursor, so each assertion
 * compares a single string.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Context c = ApplicationProvider.getApplicationContext();

    /**
     * Returns "" for an empty cursor; for example, book IDs 11, 12 and 13 become "11;12;13;".
     */
    private static String rows(Cursor data, int column) {
        StringBuilder s = new StringBuilder();
        while (data.moveToNext()) s.append(data.getString(column)).append(';');
        data.close();
        return s.toString();
    }

    @Test
    public void bookTableAddsFindsDeletesAndEmpties() {
        DatabaseHelper db = new DatabaseHelper(c, "Kitaplarim");
        db.addData("A", "X", 10, "u1", "i1", "d1", 11);
        db.addData("B", "Y", 20, "u2", "i2", "d2", 12);
        db.addData("C", "Z", 30, "u3", "i3", "d3", 13);
        assertTrue(db.getExist("u2"));
        assertFalse(db.getExist("u9"));
        // An unknown URL gives -1, not an exception.
        assertEquals(-1, db.getItemID("u9"));
        // Column 1 is the title and column 7 is the last addData argument, the book ID, so column
        // 0 comes before the added fields.
        assertEquals("11;12;13;", rows(db.getData(), 7));

        // Removes A by its row ID and C by book ID 13, which leaves only B.
        db.deleteID(db.getItemID("u1"));
        db.deleteBookID(13);
        assertEquals("B;", rows(db.getData(), 1));

        // The test requires getData and addData to keep working after dropTable.
        db.dropTable();
        assertEquals("", rows(db.getData(), 1));
        db.addData("D", "W", 5, "u4", "i4", "d4", 14);
        assertTrue(db.getExist("u4"));
    }

    @Test
    public void readTableKeepsDateAndSharesNothingWithBookTableOfSameName() {
        OkuduklarimDatabaseHelper read = new OkuduklarimDatabaseHelper(c, "okuduklarim");
        // Both helpers get the same name, yet the assertions below show that each keeps its own
        // rows.
        DatabaseHelper plain = new DatabaseHelper(c, "okuduklarim");
        read.addData("A", "X", 10, "u1", "i1", "d1", 11, "01-02-2024");
        read.addData("B", "Y", 20, "u2", "i2", "d2", 12, "03-04-2024");
        plain.addData("P", "Q", 1, "p1", "i", "d", 99);

        // Column 8 holds the date that follows the book ID.
        assertEquals("01-02-2024;03-04-2024;", rows(read.getData(), 8));
        assertEquals("P;", rows(plain.getData(), 1));
        // The plain helper's URL is unknown to the read helper, and the plain helper does not see
        // the read helper's URL.
        assertEquals(-1, read.getItemID("p1"));
        assertFalse(plain.getExist("u1"));

        read.deleteID(read.getItemID("u1"));
        assertEquals("B;", rows(read.getData(), 1));
        read.dropTable();
        assertEquals("", rows(read.getData(), 1));
        // Dropping the read table leaves the plain helper's row in place.
        assertEquals("P;", rows(plain.getData(), 1));
    }
}
