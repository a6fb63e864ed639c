/*
 * Immutable pair of a category's shown name and its background key; CategoryBooks builds six of
 * them.
 */
package com.elrolio.portuguesebook;

public class Category {

    private String categoryName;
    // name of the drawable shown behind the category
    private String categoryBackground;

    public Category(String categoryName, String categoryBackground) {
        this.categoryName = categoryName;
        this.categoryBackground = categoryBackground;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryBackground() {
        return categoryBackground;
    }
}
