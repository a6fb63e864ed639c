/*
 * Single callback, loadApi, which receives a URL string to load.
 */
package com.elrolio.portuguesebook.Interface;

public interface ITabLoad {
    void loadApi(String url);
}
