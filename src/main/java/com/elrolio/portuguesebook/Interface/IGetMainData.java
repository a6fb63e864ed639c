/*
 * Single callback, randomLoad, which takes one field name string.
 */
package com.elrolio.portuguesebook.Interface;

public interface IGetMainData {
    void randomLoad(String field);
}
