package com.norvedor.album.mvp;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the album library's screens. */
public abstract class BaseAlbumActivity extends AppCompatActivity {
}
