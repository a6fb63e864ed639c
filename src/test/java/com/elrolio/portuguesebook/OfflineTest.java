/*
 * Covers the data-saving cache kept in the veritasarrufu preferences. With the acik flag on,
 * fetching the home tabs stores the response under mainJson_english, and a second start shows the
 * same books in the same order. With no active network, the tabs fill from a hand-built cached
 * JSON and the int_bag toast is shown. TabPagingTest.tab pulls a tab fragment out of a home
 * screen, and its lstBook is the list compared.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("veritasarrufu", Context.MODE_PRIVATE);
    }

    private static Main2Activity home() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    private static List<String> titles(List<Book> books) {
        List<String> titles = new ArrayList<>();
        for (Book b : books) titles.add(b.getTitle());
        return titles;
    }

    @Test
    public void dataSavingFetchStoresTheCacheAndTheNextStartShowsIt() {
        Net.startServer();
        prefs().edit().putBoolean("acik", true).apply();
        Tab1 fetched = TabPagingTest.tab(home(), Tab1.class);
        // Waiting for both a full first page and the stored key ensures the second start reads a
        // cache that has already been written.
        Net.waitFor(() -> fetched.lstBook.size() == 12 && prefs().contains("mainJson_english"));

        // the server shuffles each random page, so the same books in the same order come from the cache
        Main2Activity again = home();
        assertEquals(titles(fetched.lstBook), titles(TabPagingTest.tab(again, Tab1.class).lstBook));
        // The second home list is expected to hold 8 rows taken from the cached response.
        assertEquals(8, ((RecyclerView) again.findViewById(R.id.recyclerview_id2)).getAdapter().getItemCount());
    }

    @Test
    public void withoutNetworkTheTabsFillFromTheCache() {
        // One single-book array is reused for every section of the cached response, and listeler
        // is empty, so each list can show only this book.
        String book = "[{\"Book-ID\":7,\"Book-Title\":\"Cached\",\"Book-Author\":\"A\",\"Book-Page-Number\":1,\"Book-URL\":\"u\","
                + "\"Book-Cover-URL\":\"c\",\"Book-Description\":\"d\",\"Category\":\"Romantik\"}]";
        prefs().edit().putString("mainJson_english", "{\"random\":" + book + ",\"mainBooks\":" + book
                + ",\"encokIndirilen\":" + book + ",\"listeler\":[],\"last\":" + book + "}").apply();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the home screen start offline, so it must take its
        // data from the preference cache.
        shadowOf(cm).setActiveNetworkInfo(null);

        Main2Activity home = home();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.int_bag)));
        assertEquals("Cached", TabPagingTest.tab(home, Tab1.class).lstBook.get(0).getTitle());
        assertEquals("Cached", TabPagingTest.tab(home, Tab3.class).lstBook.get(0).getTitle());
        // One row, matching the single book in the cached last section.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recyclerview_id2)).getAdapter().getItemCount());
    }
}
