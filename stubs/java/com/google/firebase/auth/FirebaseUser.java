// Stand-in for Firebase Authentication's FirebaseUser: an account kept by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final SharedPreferences prefs;
    private final String email;

    FirebaseUser(SharedPreferences prefs, String email) {
        this.prefs = prefs;
        this.email = email;
    }

    public String getUid() {
        return prefs.getString("uid:" + email, null);
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return prefs.getString("name:" + email, null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        prefs.edit().putString("name:" + email, request.getDisplayName()).apply();
        return Tasks.forResult(null);
    }
}
