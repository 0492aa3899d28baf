package com.norvedor.album;

import android.widget.ImageView;

/**
 * Loads the pictures the album shows: a file of the album, or any URL.
 */
public interface AlbumLoader {
    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
