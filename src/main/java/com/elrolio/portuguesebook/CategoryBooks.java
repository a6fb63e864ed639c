/*
 * Builds the fixed category list once in onCreate and hands it to RecyclerViewAdapterCategory,
 * laid out in a three-column grid under the categories title.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The six categories as Tab2 builds them; a tap opens CategoryView for the category's index.
 */
public class CategoryBooks extends AppCompatActivity {
    /**
     * Filled only in onCreate; a recreated activity is a new instance with a new list, so the six
     * entries are never added twice.
     */
    private List<Category> lstCategory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_books);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.kategoriler);

        // Entry order is the order shown in the grid, left to right, three per row.
        lstCategory.add(new Category(getString(R.string.romantik), "romantik"));
        lstCategory.add(new Category(getString(R.string.bilimkurgu), "bilimkurgu"));
        lstCategory.add(new Category(getString(R.string.gerilim_korku), "korku"));
        lstCategory.add(new Category(getString(R.string.edebiyat), "edebiyat"));
        lstCategory.add(new Category(getString(R.string.kisisel_gelisim), "kisiselgelisim"));
        lstCategory.add(new Category(getString(R.string.fantastik), "fantastik"));

        RecyclerView myrv = findViewById(R.id.recyclerview_category_books);
        RecyclerViewAdapterCategory categoryAdapter = new RecyclerViewAdapterCategory(this, this, lstCategory);
        categoryAdapter.setHasStableIds(true);
        myrv.setLayoutManager(new GridLayoutManager(this, 3));
        myrv.setAdapter(categoryAdapter);
    }

    /**
     * Up closes this screen instead of navigating to a parent, returning to whichever screen
     * opened it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
