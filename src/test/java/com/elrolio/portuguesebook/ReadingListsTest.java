/*
 * Tests reading lists: the all-lists screen reached from the home screen, and a signed-in user's
 * own lists. The first test checks that the list Klasik Aşklar appears with owner ayse. The second
 * creates a list named Tatil from Profile and expects a second list with the same name to be
 * refused with the liste_zaten_var toast. It then adds the popular book to Tatil twice from the
 * BookDetails menu; the first add gives the eklendi toast and the second ends in a message dialog
 * showing listede_bulunuyor.
 */
package com.elrolio.portuguesebook;

import static com.elrolio.portuguesebook.BookListsTest.open;
import static com.elrolio.portuguesebook.BookListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingListsTest {

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    private static void toast(int id) {
        String want = RuntimeEnvironment.getApplication().getString(id);
        // Waits until the latest toast equals the resource text, so an earlier toast with other
        // text does not count.
        Net.waitFor(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allListsOpenFromTab2() {
        Main2Activity home = BookListsTest.home();
        home.findViewById(R.id.listeTumunugor).performClick();
        RecyclerView list = open(home, Listeler.class).findViewById(R.id.recyclerview_listeler);
        // At least three lists are awaited; the exact count is left to the stub server's data.
        Net.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(text(list, i, R.id.liste_item_adi));
        // The collected names go into the failure message, so a missing list shows which ones were
        // there.
        assertTrue(names.toString(), names.contains("Klasik Aşklar"));
        // The owner is read from the row where the name was found, so row order does not matter.
        assertEquals("ayse", text(list, names.indexOf("Klasik Aşklar"), R.id.liste_item_sahibi));
    }

    @Test
    public void myListsCreateOneAndDetailsAddsTheBookToIt() {
        Main2Activity home = BookListsTest.home();
        BookDetails details = BookListsTest.popularDetails(home);
        // The sign-up comes after the details screen is opened, so the later menu clicks on that
        // same screen run with a user present.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("liste@example.com", "sifre1");
        BookListsTest.drawer(home, R.id.profilim);
        Profile profile = open(home, Profile.class);
        profile.findViewById(R.id.profilListeler).performClick();
        Listelerim mine = open(profile, Listelerim.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview_listelerim);
        ((EditText) mine.findViewById(R.id.yeniListeAdi)).setText("Tatil");
        mine.findViewById(R.id.listeOlusturButon).performClick();
        Net.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Tatil", text(list, 0, R.id.liste_item_adi));
        ((EditText) mine.findViewById(R.id.yeniListeAdi)).setText("Tatil");
        mine.findViewById(R.id.listeOlusturButon).performClick();
        toast(R.string.liste_zaten_var);

        // Two rounds pick Tatil from the list dialog: the first adds the book and the second finds
        // it already there.
        for (int round = 0; round < 2; round++) {
            BookListsTest.menu(details, R.id.listeyeekle);
            // The picker is awaited as a showing AlertDialog, since it appears only after the
            // user's lists have loaded.
            Net.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Tatil", picker.getListView().getAdapter().getItem(0));
            picker.getListView().performItemClick(null, 0, 0);
        }
        toast(R.string.eklendi);
        // A dialog without a list view is the plain message dialog, which tells it apart from the
        // picker that came before.
        Net.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() == null);
        assertEquals(details.getString(R.string.listede_bulunuyor),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
