// Stand-in for Readium r2-shared's Locations: the location part of a reading position (its CFI).
package org.readium.r2.shared;

public class Locations {
    private String cfi;

    public String getCfi() {
        return cfi;
    }

    public void setCfi(String cfi) {
        this.cfi = cfi;
    }
}
