/*
 * Drives the Profile screen's backup menu end to end under Robolectric, with a freshly created
 * Firebase user. One test fills three local tables with distinct book ids and backs them up. It
 * then wipes the tables, adds a stray book, restores, and checks that each table holds exactly its
 * original ids. The other test checks that a non-premium user gets the premium prompt instead.
 */
package com.elrolio.portuguesebook;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void signIn() {
        Net.startServer();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("yedek@mail.example", "secret1");
        // Account creation completes asynchronously, so the main looper is idled to run its queued
        // callbacks before the test body starts.
        shadowOf(getMainLooper()).idle();
    }

    /** Profile's backup button, its notice, then the menu entry (0 back up, 1 restore); waits for the end. */
    private static void backupMenu(Profile profile, int which) {
        profile.findViewById(R.id.profilVericek).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        // The dialog showing right after the menu pick is taken as the progress dialog, and the
        // wait ends once it is no longer showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        Net.waitFor(() -> !progress.isShowing());
    }

    private static Set<Integer> ids(Cursor data) {
        Set<Integer> ids = new TreeSet<>();
        while (data.moveToNext()) ids.add(data.getInt(7));
        data.close();
        return ids;
    }

    @Test
    public void premiumBackupRestoresEveryBookOfEachTable() {
        // Marks the user as premium. The second test shows the premium prompt that appears when
        // this flag is absent.
        app.getSharedPreferences("isPremium", MODE_PRIVATE).edit().putBoolean("premium", true).apply();
        DatabaseHelper mine = new DatabaseHelper(app, "Kitaplarim"), liked = new DatabaseHelper(app, "liked_books");
        OkuduklarimDatabaseHelper read = new OkuduklarimDatabaseHelper(app, "okuduklarim");
        // Ids 1–2 go to Kitaplarim, 3–4 to okuduklarim and 5–6 to liked_books, so a book restored
        // into the wrong table would change a set.
        for (int id = 1; id <= 2; id++) {
            mine.addData("b", "a", 1, "u" + id, "c", "d", id);
            read.addData("b", "a", 1, "u" + id, "c", "d", id + 2, "2024-1-01");
            liked.addData("b", "a", 1, "u" + id, "c", "d", id + 4);
        }
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        backupMenu(profile, 0);
        mine.dropTable();
        read.dropTable();
        liked.dropTable();
        // A stray book with id 9 is added after the wipe. The expected set {1, 2} means restore
        // must replace the table's contents, not merge into them.
        mine.addData("b", "a", 1, "u9", "c", "d", 9);

        backupMenu(profile, 1);
        assertEquals(Set.of(1, 2), ids(mine.getData()));
        assertEquals(Set.of(3, 4), ids(read.getData()));
        assertEquals(Set.of(5, 6), ids(liked.getData()));
    }

    @Test
    public void unpaidUserIsAskedToGoPremium() {
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        profile.findViewById(R.id.profilVericek).performClick();
        // android.R.id.message is an alert dialog's standard message view, so its text is the
        // prompt that was shown.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(profile.getString(R.string.premium_ol), message.getText().toString());
    }
}
