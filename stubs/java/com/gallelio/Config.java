// Stand-in for GalleLio's (the maker's EPUB reader) settings; kept as JSON by AppUtil.
package com.gallelio;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    public enum Direction { VERTICAL, HORIZONTAL }

    public enum AllowedDirection { ONLY_VERTICAL, ONLY_HORIZONTAL, VERTICAL_AND_HORIZONTAL }

    private Direction direction = Direction.VERTICAL;
    private AllowedDirection allowedDirection = AllowedDirection.ONLY_VERTICAL;
    private boolean nightMode;
    private String uid;
    private boolean premium;
    private String author;
    private String bookName;
    private int bookID;

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public int getBookID() {
        return bookID;
    }

    public String toJson() {
        try {
            return new JSONObject().put("direction", direction.name()).put("allowedDirection", allowedDirection.name())
                    .put("nightMode", nightMode).put("uid", uid).put("premium", premium).put("author", author)
                    .put("bookName", bookName).put("bookID", bookID).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Config fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        Config config = new Config();
        config.direction = Direction.valueOf(o.getString("direction"));
        config.allowedDirection = AllowedDirection.valueOf(o.getString("allowedDirection"));
        config.nightMode = o.getBoolean("nightMode");
        config.uid = o.optString("uid", null);
        config.premium = o.getBoolean("premium");
        config.author = o.optString("author", null);
        config.bookName = o.optString("bookName", null);
        config.bookID = o.getInt("bookID");
        return config;
    }
}
