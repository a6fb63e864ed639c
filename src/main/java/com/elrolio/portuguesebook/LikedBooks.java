package com.elrolio.portuguesebook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of one local table in a grid; a tap opens BookDetails. Kitaplarim reuses it with its own
 * table and the adapter's delete mode.
 */
public class LikedBooks extends AppCompatActivity {
    protected String tablo = "liked_books";
    protected boolean silme = false;
    protected int baslik = R.string.begendiklerim;
    private List<Book> lstBook = new ArrayList<>();
    RecyclerViewAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liked_books);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(baslik);

        RecyclerView myrv = findViewById(R.id.recyclerview_liked);
        myAdapter = new RecyclerViewAdapter(myrv, this, this, lstBook, silme);
        myAdapter.setHasStableIds(true);
        myrv.setLayoutManager(new GridLayoutManager(this, 3));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.book_shelf_no_base));
        myrv.addItemDecoration(itemDecoration);
        myrv.setAdapter(myAdapter);
    }

    // reloaded on every return, so a book liked or removed in BookDetails shows at once
    @Override
    protected void onResume() {
        super.onResume();
        lstBook.clear();
        lstBook.addAll(new DatabaseHelper(this, tablo).getBooks());
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
