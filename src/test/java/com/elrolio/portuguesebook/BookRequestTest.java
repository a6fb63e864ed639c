/*
 * Robolectric tests of the book request screen KitapOneri. The helper send fills in title, author
 * and mail, taps the save button and checks that the progress bar is showing, and each test then
 * waits for the network result. One test reaches the screen from the home drawer with the stub
 * server running and reads the stored requests back over HTTP. The other stops the stub server
 * first, so the send fails, the error toast appears and the fields are kept.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookRequestTest {

    private static KitapOneri send(Intent intent, String title) {
        KitapOneri screen = Robolectric.buildActivity(KitapOneri.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.editAuthor)).setText("Jorge Amado");
        ((EditText) screen.findViewById(R.id.editMail)).setText("leitor@mail.example");
        screen.findViewById(R.id.butonOneriKaydet).performClick();
        // The bar is checked right after the click, before any reply is awaited, so the click
        // handler itself has to show it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar2).getVisibility());
        return screen;
    }

    @Test
    public void drawerRequestReachesServerAndFieldsClear() throws Exception {
        Net.startServer();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.kitap_istek, 0);
        // Choosing the drawer item only records the started Intent; the test builds KitapOneri
        // from that same Intent in send.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(KitapOneri.class.getName(), next.getComponent().getClassName());

        KitapOneri screen = send(next, "Capitães da Areia");
        EditText title = screen.findViewById(R.id.editTitle);
        // A cleared title field is the sign that the send finished successfully; the mail field
        // and progress bar are checked only after it.
        Net.waitFor(() -> title.getText().length() == 0);
        assertEquals(0, ((EditText) screen.findViewById(R.id.editMail)).getText().length());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar2).getVisibility());
        // Fetches the stub server's request list directly, so the test proves the request was
        // stored and not only that the form cleared.
        String held = new String(new URL("http://api.example/portuguese/database/onerileri_getir.php")
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(held, held.contains("Capitães da Areia") && held.contains("Jorge Amado"));
    }

    @Test
    public void failedSendShowsErrorAndKeepsFields() {
        // With the server stopped, the request cannot succeed, which drives the screen into its
        // error branch.
        StubServer.stop();
        KitapOneri screen = send(new Intent(), "Gabriela");
        Net.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Bağlantı hatası oluştu,internet bağlantısını kontrol ediniz", ShadowToast.getTextOfLatestToast());
        // On failure the typed title must stay, so the user can retry without typing it again.
        assertEquals("Gabriela", ((EditText) screen.findViewById(R.id.editTitle)).getText().toString());
    }
}
