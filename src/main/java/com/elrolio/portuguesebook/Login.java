/*
 * Two buttons read the same e-mail and password fields, and each starts a Firebase Auth task: one
 * signs in, the other creates an account. Both tasks go to one completion handler. When the task
 * succeeds, the handler closes the screen with an OK result. When it fails, the screen stays open
 * and a toast shows the failure message, so the user can correct the input and try again.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign in or register with e-mail and password; on success the caller gets RESULT_OK.
 */
public class Login extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private EditText email, sifre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_form);
        setTitle(R.string.giris_yap);
        mAuth = FirebaseAuth.getInstance();
        email = findViewById(R.id.loginEmail);
        sifre = findViewById(R.id.loginSifre);

        // The e-mail is trimmed but the password is passed exactly as typed, so spaces around a
        // password count as part of it.
        findViewById(R.id.loginGiris).setOnClickListener(v ->
                sonuc(mAuth.signInWithEmailAndPassword(email.getText().toString().trim(), sifre.getText().toString())));
        findViewById(R.id.loginKayit).setOnClickListener(v ->
                sonuc(mAuth.createUserWithEmailAndPassword(email.getText().toString().trim(), sifre.getText().toString())));
    }

    private void sonuc(Task<AuthResult> task) {
        // The activity is passed as the listener's owner, which ties the listener to its
        // lifecycle: the callback is dropped if the screen stops before the task completes.
        task.addOnCompleteListener(this, t -> {
            if (t.isSuccessful()) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, t.getException().getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
