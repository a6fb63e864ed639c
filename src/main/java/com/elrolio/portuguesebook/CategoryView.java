package com.elrolio.portuguesebook;

import java.util.Map;

/**
 * The books of one category, paged like PopulerKitaplar; RecyclerViewAdapterCategory sends the
 * category's id as the extra "index".
 */
public class CategoryView extends PopulerKitaplar {
    {
        URL_PRODUCTS = "http://library-one.example/portuguese/database/categoryById.php";
        baslik = R.string.kategoriler;
    }

    @Override
    protected Map<String, String> parametreler(int sayi) {
        Map<String, String> params = super.parametreler(sayi);
        params.put("category", String.valueOf(getIntent().getIntExtra("index", 0)));
        return params;
    }
}
