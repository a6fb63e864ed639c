/*
 * Holds one reading list as strings, in the shape Listeler.listeOku reads from the server.
 */
package com.elrolio.portuguesebook;

/**
 * One reading list: its name, owner (isim, UUID), book count and the covers of its first three
 * books.
 */
public class ListeColumn {

    private String ID;
    private String listeAdi;
    /**
     * Kept as text; listeOku turns the JSON integer into a string with String.valueOf.
     */
    private String kitapSayisi;
    private String isim;
    /**
     * Cover image URLs, loaded by ListeRecyclerView through Glide.
     */
    private String cover1;
    private String cover2;
    private String cover3;
    private String uuid;

    public ListeColumn(String ID, String listeAdi, String kitapSayisi, String isim, String cover1, String cover2, String cover3, String uuid) {
        this.ID = ID;
        this.listeAdi = listeAdi;
        this.kitapSayisi = kitapSayisi;
        this.isim = isim;
        this.cover1 = cover1;
        this.cover2 = cover2;
        this.cover3 = cover3;
        this.uuid = uuid;
    }

    public String getListeAdi() {
        return listeAdi;
    }

    public String getKitapSayisi() {
        return kitapSayisi;
    }

    public String getIsim() {
        return isim;
    }

    public String getCover1() {
        return cover1;
    }

    public String getCover2() {
        return cover2;
    }

    public String getCover3() {
        return cover3;
    }
}
