/*
 * Holds one comment as read from the server: author name, text, date, its id and the poster's uid,
 * all strings fixed at construction.
 */
package com.elrolio.portuguesebook;

public class Comments {

    private String commentName;
    private String comment;
    private String commentDate;
    private String commentID;
    /**
     * Filled with optString in CommentsActivity, so it is an empty string when the server leaves
     * the key out.
     */
    private String uid;

    public Comments(String commentName, String comment, String commentDate, String commentID, String uid) {
        this.commentName = commentName;
        this.comment = comment;
        this.commentDate = commentDate;
        this.commentID = commentID;
        this.uid = uid;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getCommentID() {
        return commentID;
    }

    public String getUid() {
        return uid;
    }
}
