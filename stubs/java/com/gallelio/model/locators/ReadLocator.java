// Stand-in for GalleLio's (the maker's EPUB reader) reading position: book id, chapter href, time, Locations; JSON round-trip.
package com.gallelio.model.locators;

import org.json.JSONException;
import org.json.JSONObject;
import org.readium.r2.shared.Locations;

public class ReadLocator {
    private final String bookId;
    private final String href;
    private final long created;
    private final Locations locations;

    public ReadLocator(String bookId, String href, long created, Locations locations) {
        this.bookId = bookId;
        this.href = href;
        this.created = created;
        this.locations = locations;
    }

    public String getHref() {
        return href;
    }

    public String toJson() {
        try {
            return new JSONObject().put("bookId", bookId).put("href", href).put("created", created)
                    .put("locations", new JSONObject().put("cfi", locations.getCfi())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is missing or not a ReadLocator. */
    public static ReadLocator fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            Locations locations = new Locations();
            locations.setCfi(o.getJSONObject("locations").optString("cfi", null));
            return new ReadLocator(o.getString("bookId"), o.getString("href"), o.getLong("created"), locations);
        } catch (JSONException e) {
            return null;
        }
    }
}
