/*
 * Exercises the screens that require a signed-in user, and the Login screen, against Firebase Auth
 * under Robolectric. The first test shows that adding a book to a list and sending a comment both
 * open Login. It then registers through the drawer's profile item, signs out, has a wrong password
 * rejected, and signs in correctly. The second test signs out from Profile through a confirmation
 * dialog and expects a return to the home screen. submit fills both fields and presses a button,
 * and assertOk waits for Login to finish with RESULT_OK.
 */
package com.elrolio.portuguesebook;

import static com.elrolio.portuguesebook.BookListsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static void submit(Login login, String email, String password, int button) {
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginSifre)).setText(password);
        // The same two fields serve both actions; the first test passes loginKayit before the
        // account exists and loginGiris after signing out.
        login.findViewById(button).performClick();
    }

    private static void assertOk(Login login) {
        // Login finishes only after the auth call completes, so the looper is idled until the
        // activity is finishing before its result code is read.
        Net.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void screensNeedingAUserOpenLoginWhichRegistersAndSignsIn() {
        Main2Activity home = BookListsTest.home();
        BookDetails details = BookListsTest.popularDetails(home);
        BookListsTest.menu(details, R.id.listeyeekle);
        open(details, Login.class);
        BookListsTest.menu(details, R.id.comments);
        // The comments fragment is looked up by CommentsActivity.TAG, and the looper is idled
        // until it exists before its send button is clicked.
        Net.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag(CommentsActivity.TAG) != null);
        details.getSupportFragmentManager().findFragmentByTag(CommentsActivity.TAG).getView().findViewById(R.id.yorumGonder).performClick();
        open(details, Login.class);

        BookListsTest.drawer(home, R.id.profilim);
        Login login = open(home, Login.class);
        submit(login, "yeni@example.com", "sifre1", R.id.loginKayit);
        assertOk(login);
        // A non-null current user right after the loginKayit submit shows the new account is also
        // signed in.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // With no user, the test expects the profile entry to open Login again rather than
        // Profile.
        FirebaseAuth.getInstance().signOut();
        BookListsTest.drawer(home, R.id.profilim);
        Login again = open(home, Login.class);
        submit(again, "yeni@example.com", "yanlis", R.id.loginGiris);
        // A wrong password must surface the auth error text as a toast and leave Login open, so
        // the same screen can be submitted again.
        Net.waitFor(() -> "The password is invalid.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        submit(again, "yeni@example.com", "sifre1", R.id.loginGiris);
        assertOk(again);
    }

    @Test
    public void profileSignsOutAndReturnsHome() {
        Main2Activity home = BookListsTest.home();
        // The sign-up result is not awaited here; the test then expects the profile entry to open
        // Profile rather than Login.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cikis@example.com", "sifre1");
        BookListsTest.drawer(home, R.id.profilim);
        Profile profile = open(home, Profile.class);
        profile.findViewById(R.id.profilCikis).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out happens after the dialog's positive button, so the looper is idled until no
        // user remains before navigation is checked.
        Net.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
        open(profile, Main2Activity.class);
        assertTrue(profile.isFinishing());
    }
}
