/*
 * Tests that deleting a downloaded book from either of the user's two book lists removes both the
 * local file and its database row, and then restarts the list screen. Each test creates an empty
 * file under the name a download leaves, inserts a matching row, builds the screen and calls
 * deleteFromRow. deleteFromRow opens the first row's menu, finds the popup's list among the window
 * manager's root views, clicks the wanted item and confirms the dialog. The main looper is idled
 * between steps so that posted UI work, such as showing the popup or the dialog, has run before
 * the next lookup.
 */
package com.elrolio.portuguesebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteBookFileTest {
    // a Book-URL of the stub server, and the file BookDetails keeps for it: substring(56), spaces dropped
    private static final String URL = "http://files.example/portuguese/database/kitapdosyalari/Dom Casmurro.epub";
    private final Context app = ApplicationProvider.getApplicationContext();

    /**
     * createNewFile returns false when the file already exists, so the assertion also catches a
     * file left over by an earlier test.
     */
    private File downloaded() throws Exception {
        File file = new File(app.getFilesDir(), "DomCasmurro.epub");
        assertTrue(file.createNewFile());
        return file;
    }

    /** Opens the row's menu, picks the item in the popup window and confirms the dialog. */
    private static void deleteFromRow(Activity screen, int list, int menuButton, int item) {
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = screen.findViewById(list);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(menuButton).performClick();
        shadowOf(getMainLooper()).idle();
        // The popup window is not part of the activity's view tree, so the private mViews list of
        // WindowManagerGlobal is read by reflection, and its last root, the popup just shown, is
        // taken.
        List<View> roots = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        ListView menu = findList(roots.get(roots.size() - 1));
        // Matches by menu item ID rather than position, so a reordered menu still works; i is
        // passed as both the position and the row ID.
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == item) menu.performItemClick(null, i, i);
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none; for a
     * view that is not a ViewGroup the loop stops at once.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void kitaplarimDeleteRemovesRowAndFile() throws Exception {
        File file = downloaded();
        DatabaseHelper db = new DatabaseHelper(app, "Kitaplarim");
        // The row's URL has to match the file created above, since the file name is derived from
        // the URL.
        db.addData("Dom Casmurro", "Machado de Assis", 256, URL, "cover", "desc", 1);
        Kitaplarim screen = Robolectric.buildActivity(Kitaplarim.class).setup().get();
        deleteFromRow(screen, R.id.recyclerview_liked, R.id.delete_book, R.id.kitaplarimSil);
        assertFalse(file.exists());
        assertFalse(db.getExist(URL));
        // Deletion ends by starting the same screen again, which is how the list gets refreshed.
        assertEquals(Kitaplarim.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okuduklarimDeleteRemovesRowAndFile() throws Exception {
        File file = downloaded();
        OkuduklarimDatabaseHelper db = new OkuduklarimDatabaseHelper(app, "okuduklarim");
        // The read list uses a different menu button and item ID, and its helper also takes a
        // date.
        db.addData("Dom Casmurro", "Machado de Assis", 256, URL, "cover", "desc", 1, "2024-1-01");
        ProfileOkuduklarim screen = Robolectric.buildActivity(ProfileOkuduklarim.class).setup().get();
        deleteFromRow(screen, R.id.recyclerview_okuduklarim, R.id.imageButtonSettings, R.id.sil);
        assertFalse(file.exists());
        // Only one row was added, so a count of zero means that row was removed.
        assertEquals(0, db.getData().getCount());
        assertEquals(ProfileOkuduklarim.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
