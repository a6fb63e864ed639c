/*
 * Robolectric test of renaming the signed-in user from the Profile screen. A Firebase user is
 * created first, and Profile is reached through the drawer's profilim item. rename() fills and
 * confirms the edit dialog. shows() looks for a message in the profile window. An empty name, a
 * taken name, a free one, then the same name again from a new Profile are tried in turn.
 */
package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsernameTest {

    /**
     * Depth-first, root first, returning the first view that matches in that order, or null when
     * none does.
     */
    private static View find(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Opens the name dialog, types into its first EditText, confirms it and runs the main-thread
     * work the click queued.
     */
    private static void rename(Profile profile, String name) {
        profile.findViewById(R.id.profileNameEdit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the activity's own window is searched, not a dialog's, and the text must equal the
     * resource string exactly.
     */
    private static boolean shows(Profile profile, int text) {
        String s = profile.getString(text);
        return find(profile.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(s)) != null;
    }

    @Test
    public void editDialogSavesAFreeNameAndRefusesEmptyOrTakenOnes() {
        Net.startServer();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("okur@example.com", "sifre1");
        // The idle lets the sign-in task finish, so home starts with a current user.
        shadowOf(Looper.getMainLooper()).idle();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profilim, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        Profile profile = Robolectric.buildActivity(Profile.class, next).setup().get();

        rename(profile, "");
        // Checked at once with no wait, so the empty name is refused before any server call.
        assertTrue(ShadowToast.showedToast(profile.getString(R.string.kullanici_adi_bosolamaz)));
        rename(profile, "ayse");
        // "ayse" is already taken on the server, so the profile shows the taken message.
        Net.waitFor(() -> shows(profile, R.string.kullanici_alinmis));

        rename(profile, "okur42");
        TextView name = profile.findViewById(R.id.profileName);
        Net.waitFor(() -> "okur42".equals(name.getText().toString()));
        // The Firebase display name changes along with the label.
        assertEquals("okur42", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // kullaniciadi_guncelle.php stored it for this user, so the name is taken now
        Profile later = Robolectric.buildActivity(Profile.class, next).setup().get();
        rename(later, "okur42");
        Net.waitFor(() -> shows(later, R.string.kullanici_alinmis));
    }
}
