package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TabPagingTest {

    static <T> T tab(Main2Activity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void randomTabPagesWithTheShownIdsAndTheFabRefreshes() {
        Net.startServer();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Tab1 tab = tab(home, Tab1.class);
        Net.waitFor(() -> tab.lstBook.size() == 12);
        tab.myrv.scrollToPosition(11);
        Net.waitFor(() -> tab.lstBook.size() == 24 && tab.loadmore);
        // randomBooks3.php got sira and the shown IDs: the next page repeats none of them
        assertEquals(24, tab.lstBook.stream().mapToInt(Book::getBookID).distinct().count());

        SwipeRefreshLayout swipe = home.findViewById(R.id.yenileme_nesnesi);
        home.findViewById(R.id.fab).performClick();
        assertTrue(swipe.isRefreshing());
        Net.waitFor(() -> !swipe.isRefreshing());
        assertEquals(12, tab.lstBook.size());
        assertTrue(tab.loadmore);

        refreshDuringPageAndFailedPage(home, tab.myrv, tab.lstBook, () -> tab.loadmore, swipe, () -> home.findViewById(R.id.fab).performClick());
    }

    /** Scrolls from the top down to the last row, laid out at once, so the tab asks for its next page before any answer comes. */
    private static void scrollToEnd(RecyclerView list, int last) {
        for (int position : new int[]{0, last}) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
    }

    /**
     * A refresh while the next page of 12 books is on its way: neither answer removes books it did not add. Then, with
     * the server gone, the next page's placeholders go and the user is told; so is a refresh, whose spinner stops.
     */
    private static void refreshDuringPageAndFailedPage(Main2Activity home, RecyclerView list, List<Book> books,
            BooleanSupplier loadmore, SwipeRefreshLayout swipe, Runnable refresh) {
        scrollToEnd(list, 11);
        assertFalse(loadmore.getAsBoolean());
        refresh.run();
        Net.waitFor(() -> books.size() == 24 && !swipe.isRefreshing());
        assertFalse(books.contains(null));

        StubServer.stop();
        scrollToEnd(list, books.size() - 1);
        Net.waitFor(() -> ShadowToast.showedToast(home.getString(R.string.hata_olustu)));
        assertFalse(books.contains(null));
        refresh.run();
        Net.waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void latestTabPagesOnNewestFirstAndPullRefreshes() {
        Net.startServer();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Tab3 tab = tab(home, Tab3.class);
        Net.waitFor(() -> tab.lstBook.size() == 12);
        tab.myrv.scrollToPosition(11);
        Net.waitFor(() -> tab.lstBook.size() == 24 && tab.loadmore);
        // last.php page 1 goes on where page 0 stopped
        for (int i = 1; i < 24; i++) assertEquals(tab.lstBook.get(i - 1).getBookID() - 1, tab.lstBook.get(i).getBookID());

        SwipeRefreshLayout swipe = home.findViewById(R.id.yenileme_nesnesi3);
        pull(swipe);
        Net.waitFor(() -> tab.lstBook.size() == 12 && !swipe.isRefreshing());
        assertEquals(34, tab.lstBook.get(0).getBookID());

        refreshDuringPageAndFailedPage(home, tab.myrv, tab.lstBook, () -> tab.loadmore, swipe, () -> pull(swipe));
    }

    /** What a finished pull does: the layout calls the refresh listener the tab set on it. */
    private static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
