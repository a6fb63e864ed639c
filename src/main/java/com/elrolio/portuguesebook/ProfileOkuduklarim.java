/*
 * Reads the stored read books from the local table once, when the screen is created, and lists
 * them vertically with dividers. Nothing reloads them later, so changes show only when the
 * activity is created again.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The books read ("okuduklarim" table); RecycleviewOkuduklarim restarts this screen after a row's
 * menu moves a book back or deletes it.
 */
public class ProfileOkuduklarim extends AppCompatActivity {
    private List<Book> lstBook = new ArrayList<>();
    RecycleviewOkuduklarim myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.okuduklarim_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.okuduklarim);

        RecyclerView myrv = findViewById(R.id.recyclerview_okuduklarim);
        myAdapter = new RecycleviewOkuduklarim(this, this, lstBook);
        myAdapter.setHasStableIds(true);
        myrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myrv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        myrv.setAdapter(myAdapter);

        // The adapter was bound to lstBook while the list was still empty, so the notify call
        // below is what makes these rows appear. getBooks is inherited from DatabaseHelper.
        lstBook.addAll(new OkuduklarimDatabaseHelper(this, "okuduklarim").getBooks());
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
