/*
 * Callbacks that take a comment id to delete, a position to notify, or an id with a reason.
 */
package com.elrolio.portuguesebook.Interface;

public interface ICommentDelete {
    void commentDelete(String commentId);
    void commentDeleteNotify(int pos);
    void commentBildir(String commentId, String reason);
}
