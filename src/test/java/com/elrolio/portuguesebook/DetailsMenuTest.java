/*
 * Tests two options-menu actions of the book details screen. Share must wrap a JPEG image send,
 * with the title text, in a chooser. Delete-from-device asks for confirmation before removing the
 * downloaded file. The details helper starts the stub server and builds the screen with the extras
 * a home list passes for book 4. confirm accepts the latest alert dialog and idles the main
 * looper, so the toast raised by the click is posted before it is read.
 */
package com.elrolio.portuguesebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailsMenuTest {

    /** BookDetails of book 4 with the extras the home lists pass. */
    private static BookDetails details() {
        Net.startServer();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BookDetails.class)
                .putExtra("title", "O Alienista").putExtra("author", "Machado de Assis").putExtra("pageNumber", 96)
                .putExtra("image", "http://files.example/portuguese/database/kapaklar/4.png").putExtra("description", "<p>x</p>")
                .putExtra("bookUrl", "http://files.example/portuguese/database/kitapdosyalari/O Alienista.epub").putExtra("bookID", 4);
        return Robolectric.buildActivity(BookDetails.class, intent).setup().get();
    }

    @Test
    public void shareOffersTheCoverAndTextInAChooser() throws Exception {
        BookDetails details = details();
        ImageView cover = details.findViewById(R.id.imageView2);
        // Sharing uses the cover image, so the test waits until the cover has loaded before
        // choosing the menu item.
        Net.waitFor(() -> cover.getDrawable() != null);
        shadowOf(details).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text is the title followed directly by the share_book string.
        assertEquals("O Alienista" + details.getString(R.string.share_book), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteFromDeviceAsksFirstThenDeletesOrSaysNotFound() throws Exception {
        BookDetails details = details();
        // The file name is the URL's last part with the space dropped: "O Alienista.epub" becomes
        // "OAlienista.epub".
        File book = new File(details.getFilesDir(), "OAlienista.epub");
        assertTrue(book.createNewFile()); // as a download leaves it
        shadowOf(details).clickMenuItem(R.id.cihazdanSil);
        // Choosing the item only shows the dialog; the file survives until the user confirms.
        assertTrue(book.exists());
        confirm();
        assertFalse(book.exists());
        assertEquals(details.getString(R.string.kitap_silindi), ShadowToast.getTextOfLatestToast());

        // A second delete, with the file already gone, must reach the not-found message instead.
        shadowOf(details).clickMenuItem(R.id.cihazdanSil);
        confirm();
        assertEquals(details.getString(R.string.cihazda_bulunamadi), ShadowToast.getTextOfLatestToast());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
