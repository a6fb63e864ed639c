/*
 * Tests downloading a book from the details screen against the stub server. A successful download
 * stores the file under a name without spaces, adds a row to the Kitaplarim table and raises the
 * server's download count, and the button switches to the read label. open builds the screen and
 * waits for its download section; download clicks the button and waits for the read label. The
 * failure test covers a missing file, no active network, and a user cancel whose task result
 * arrives afterwards, and checks that each leaves neither a file nor a row. downloads reads a
 * book's count from StubServer's private list by reflection.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Book 1 on the stub server; other tests swap the title part to reach another book or a
     * missing one.
     */
    static final String URL = "http://files.example/portuguese/database/kitapdosyalari/Dom Casmurro.epub";

    /** BookDetails for book 1 with the extras RecyclerViewAdapter passes, once control.php shows its download section. */
    static BookDetails openDetails(String url) {
        return open(url).get();
    }

    /**
     * Returns the controller instead of the activity, so a test can recreate the screen.
     */
    static ActivityController<BookDetails> open(String url) {
        Net.startServer();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BookDetails.class)
                .putExtra("title", "Dom Casmurro").putExtra("image", "http://files.example/portuguese/database/kapaklar/1.png")
                .putExtra("author", "Machado de Assis").putExtra("pageNumber", 256).putExtra("description", "<p>Capitu</p>")
                .putExtra("bookUrl", url).putExtra("bookID", 1).putExtra("category", "Edebiyat");
        ActivityController<BookDetails> screen = Robolectric.buildActivity(BookDetails.class, intent).setup();
        Net.waitFor(() -> screen.get().findViewById(R.id.linearIndir).getVisibility() == View.VISIBLE);
        return screen;
    }

    static BookDetails download(BookDetails details) {
        details.butons.performClick();
        // Completion is detected by the button text changing to the read label.
        Net.waitFor(() -> details.getString(R.string.oku_kitap).equals(details.butons.getText().toString()));
        return details;
    }

    @Test
    public void downloadStoresBookUnderNormalisedNameAndCountsIt() {
        BookDetails details = openDetails(URL);
        // Baseline count, so the check after the download does not depend on earlier downloads.
        int before = downloads(1);
        download(details);
        File file = new File(details.getFilesDir(), "DomCasmurro.epub");
        assertTrue(file.length() > 0);
        assertTrue(new DatabaseHelper(details, "Kitaplarim").getExist(URL));
        // The server count is updated apart from the file write, so it is waited for rather than
        // asserted at once.
        Net.waitFor(() -> downloads(1) == before + 1);
        // the existence check of a new details screen reads the same name
        assertEquals(details.getString(R.string.oku_kitap), openDetails(URL).butons.getText().toString());
    }

    @Test
    public void recreatedDetailsKeepTheDownloadedBook() {
        // "Senhora" has no space, so its stored name equals the URL's file name.
        String url = URL.replace("Dom Casmurro", "Senhora");
        ActivityController<BookDetails> screen = open(url);
        download(screen.get());
        // Recreation destroys and rebuilds the activity; the book must still be on disk and in the
        // table afterwards, and no book-error toast may follow.
        screen.recreate();
        assertTrue(new File(screen.get().getFilesDir(), "Senhora.epub").exists());
        assertTrue(new DatabaseHelper(screen.get(), "Kitaplarim").getExist(url));
        assertNotEquals(screen.get().getString(R.string.book_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCancelledOrOfflineDownloadLeavesNoBook() {
        // The stub server has no file under this name, so the download fails, and the button must
        // fall back to the download label.
        BookDetails missing = openDetails(URL.replace("Dom Casmurro", "Yok"));
        missing.butons.performClick();
        Net.waitFor(() -> missing.getString(R.string.indirme_hatasi).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(missing.getString(R.string.kitap_indir), missing.butons.getText().toString());

        BookDetails details = openDetails(URL);
        File file = new File(details.getFilesDir(), "DomCasmurro.epub");
        ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the click is refused at once with a toast; the original network
        // is restored so the cancel case below can start a download.
        shadowOf(cm).setActiveNetworkInfo(null);
        details.butons.performClick();
        assertEquals(details.getString(R.string.baglanti_yok), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // the user cancels while the download runs; its result arrives after the cancel
        List<Runnable> tasks = new ArrayList<>();
        // Queues the AsyncTask work instead of running it, so the cancel happens before the
        // download runs, and running the queue afterwards delivers the result after the cancel.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        details.butons.performClick();
        details.mProgressDialog.cancel();
        tasks.forEach(Runnable::run);
        // Once the progress dialog is gone, the checks require that the late result wrote no file,
        // added no row and left the download label.
        Net.waitFor(() -> !details.mProgressDialog.isShowing());
        assertFalse(file.exists());
        assertFalse(new DatabaseHelper(details, "Kitaplarim").getExist(URL));
        assertEquals(details.getString(R.string.kitap_indir), details.butons.getText().toString());
    }

    /** Downloads the stub server has counted for a book. */
    private static int downloads(int id) {
        // Walks StubServer's books list and matches each entry's int field id, returning its
        // downloads field, or -1 when no book has that ID; reflection errors become
        // IllegalStateException.
        try {
            Field books = StubServer.class.getDeclaredField("books");
            books.setAccessible(true);
            for (Object b : (List<?>) books.get(null)) {
                Field f = b.getClass().getDeclaredField("id");
                Field n = b.getClass().getDeclaredField("downloads");
                f.setAccessible(true);
                n.setAccessible(true);
                if (f.getInt(b) == id) return n.getInt(b);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return -1;
    }
}
