/*
 * Tests the per-row popup menus that move a book between the Kitaplarim and okuduklarim databases.
 * Each test seeds one row directly through a database helper, opens the screen from the home
 * screen and picks a menu item with popupItem. It then expects the screen to finish and a fresh
 * copy to list nothing, and reads both databases to see where the book went. The same URL
 * identifies the book in both tables and is what getExist looks up.
 */
package com.elrolio.portuguesebook;

import static com.elrolio.portuguesebook.BookListsTest.open;
import static com.elrolio.portuguesebook.BookListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyBooksTest {
    private static final String URL = "http://files.example/portuguese/database/kitapdosyalari/Dom Casmurro.epub";

    /** Opens the popup menu of button and picks the item id. */
    static void popupItem(View button, int id) {
        button.performClick();
        // Robolectric records the latest popup window, whose content view is the ListView of menu
        // items; clicking a position there runs the menu's item handler.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The item is matched by id rather than by position, so reordering the menu does not
            // break the test.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, i);
        }
    }

    private static int count(Cursor data) {
        int n = data.getCount();
        // The cursor is closed here so callers that need only the row count do not have to close
        // it themselves.
        data.close();
        return n;
    }

    private static RecyclerView reopened(Activity screen, Class<? extends Activity> cls, int list) {
        // The menu action is expected to finish the screen; the list is then read from the newly
        // opened activity, not from the finishing one.
        assertTrue(screen.isFinishing());
        return open(screen, cls).findViewById(list);
    }

    @Test
    public void myBooksRowMenuMarksTheBookRead() {
        new DatabaseHelper(RuntimeEnvironment.getApplication(), "Kitaplarim")
                .addData("Dom Casmurro", "Machado de Assis", 256, URL, "c.png", "d", 1);
        Main2Activity home = BookListsTest.home();
        BookListsTest.bottomBar(home, 1);
        Kitaplarim mine = open(home, Kitaplarim.class);
        RecyclerView grid = mine.findViewById(R.id.recyclerview_liked);
        assertEquals("Dom Casmurro", ((TextView) row(grid, 0).findViewById(R.id.textViewBook1)).getText().toString());

        popupItem(row(grid, 0).findViewById(R.id.delete_book), R.id.kitaplarimOkudum);
        assertEquals(0, reopened(mine, Kitaplarim.class, R.id.recyclerview_liked).getAdapter().getItemCount());
        Cursor read = new OkuduklarimDatabaseHelper(mine, "okuduklarim").getData();
        assertTrue(read.moveToFirst());
        // With an id column first, the addData arguments fill columns 1 to 8, so column 4 holds
        // the URL and column 8 the read date.
        assertEquals(URL, read.getString(4));
        // The date uses pattern yyyy-M-dd, with an unpadded month and a padded day, so month 3 and
        // day 9 give a value ending in -3-09.
        assertEquals(new SimpleDateFormat("yyyy-M-dd").format(new Date()), read.getString(8));
        read.close();
    }

    @Test
    public void readBooksRowMenuMovesTheBookBack() {
        new OkuduklarimDatabaseHelper(RuntimeEnvironment.getApplication(), "okuduklarim")
                .addData("Dom Casmurro", "Machado de Assis", 256, URL, "c.png", "d", 1, "2024-1-02");
        Main2Activity home = BookListsTest.home();
        BookListsTest.drawer(home, R.id.okuduklarimMenu);
        ProfileOkuduklarim read = open(home, ProfileOkuduklarim.class);
        RecyclerView list = read.findViewById(R.id.recyclerview_okuduklarim);
        assertEquals(1, list.getAdapter().getItemCount());

        popupItem(row(list, 0).findViewById(R.id.imageButtonSettings), R.id.okuduklarimOkumadim);
        assertEquals(0, reopened(read, ProfileOkuduklarim.class, R.id.recyclerview_okuduklarim).getAdapter().getItemCount());
        // After the move the book is found in Kitaplarim by its URL, and the read table has no
        // rows left.
        assertTrue(new DatabaseHelper(read, "Kitaplarim").getExist(URL));
        assertEquals(0, count(new OkuduklarimDatabaseHelper(read, "okuduklarim").getData()));
    }
}
