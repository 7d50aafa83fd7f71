/*
 * Callback the gallery adapter fires when scrolling reaches the list's end.
 */
package com.ixdatix.hopestudent.MediaGallery.adapter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
