/*
 * Holds one quote for display: its id, user name, time, book name, quote text and like count, all
 * as strings, plus whether it is liked.
 */
package com.elrolio.portuguesebook.model;

public class Alinti{
    String kullanici_adi;
    String time;
    String kitapismi;
    String alinti;
    String like;
    String uid;
    String id;
    boolean liked;

    /**
     * Sets every field except uid and liked; liked starts false until setLiked is called.
     */
    public Alinti(String id, String kullanici_adi, String time, String kitapismi, String alinti, String like) {
        this.id = id;
        this.kullanici_adi = kullanici_adi;
        this.time = time;
        this.kitapismi = kitapismi;
        this.alinti = alinti;
        this.like = like;
    }


    public String getId() {
        return id;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getKullanici_adi() {
        return kullanici_adi;
    }

    public void setKullanici_adi(String kullanici_adi) {
        this.kullanici_adi = kullanici_adi;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getKitapismi() {
        return kitapismi;
    }

    public void setKitapismi(String kitapismi) {
        this.kitapismi = kitapismi;
    }

    public String getAlinti() {
        return alinti;
    }

    public void setAlinti(String alinti) {
        this.alinti = alinti;
    }

    /**
     * The like count is kept as the string it was given; nothing here parses it.
     */
    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

}
