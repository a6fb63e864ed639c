package com.elrolio.portuguesebook.Interface;

public interface IAlintiDelete {
    void alintiDeleteNotify(String alinti, int pos);
}
