/*
 * A holder for one saved quotation, together with its own id, the book it comes from and when it
 * was created. All six values are strings set once in the constructor and only read afterwards; no
 * setters exist.
 */
package com.elrolio.portuguesebook.model;

public class UserAlinti {

    private String id;
    private String bookID;
    private String bookName;
    private String author;
    private String alinti;
    private String createdDate;

    public UserAlinti(String id, String bookID, String bookName, String author, String alinti, String createdDate) {
        this.id = id;
        this.bookID = bookID;
        this.bookName = bookName;
        this.author = author;
        this.alinti = alinti;
        this.createdDate = createdDate;
    }

    public String getId() {
        return id;
    }

    public String getAlinti() {
        return alinti;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
