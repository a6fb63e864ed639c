/*
 * Drives a book's comments end to end against the stub server: the preview on the details page,
 * the all-comments dialog opened from its link, and the comments dialog opened from the menu,
 * where a signed-in user adds, deletes and reports. confirm clicks a button and accepts the alert
 * dialog it raises. held reads the size of a private static list in StubServer by reflection, so
 * server-side effects become visible. Counts are captured before each action and compared
 * afterwards, so the number of seeded comments does not matter.
 */
package com.elrolio.portuguesebook;

import static com.elrolio.portuguesebook.BookListsTest.row;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Presses the positive button of the newest dialog, so the click must show its AlertDialog
     * before this returns.
     */
    private static void confirm(View button) {
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** How many entries the stub server holds in its list name. */
    private static int held(String name) {
        try {
            // The list is read reflectively because StubServer offers no accessor; a missing field
            // turns into IllegalStateException and fails the test.
            Field f = StubServer.class.getDeclaredField(name);
            f.setAccessible(true);
            return ((List<?>) f.get(null)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void commentsListAddDeleteOwnAndReport() {
        Main2Activity home = BookListsTest.home();
        // A signed-in user is needed for the comment posted below to count as its own, which is
        // what the delete-button check relies on.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("okur@example.com", "sifre1");
        BookDetails details = BookListsTest.popularDetails(home);
        // the details page's comments preview offers no report (it has nothing to send it through)
        RecyclerView preview = details.findViewById(R.id.recyclerview_id_details);
        Net.waitFor(() -> preview.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, row(preview, 0).findViewById(R.id.commentBildir).getVisibility());

        // The "see all" link opens the dialog under the tag "yoruma", and its arguments must carry
        // this book's ID, 1.
        details.findViewById(R.id.yorumlarTumu).performClick();
        Net.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("yoruma") != null);
        CommentsActivity all = (CommentsActivity) details.getSupportFragmentManager().findFragmentByTag("yoruma");
        assertEquals(1, all.getArguments().getInt("bookID"));
        // Dismissed so that the menu route can then be checked with its own dialog under
        // CommentsActivity.TAG.
        all.dismiss();

        BookListsTest.menu(details, R.id.comments);
        Net.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag(CommentsActivity.TAG) != null);
        View dialog = details.getSupportFragmentManager().findFragmentByTag(CommentsActivity.TAG).getView();
        RecyclerView list = dialog.findViewById(R.id.recyclerview_comments);
        Net.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // n, stored and reported are baselines; for example, with n at 2 the posted comment must
        // bring the list to 3 and the delete must bring it back to 2.
        int n = list.getAdapter().getItemCount(), stored = held("comments"), reported = held("reports");
        // Before anything is posted, the top row is not the user's comment, so its delete button
        // stays hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.commentDelete).getVisibility());

        ((EditText) dialog.findViewById(R.id.yorumEditText)).setText("Um livro para reler.");
        dialog.findViewById(R.id.yorumGonder).performClick();
        Net.waitFor(() -> list.getAdapter().getItemCount() == n + 1);
        // The new comment is expected at position 0, so the list shows the newest comment first.
        assertEquals("Um livro para reler.", ((TextView) row(list, 0).findViewById(R.id.textView13)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.commentDelete).getVisibility());

        confirm(row(list, 0).findViewById(R.id.commentDelete));
        // Both the server store and the adapter must return to their baselines before the report
        // below, so that the report targets the row that is then on top.
        Net.waitFor(() -> held("comments") == stored && list.getAdapter().getItemCount() == n);
        confirm(row(list, 0).findViewById(R.id.commentBildir));
        // A report shows only in the server's report list; the visible list is not expected to
        // change.
        Net.waitFor(() -> held("reports") == reported + 1);
    }
}
