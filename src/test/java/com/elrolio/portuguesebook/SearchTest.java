/*
 * Robolectric test of title search from the home screen and from the results screen. search()
 * types into a bar's EditText, fires the keyboard's search action and returns the activity that
 * started. The test then opens SearchActivityMain with that intent and searches again inside it.
 * It also recreates the screen and runs a search with no match.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Finds the field tagged "edit" inside the given bar and returns the next started activity, or
     * null when the search starts none.
     */
    private static Intent search(Activity screen, int bar, String text) {
        EditText edit = screen.findViewById(bar).findViewWithTag("edit");
        edit.setText(text);
        // The field becomes the screen's current focus, as it would be while typing on a device.
        shadowOf(screen).setCurrentFocus(edit);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void homeSearchOpensResultsAndSearchingAgainReplacesThem() {
        Net.startServer();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Intent next = search(home, R.id.searchBarMain, "Machado");
        // The typed text travels to the results screen as the "title" extra.
        assertEquals("Machado", next.getStringExtra("title"));

        ActivityController<SearchActivityMain> controller = Robolectric.buildActivity(SearchActivityMain.class, next).setup();
        SearchActivityMain screen = controller.get();
        // found holds the screen's own list object, and the later waits read it, so a second
        // search must refill this same list rather than replace it.
        List<Book> found = screen.lstBook;
        // Four books match "Machado" in the server's data.
        Net.waitFor(() -> found.size() == 4);
        assertEquals(View.VISIBLE, screen.myrv.getVisibility());

        search(screen, R.id.searchBar, "Verne");
        // Size and visibility are both awaited, so the check cannot pass on a half-updated screen.
        Net.waitFor(() -> found.size() == 3 && screen.myrv.getVisibility() == View.VISIBLE);
        for (Book b : found) assertEquals("Júlio Verne", b.getBook_author());
        assertEquals(3, screen.myrv.getAdapter().getItemCount());

        // recreated (a rotation), the screen searches the last title again
        controller.recreate();
        SearchActivityMain again = controller.get();
        // again is the new instance after recreate, so its list is read, not found.
        Net.waitFor(() -> again.lstBook.size() == 3);
        assertEquals("Júlio Verne", again.lstBook.get(0).getBook_author());

        // no match: an empty list and the "not found" toast
        search(again, R.id.searchBar, "zzqx");
        Net.waitFor(() -> ShadowToast.showedToast(again.getString(R.string.kitap_bulunamadi)));
        assertTrue(again.lstBook.isEmpty());
    }
}
