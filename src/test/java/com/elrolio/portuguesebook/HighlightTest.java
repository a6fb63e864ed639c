/*
 * Tests the user's quotes screen Highlight and the date formatting it uses. seedQuotes posts
 * numbered quotes as form data to the stub server's save endpoint. The paging test signs up a
 * user, seeds eleven quotes and opens the screen from the home drawer. It checks that a page holds
 * ten quotes, that the spinner switches pages, and that deleting the only quote on page 2 leaves
 * one page on reopen. The date test checks that ConvertLocalDate ignores microseconds and falls
 * back to zeros for a stamp without a time.
 */
package com.elrolio.portuguesebook;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolio.portuguesebook.util.ConvertLocalDate;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HighlightTest {

    /** Stores quotes "Alıntı 1".."Alıntı n" for uid as alinti_kaydet.php does for PostFragment. */
    static void seedQuotes(String uid, int n) throws IOException {
        for (int i = 1; i <= n; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL("https://library-one.example/portuguese/database/alinti_kaydet.php").openConnection();
            c.setDoOutput(true);
            // Only the quote text is URL-encoded, because it holds a non-ASCII letter and a space;
            // the other values are written already encoded.
            c.getOutputStream().write(("uid=" + uid + "&kullanici_adi=okur&kitap_ismi=Dom+Casmurro&alinti_ismi="
                    + URLEncoder.encode("Alıntı " + i, "UTF-8")).getBytes(UTF_8));
            // Reading the response sends the request and completes it before the next quote is
            // posted, so the quotes are stored in order.
            c.getInputStream().close();
        }
    }

    @Test
    public void serverStampsKeepTheirMinuteWhateverTheirMicrosecondsAndBadOnesShowZero() {
        // Stamps that differ only in microseconds must format alike, since the output stops at
        // minutes.
        assertEquals(new ConvertLocalDate("2024-03-02T09:15:00.000000+0000").getDate(),
                new ConvertLocalDate("2024-03-02T09:15:00.999999+0000").getDate());
        // A date without a time yields the all-zero fallback instead of an exception.
        assertEquals("00-00-0000 00:00", new ConvertLocalDate("2024-03-02").getDate());
    }

    @Test
    public void drawerOpensTheUsersQuotesPagedBySpinnerAndDeleteRemovesOne() throws IOException {
        Net.startServer();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("alinti@example.com", "sifre1");
        // Idles so the sign-up completes and getUid returns the new user before seeding.
        shadowOf(Looper.getMainLooper()).idle();
        seedQuotes(FirebaseAuth.getInstance().getUid(), 11);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.alintilarMenu, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        Highlight screen = Robolectric.buildActivity(Highlight.class, next).setup().get();
        // Eleven quotes give ten on page 1 and one on page 2, so pages must be [1, 2].
        Net.waitFor(() -> screen.lstUserAlinti.size() == 10);
        assertEquals(Arrays.asList(1, 2), screen.pages);
        RecyclerView list = screen.findViewById(R.id.recyclerview_highlight);
        Net.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        String shown = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_home_text)).getText().toString();
        // The row shows a two-digit day and month, a year starting with 20, then hours and
        // minutes.
        assertTrue(shown, shown.matches("\\d\\d-\\d\\d-20\\d\\d \\d\\d:\\d\\d"));

        ((Spinner) screen.findViewById(R.id.alintiPageSpinner)).setSelection(1);
        Net.waitFor(() -> screen.lstUserAlinti.size() == 1);
        // Page 2 holds the first quote saved, so quotes are listed newest first.
        assertEquals("Alıntı 1", screen.lstUserAlinti.get(0).getAlinti());

        // row menu -> "sil" -> confirm: users/alinti/delete, and the row goes
        Net.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_home_menu).performClick();
        ((ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Net.waitFor(() -> screen.lstUserAlinti.isEmpty());
        Highlight reopened = Robolectric.buildActivity(Highlight.class, next).setup().get();
        Net.waitFor(() -> reopened.lstUserAlinti.size() == 10);
        // With ten quotes left, the reopened screen has only one page.
        assertEquals(Arrays.asList(1), reopened.pages);
    }
}
