/*
 * Activity whose onCreate only inflates the istatistik layout, adding no listeners, queries or
 * other setup after it.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Istatistik extends AppCompatActivity {

    OkuduklarimDatabaseHelper mDatabaseHelper,mDatabaseHelperCustom;
    private static final String TABLE_NAME = "okuduklarim";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.istatistik);
    }
}
