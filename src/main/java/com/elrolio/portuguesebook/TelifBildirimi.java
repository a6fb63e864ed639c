/*
 * Shows a fixed notice layout under its title, with an up arrow that just closes the screen.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The copyright notice.
 */
public class TelifBildirimi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telif_notice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.telif_uyari);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
