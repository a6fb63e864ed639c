/*
 * Plain mutable holder for two ints, gun and sayfa_sayisi, set in the constructor and read or
 * replaced through getters and setters.
 */
package com.elrolio.portuguesebook;

public class Veriler {
    int gun;
    int sayfa_sayisi;

    public Veriler(int gun,int sayfa_sayisi){
        this.gun = gun;
        this.sayfa_sayisi = sayfa_sayisi;
    }

    public int getGun() {
        return gun;
    }

    public void setGun(int gun) {
        this.gun = gun;
    }

    public int getSayfa_sayisi() {
        return sayfa_sayisi;
    }

    public void setSayfa_sayisi(int sayfa_sayisi) {
        this.sayfa_sayisi = sayfa_sayisi;
    }
}
