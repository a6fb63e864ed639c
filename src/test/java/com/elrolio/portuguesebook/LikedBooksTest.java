/*
 * Robolectric test of the liked-books flow against the home screen's random list. It opens the
 * first random book in BookDetails and likes it. It then checks that the LikedBooks grid holds
 * exactly that title and that clicking it starts BookDetails for the same bookID. Finally it
 * unlikes the book from the same details screen and expects a newly opened grid to be empty.
 * BookListsTest supplies the home screen, the bottom-bar tab switch, row lookup and opening of the
 * next started activity.
 */
package com.elrolio.portuguesebook;

import static com.elrolio.portuguesebook.BookListsTest.bottomBar;
import static com.elrolio.portuguesebook.BookListsTest.open;
import static com.elrolio.portuguesebook.BookListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikedBooksTest {

    @Test
    public void likeListsTheBookInLikedBooksAndUnlikeRemovesIt() {
        Main2Activity home = BookListsTest.home();
        RecyclerView random = home.findViewById(R.id.recyclerview_id);
        // The random list fills only after the looper delivers the response, so it is idled until
        // a row exists; clicking row 0 earlier would find no view.
        Net.waitFor(() -> random.getAdapter().getItemCount() > 0);
        row(random, 0).findViewById(R.id.cardview_id).performClick();
        BookDetails details = open(home, BookDetails.class);
        String title = details.getIntent().getStringExtra("title");
        // The ID is kept to compare with the intent the liked grid starts later; 0 is only the
        // default when the extra is absent.
        int bookID = details.getIntent().getIntExtra("bookID", 0);
        details.findViewById(R.id.like_button).performClick();

        bottomBar(home, 0);
        LikedBooks liked = open(home, LikedBooks.class);
        RecyclerView grid = liked.findViewById(R.id.recyclerview_liked);
        // Exactly one liked row is expected, so the test relies on no books being liked before
        // this one.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(title, ((TextView) row(grid, 0).findViewById(R.id.textViewBook1)).getText().toString());
        row(grid, 0).findViewById(R.id.cardview_id).performClick();
        Intent again = shadowOf(liked).getNextStartedActivity();
        assertEquals(BookDetails.class.getName(), again.getComponent().getClassName());
        assertEquals(bookID, again.getIntExtra("bookID", 0));

        // The like button toggles, so a second click on the same details screen unlikes the book,
        // and a freshly opened LikedBooks must then show zero rows.
        details.findViewById(R.id.like_button).performClick();
        bottomBar(home, 0);
        assertEquals(0, ((RecyclerView) open(home, LikedBooks.class).findViewById(R.id.recyclerview_liked)).getAdapter().getItemCount());
    }
}
