/*
 * Checks the most-read screen, EncokOkunanlar, which loads books from the stub server twelve per
 * page into its RecyclerViewAdapter's mData. One test reaches it from the home screen's see-all
 * button and scrolls to load a second page of distinct books. The other stops the server while
 * paging, expects the hata_olustu toast with no rows added, and then expects a freshly built
 * screen to load its first page again. Each wait treats loadmore being true as the screen being
 * ready for another page.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MostReadTest {

    @Test
    public void seeAllOpensTheMostReadListPagedFromTheServer() {
        Net.startServer();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.encokokunanlarTumu).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        EncokOkunanlar screen = Robolectric.buildActivity(EncokOkunanlar.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview_popular);
        // The adapter's own list object is polled, so the waits below see rows as each page is
        // added.
        List<Book> books = ((RecyclerViewAdapter) list.getAdapter()).mData;
        Net.waitFor(() -> books.size() == 12 && screen.loadmore);

        // Scrolling to the last of the 12 rows asks for the next page; 24 rows with loadmore true
        // again means the second page arrived and paging can go on.
        list.scrollToPosition(11);
        Net.waitFor(() -> books.size() == 24 && screen.loadmore);
        // encokOkunanTumu.php sira=1 is the next page, not the first again
        assertEquals(24, books.stream().mapToInt(Book::getBookID).distinct().count());
    }

    @Test
    public void aFailedPageLeavesNoPlaceholdersAndTheScreenOpensAfresh() {
        Net.startServer();
        EncokOkunanlar screen = Robolectric.buildActivity(EncokOkunanlar.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview_popular);
        List<Book> books = ((RecyclerViewAdapter) list.getAdapter()).mData;
        Net.waitFor(() -> books.size() == 12);
        // With the server stopped, the page request triggered by the scroll below fails.
        StubServer.stop();
        list.scrollToPosition(11);
        Net.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.hata_olustu)));
        // Still 12 rows shows the failed page added nothing to the list.
        assertEquals(12, books.size());

        // opened again, the screen pages from its own start
        Net.startServer();
        EncokOkunanlar again = Robolectric.buildActivity(EncokOkunanlar.class).setup().get();
        List<Book> shown = ((RecyclerViewAdapter) ((RecyclerView) again.findViewById(R.id.recyclerview_popular)).getAdapter()).mData;
        Net.waitFor(() -> shown.size() == 12 && again.loadmore);
    }
}
