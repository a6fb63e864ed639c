/*
 * Tests the quotes page, AlintiFragment, with the server stubbed. The main test signs up a user
 * with a display name and seeds ten of that user's quotes through HighlightTest. It then checks
 * paging to a second page of two catalogue quotes, toggles a like and checks that rebinding shows
 * each quote's own heart. Last, it posts a new quote through the fragment tagged SettingsTag and
 * checks the refreshed list. The other test starts with the server stopped and expects an error
 * toast and a hidden progress bar.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolio.portuguesebook.fragments.AlintiFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.like.LikeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Nothing in the app starts AlintiFragment; it is a full-screen page, hosted here over the home screen. */
    private static AlintiFragment host() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        AlintiFragment quotes = new AlintiFragment();
        // commitNow attaches the fragment synchronously, so its view exists as soon as host
        // returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, quotes).commitNow();
        return quotes;
    }

    @Test
    public void quotesPageOnAndASignedInUserPostsOneThatTheRefreshedListShows() throws Exception {
        Net.startServer();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("paylas@example.com", "sifre1");
        // Idling lets the sign-up complete, so getCurrentUser on the next line is non-null.
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("paylasan").build());
        // Ten seeded quotes fill the first page exactly, which the first wait checks.
        HighlightTest.seedQuotes(FirebaseAuth.getInstance().getUid(), 10);
        AlintiFragment quotes = host();
        RecyclerView list = quotes.getView().findViewById(R.id.recyclerview_alinti);
        Net.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the last row of the first page asks for the next page.
        list.scrollToPosition(9);
        // alintilar.php sira=1: the two catalogue quotes, the oldest last
        Net.waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        Net.waitFor(() -> list.findViewHolderForAdapterPosition(11) != null);
        // Row 11, the last, is the oldest catalogue quote, posted by ayse.
        assertEquals("ayse", text(list, 11, R.id.list_item_home_posted_name));

        // the like toggle flips (and posts alintiLiked.php)
        list.scrollToPosition(0);
        Net.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        LikeButton like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeIcon);
        like.performClick();
        // The heart flips at once on click, without waiting for the server reply.
        assertTrue(like.isLiked());
        // its holder, bound again to another quote (as on recycling), shows that quote's heart
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().onBindViewHolder(holder, 1);
        assertFalse(like.isLiked());
        list.getAdapter().onBindViewHolder(holder, 0);
        assertTrue(like.isLiked());

        quotes.getView().findViewById(R.id.fabAlinti).performClick();
        // The fab adds the post form to the parent fragment manager under SettingsTag, and it is
        // awaited before its fields are filled.
        Net.waitFor(() -> quotes.getParentFragmentManager().findFragmentByTag("SettingsTag") != null);
        View post = quotes.getParentFragmentManager().findFragmentByTag("SettingsTag").getView();
        ((EditText) post.findViewById(R.id.frag_post_edt_title)).setText("Dom Casmurro");
        ((EditText) post.findViewById(R.id.frag_post_edt_txt)).setText("Yeni alıntı");
        post.findViewById(R.id.frag_post_post_btn).performClick();
        // The form closing, the list reloading to one page of 10 rows, and the new text at row 0
        // together mark the post as done.
        Net.waitFor(() -> quotes.getParentFragmentManager().findFragmentByTag("SettingsTag") == null
                && list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null
                && "Yeni alıntı".equals(text(list, 0, R.id.list_item_home_text)));
        assertEquals("paylasan", text(list, 0, R.id.list_item_home_posted_name));
        // the like went to the quote it was given to
        Net.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // After the post, row 1 holds Alıntı 10, the quote liked at row 0 earlier, and its like
        // count of 1 shows the like stayed with that quote.
        assertEquals("Alıntı 10", text(list, 1, R.id.list_item_home_text));
        assertEquals("1", text(list, 1, R.id.alintiBegeni));
    }

    @Test
    public void quotesThatCannotBeFetchedStopTheSpinnerAndSaySo() {
        Net.startServer();
        // Starting and then stopping the server makes the fragment's first fetch fail.
        StubServer.stop();
        AlintiFragment quotes = host();
        Net.waitFor(() -> ShadowToast.showedToast(quotes.getString(R.string.hata_olustu)));
        // After the failure the progress bar must be gone, not left spinning.
        assertEquals(View.GONE, quotes.getView().findViewById(R.id.alintiProgressBar).getVisibility());
    }
}
