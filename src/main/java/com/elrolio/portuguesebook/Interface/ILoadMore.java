/*
 * Single no-argument callback, onLoadMore, which AlintiAdapter accepts through setLoadMore.
 */
package com.elrolio.portuguesebook.Interface;

public interface ILoadMore {
    void onLoadMore();
}
