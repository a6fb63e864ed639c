package com.elrolio.portuguesebook;

/**
 * The downloaded books ("Kitaplarim" table); each row's menu deletes the book or marks it read,
 * after which RecyclerViewAdapter restarts this screen.
 */
public class Kitaplarim extends LikedBooks {
    {
        tablo = "Kitaplarim";
        silme = true;
        baslik = R.string.kitaplar_m;
    }
}
