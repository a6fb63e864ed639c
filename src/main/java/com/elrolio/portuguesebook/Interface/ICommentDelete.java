package com.elrolio.portuguesebook.Interface;

public interface ICommentDelete {
    void commentDelete(String comment);
    void commentDeleteNotify(int pos);
    void commentBildir(String comment, String reason);
}
