// Stand-in for Firebase Authentication's FirebaseUser: an account kept by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return FirebaseAuth.prefs().getString("uid:" + email, null);
    }

    public String getDisplayName() {
        return FirebaseAuth.prefs().getString("name:" + email, null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // An unset name erases the stored one; Firebase leaves it unchanged.
        FirebaseAuth.prefs().edit().putString("name:" + email, request.getDisplayName()).apply();
        return Tasks.forResult(null);
    }
}
