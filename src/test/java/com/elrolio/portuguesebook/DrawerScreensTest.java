package com.elrolio.portuguesebook;

import static com.elrolio.portuguesebook.BookListsTest.drawer;
import static com.elrolio.portuguesebook.BookListsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Test
    public void suggestionsListTheRequestsTheServerHolds() {
        Main2Activity home = BookListsTest.home();
        drawer(home, R.id.kitap_istek);
        KitapOneri request = open(home, KitapOneri.class);
        EditText title = request.findViewById(R.id.editTitle);
        title.setText("Grande Sertão: Veredas");
        ((EditText) request.findViewById(R.id.editAuthor)).setText("Guimarães Rosa");
        ((EditText) request.findViewById(R.id.editMail)).setText("okur@example.com");
        request.findViewById(R.id.butonOneriKaydet).performClick();
        // A cleared title means the request has been stored, so the list opened next can contain
        // it.
        Net.waitFor(() -> title.getText().length() == 0);

        drawer(home, R.id.onerileriniz_menu);
        ListView list = open(home, Onerileriniz.class).findViewById(R.id.oneriListView);
        Net.waitFor(() -> list.getAdapter().getCount() > 0);
        // Each adapter item is a map from field names to values, read here by the keys title and
        // author.
        Map<?, ?> newest = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("Grande Sertão: Veredas", newest.get("title"));
        assertEquals("Guimarães Rosa", newest.get("author"));
    }

    @Test
    public void copyrightNoticeOpensFromTheDrawer() {
        Main2Activity home = BookListsTest.home();
        drawer(home, R.id.uyari);
        TelifBildirimi notice = open(home, TelifBildirimi.class);
        String text = ((TextView) notice.findViewById(R.id.telifText)).getText().toString();
        assertEquals(notice.getString(R.string.telif_metni), text);
        // Also requires more than 40 characters, so an empty or very short text fails the test.
        assertTrue(text.length() > 40);
    }
}
