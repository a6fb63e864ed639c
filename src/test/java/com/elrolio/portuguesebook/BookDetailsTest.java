/*
 * Opens a book's details the way a user does: it taps home's first recommended card and starts the
 * intent that tap fired, then checks the screen. The first test covers the title, author and page
 * count. It also covers the plain-text description with its expand and collapse toggle, the cover,
 * the comments preview and the author's other books, and the category and all-by-author lists
 * shown as fragments. The second test uses the stub server's control map to hide and then show the
 * download section on first run. It then walks the two-step guide until the tour is recorded as
 * seen.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolio.portuguesebook.fragments.AuthorsBooksFragment;
import com.elrolio.portuguesebook.fragments.KategoriFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

    /** Home's first recommended book (Dom Casmurro, Machado de Assis), opened by a tap as the user does. */
    private static BookDetails openFirstBook() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView main = home.findViewById(R.id.recyclerview_id2);
        // Rows are bound only after the home data request returns, so the test polls until
        // position 0 has a view holder before tapping it.
        Net.waitFor(() -> main.findViewHolderForAdapterPosition(0) != null);
        main.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview_id_new).performClick();
        // The details activity is built from the intent that home actually started, so its extras
        // are exactly the ones the tap produced.
        return Robolectric.buildActivity(BookDetails.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits for a fragment of the given type to be added, then for its list to have a row. Both
     * fragment types use the same list id.
     */
    private static RecyclerView shownList(BookDetails details, Class<? extends Fragment> type) {
        Net.waitFor(() -> details.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        Fragment f = details.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        RecyclerView list = f.getView().findViewById(R.id.recyclerview_author_all);
        Net.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void detailsShowTheBookWithItsLinksCommentsAndTheAuthorsOtherBooks() {
        Net.startServer();
        BookDetails details = openFirstBook();
        View root = details.getWindow().getDecorView();
        assertEquals("Dom Casmurro", text(root, R.id.textView7));
        assertEquals("Machado de Assis", text(root, R.id.textView6));
        // Only the leading number is checked, such as "256 " followed by the unit, so a change in
        // the unit text does not break the test.
        assertTrue(text(root, R.id.textView5).startsWith("256 "));
        TextView description = details.findViewById(R.id.textView2);
        assertTrue(description.getText().toString().contains("Capitu"));
        // The absence of a literal <b> means the description was rendered from HTML rather than
        // shown as raw markup.
        assertFalse(description.getText().toString().contains("<b>"));
        details.findViewById(R.id.daha_fazlaLinear).performClick();
        // When expanded the description has no line limit, which TextView reports as
        // Integer.MAX_VALUE; collapsing it brings back the limit of 4.
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertEquals(details.getString(R.string.daha_az), text(root, R.id.daha_fazla));
        details.findViewById(R.id.daha_fazlaLinear).performClick();
        assertEquals(4, description.getMaxLines());
        ImageView cover = details.findViewById(R.id.imageView2);
        Net.waitFor(() -> cover.getDrawable() != null);

        // bookDetails.php: the comments preview and the author's three other books
        RecyclerView others = details.findViewById(R.id.recyclerview_id_author);
        Net.waitFor(() -> others.getAdapter().getItemCount() == 3);
        RecyclerView comments = details.findViewById(R.id.recyclerview_id_details);
        // Waiting for position 1 makes sure at least two comments are laid out. The first one must
        // be a real comment, not the loading text.
        Net.waitFor(() -> comments.findViewHolderForAdapterPosition(1) != null);
        assertNotEquals(details.getString(R.string.yorum_yuk), text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.textView13));

        // the category link lists that category's books; "all by author" lists the author's four
        TextView category = details.findViewById(R.id.textViewCategory);
        ClickableSpan[] links = ((Spanned) category.getText()).getSpans(0, category.length(), ClickableSpan.class);
        // Exactly one clickable span is expected in the category text, and calling its onClick
        // acts as the tap.
        assertEquals(1, links.length);
        links[0].onClick(category);
        // The category holds 9 books and the author list holds 4: the author's 3 other books plus
        // this one.
        assertEquals(9, shownList(details, KategoriFragment.class).getAdapter().getItemCount());
        details.findViewById(R.id.btn_tumu_author).performClick();
        assertEquals(4, shownList(details, AuthorsBooksFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void firstRunHidesTheDownloadUntilControlOpensItThenGuides() {
        Net.startServer();
        // control is a map the stub server reads for its answers. "open" set to 0 is expected to
        // keep the download section hidden.
        StubServer.control.put("open", "0");
        BookDetails closed = openFirstBook();
        RecyclerView others = closed.findViewById(R.id.recyclerview_id_author);
        // The author's books arrive with the details request, so waiting for them makes sure the
        // hidden section is checked after its data came, not before.
        Net.waitFor(() -> others.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, closed.findViewById(R.id.linearIndir).getVisibility());

        StubServer.control.put("open", "1");
        BookDetails open = openFirstBook();
        Net.waitFor(() -> open.findViewById(R.id.linearIndir).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, open.findViewById(R.id.detail_description_container).getVisibility());
        // two guide bubbles, download then comments; the second tap ends the tour
        for (int i = 0; i < 2; i++) guide(open).performClick();
        assertFalse(open.getSharedPreferences("FirstPreference", 0).getBoolean("isFirstRunShowCase", true));
    }

    private static View guide(BookDetails details) {
        ViewGroup decor = (ViewGroup) details.getWindow().getDecorView();
        // The guide is expected to be the last child added to the decor view, where it draws over
        // everything else.
        View last = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(last instanceof GuideView);
        return last;
    }
}
