// Stand-in for Firebase Authentication's FirebaseAuth: e-mail accounts kept on this device (SharedPreferences).
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The accounts, in the preferences of the running application. */
    static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("firebase_auth_stub", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public FirebaseUser getCurrentUser() {
        String email = prefs().getString("current", null);
        return email == null ? null : new FirebaseUser(email);
    }

    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    public void signOut() {
        prefs().edit().remove("current").apply();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            // Empty input gives a failed task here, while Firebase's own argument check throws
            // IllegalArgumentException at once.
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        String stored = prefs().getString("pw:" + email, null);
        if (stored == null) {
            // These failures are plain Exceptions; Firebase fails with
            // FirebaseAuthInvalidUserException or FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!stored.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        return signedIn(email);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        SharedPreferences prefs = prefs();
        if (prefs.contains("pw:" + email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        // Any non-empty text is accepted here; Firebase refuses malformed addresses and passwords
        // shorter than six characters.
        prefs.edit().putString("pw:" + email, password)
                .putString("uid:" + email, UUID.randomUUID().toString().replace("-", "")).apply();
        return signedIn(email);
    }

    private Task<AuthResult> signedIn(String email) {
        prefs().edit().putString("current", email).apply();
        FirebaseUser user = new FirebaseUser(email);
        return Tasks.forResult(() -> user);
    }
}
