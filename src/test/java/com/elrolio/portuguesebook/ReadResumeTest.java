/*
 * Follows one book from download to reading and back. With storage permission granted,
 * DownloadTest downloads the book into BookDetails, and its button plus a one-time notice open
 * ReaderActivity. Paging forward changes the text, and destroying the reader leaves save/1.json in
 * the files directory. A new home screen then shows the fab, which opens BookDetails with the
 * oku_kitap label; its button reopens the reader on the saved page. reader() idles the looper and
 * builds the reader from the intent the app started last.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.gallelio.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReadResumeTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void readThenResumeFromContinueReadingButton() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BookDetails details = DownloadTest.download(DownloadTest.openDetails(DownloadTest.URL));
        details.butons.performClick();
        // the one-time notice, then the reader
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityController<ReaderActivity> reader = reader();
        assertTrue(text(reader).contains("Dom Casmurro"));
        reader.get().getWindow().getDecorView().findViewWithTag("next").performClick();
        assertTrue(text(reader).contains("Capitu"));
        reader.pause().stop().destroy();
        // The saved position must exist once the reader is destroyed; the home screen's fab below
        // depends on it.
        assertTrue(new File(app.getFilesDir(), "save/1.json").exists());

        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        View fab = home.findViewById(R.id.fabMain);
        // The visible fab is the first sign that the new home screen found the saved position.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetails.class.getName(), next.getComponent().getClassName());
        BookDetails again = Robolectric.buildActivity(BookDetails.class, next).setup().get();
        assertEquals(app.getString(R.string.oku_kitap), again.butons.getText().toString());
        again.butons.performClick();
        // The resumed reader opens on the page that was left, so its text holds Capitu instead of
        // the opening text.
        assertTrue(text(reader()).contains("Capitu"));
    }

    private ActivityController<ReaderActivity> reader() {
        // Idling first lets the click's pending work start the reader before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup();
    }

    private static String text(ActivityController<ReaderActivity> reader) {
        // The reader's views are found by tag: text for the page content and next for the forward
        // control.
        return ((TextView) reader.get().getWindow().getDecorView().findViewWithTag("text")).getText().toString();
    }
}
