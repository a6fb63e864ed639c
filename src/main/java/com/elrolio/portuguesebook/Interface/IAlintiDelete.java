/*
 * Callback that reports a deleted Alinti's id and its list position.
 */
package com.elrolio.portuguesebook.Interface;

public interface IAlintiDelete {
    void alintiDeleteNotify(String alintiId, int pos);
}
