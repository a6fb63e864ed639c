/*
 * Robolectric test of the launch path: SplashScreen opened with the launcher intent must start
 * Main2Activity. It checks that home has three pager tabs, the drawer and the bottom bar. It then
 * waits for each tab's list and for Tab2's reading lists to fill from the server, and that tapping
 * a featured row starts a screen with that book's title. Last, it recreates the activity and waits
 * for the tabs to fill again.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithTabsDrawerAndBottomBar() {
        Net.startServer();
        // The launcher's MAIN/LAUNCHER intent, as a home screen would send it.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash's next activity is read right after setup, so it must be started by then.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());

        // The splash's intent is passed on, so home gets whatever extras the splash set.
        ActivityController<Main2Activity> screen = Robolectric.buildActivity(Main2Activity.class, next).setup();
        Main2Activity home = screen.get();
        ViewPager pager = home.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        assertNotNull(home.findViewById(R.id.drawer_layout));
        assertNotNull(home.findViewById(R.id.bottom_navigation_bar));
        // the three tabs fill from mainPage.php (https)
        for (int id : new int[]{R.id.recyclerview_id, R.id.recyclerview_id2, R.id.recyclerview_id3}) {
            RecyclerView list = home.findViewById(id);
            // Each tab's adapter must be set and non-empty, not merely present.
            Net.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        }
        // Tab2's reading lists come in the same answer: the stub's three, newest first, with owner and count
        RecyclerView lists = home.findViewById(R.id.recyclerview_listeler_tab2);
        Net.waitFor(() -> lists.getAdapter().getItemCount() == 3);
        // Row 0 is the newest list.
        View newest = BookListsTest.row(lists, 0);
        assertEquals("Brezilya Edebiyatı", ((TextView) newest.findViewById(R.id.liste_item_adi)).getText().toString());
        assertEquals("leitor", ((TextView) newest.findViewById(R.id.liste_item_sahibi)).getText().toString());
        // The count line is the liste_kitap_sayisi string formatted with "3" as a string argument.
        assertEquals(home.getString(R.string.liste_kitap_sayisi, "3"),
                ((TextView) newest.findViewById(R.id.liste_item_sayi)).getText().toString());
        // assertNotEquals lets the spinner be either GONE or INVISIBLE once the lists arrive.
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.listelerProgressTab2).getVisibility());
        // Tab2's featured rows show their book's title
        View featured = BookListsTest.row(home.findViewById(R.id.recyclerview_id2), 0);
        String title = ((TextView) featured.findViewById(R.id.textViewBook1_new)).getText().toString();
        featured.findViewById(R.id.cardview_id_new).performClick();
        // The started screen's "title" extra must equal the text the row shows.
        assertEquals(title, shadowOf(home).getNextStartedActivity().getStringExtra("title"));

        // recreated (a rotation), the pager shows the tabs it kept, and those are the ones that fill
        screen.recreate();
        for (int id : new int[]{R.id.recyclerview_id, R.id.recyclerview_id2, R.id.recyclerview_id3}) {
            // screen.get() is read each time because recreate replaces the activity instance.
            RecyclerView list = screen.get().findViewById(id);
            Net.waitFor(() -> list.getAdapter().getItemCount() > 0);
        }
    }
}
