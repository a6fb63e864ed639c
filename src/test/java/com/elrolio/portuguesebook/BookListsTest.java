/*
 * Holds shared helpers for the home screen and the screens it opens. They start home, follow a
 * started intent into a running activity, scroll to a row, open details, and click drawer, toolbar
 * or bottom-bar items. The tests page through the full popular list and check its order and that
 * no book repeats. They also check that a category tap passes an index, and that a category screen
 * lists only books of that category.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BookListsTest {

    /** The stub server and the home screen. */
    static Main2Activity home() {
        Net.startServer();
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** Follows the screen that from started last into a running cls. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes the next intent that from started and fails unless it targets cls, so a test
        // cannot follow the wrong screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The laid-out row at pos. */
    static View row(RecyclerView rv, int pos) {
        // Scrolling comes first because positions off screen have no view holder.
        rv.scrollToPosition(pos);
        Net.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** BookDetails of the most popular book (Dom Casmurro, id 1), opened from Tab2's row. */
    static BookDetails popularDetails(Main2Activity home) {
        RecyclerView popular = home.findViewById(R.id.recyclerview_id2);
        Net.waitFor(() -> popular.getAdapter().getItemCount() > 0);
        row(popular, 0).findViewById(R.id.cardview_id_new).performClick();
        return open(home, BookDetails.class);
    }

    /** Picks the item id of BookDetails' toolbar menu. */
    static void menu(BookDetails details, int id) {
        Menu menu = ((Toolbar) details.findViewById(R.id.toolbar_detail)).getMenu();
        assertNotNull(menu.findItem(id));
        // performIdentifierAction runs the item's handler as a tap would, without opening the
        // menu.
        menu.performIdentifierAction(id, 0);
    }

    static void drawer(Main2Activity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    static void bottomBar(Main2Activity home, int item) {
        ((ViewGroup) home.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(item).performClick();
    }

    /** Scrolls to the end until every page has come and no placeholder is left. */
    private static void loadAll(PopulerKitaplar screen, int total) {
        RecyclerView rv = screen.findViewById(R.id.recyclerview_grid_paged);
        // Each poll scrolls to the current end, which triggers the next page. The loop ends when
        // the count reaches total and no null placeholder is left.
        Net.waitFor(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return screen.lstBook.size() == total && !screen.lstBook.contains(null);
        });
    }

    @Test
    public void popularSeeAllPagesThroughThePopularBooks() {
        Main2Activity home = home();
        home.findViewById(R.id.populerTumunugor).performClick();
        PopulerKitaplar popular = open(home, PopulerKitaplar.class);
        // There are 34 books over all pages. The id set below confirms that no page was added
        // twice.
        loadAll(popular, 34);
        assertEquals("Dom Casmurro", popular.lstBook.get(0).getTitle());
        assertEquals("O Mágico de Oz", popular.lstBook.get(12).getTitle());
        Set<Integer> ids = new HashSet<>();
        for (Book b : popular.lstBook) ids.add(b.getBookID());
        assertEquals(34, ids.size());
    }

    @Test
    public void categoriesOpenCategoryViewForTheirIndex() {
        Main2Activity home = home();
        home.findViewById(R.id.kategoriTumunugor).performClick();
        open(home, CategoryBooks.class);
        row(home.findViewById(R.id.recyclerview_category_tab2), 5).findViewById(R.id.custom_layout_linearCategory).performClick();
        // Tapping the row at position 5 sends index 7, so the index passed is not the row's
        // position.
        assertEquals(7, shadowOf(home).getNextStartedActivity().getIntExtra("index", 0));

        bottomBar(home, 3);
        CategoryBooks categories = open(home, CategoryBooks.class);
        row(categories.findViewById(R.id.recyclerview_category_books), 0).findViewById(R.id.custom_layout_linearCategory).performClick();
        CategoryView romance = open(categories, CategoryView.class);
        loadAll(romance, 7);
        // The first category row is expected to open romance, so each of its 7 books must have
        // Romantik in its category string.
        for (Book b : romance.lstBook) assertTrue(b.getCategory(), b.getCategory().contains("Romantik"));
    }
}
