/*
 * Holds one book's details as an immutable value; both constructors set every field and there are
 * no setters, so a Book never changes after it is built.
 */
package com.elrolio.portuguesebook;

public class Book {

    /**
     * The book's own id, not a local row id; DatabaseHelper.getBooks fills it from the bookID
     * column.
     */
    private int bookID;
    private String title;
    private String book_author;
    private int pageNumber;
    private String book_URL;
    private String thumbnail;
    private String description;
    private String category;

    /**
     * Leaves category null, as for books read back by DatabaseHelper.getBooks, which has no
     * category to pass.
     */
    public Book(int bookID, String title, String book_author, int pageNumber, String book_URL, String thumbnail, String description) {
        this(bookID, title, book_author, pageNumber, book_URL, thumbnail, description, null);
    }

    public Book(int bookID, String title, String book_author, int pageNumber, String book_URL, String thumbnail, String description, String category) {
        this.bookID = bookID;
        this.title = title;
        this.book_author = book_author;
        this.pageNumber = pageNumber;
        this.book_URL = book_URL;
        this.thumbnail = thumbnail;
        this.description = description;
        this.category = category;
    }

    public int getBookID() {
        return bookID;
    }

    public String getTitle() {
        return title;
    }

    public String getBook_author() {
        return book_author;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getBook_URL() {
        return book_URL;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }
}
