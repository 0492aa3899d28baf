/*
 * Holds the album loader chosen through a Builder. newBuilder is the only way in, since both
 * constructors are private. build hands the builder to the constructor, which copies the loader.
 */
package com.norvedor.album;

import android.content.Context;

import java.util.Locale;

/**
 * The album's settings: the loader of its pictures and its locale. Built once by the application.
 */
public class AlbumConfig {
    private final AlbumLoader albumLoader;

    private AlbumConfig(Builder builder) {
        // A loader never set on the builder is null here, and getAlbumLoader returns that null.
        this.albumLoader = builder.albumLoader;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public AlbumLoader getAlbumLoader() {
        return albumLoader;
    }

    public static final class Builder {
        private final Context context;
        private AlbumLoader albumLoader;
        private Locale locale;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAlbumLoader(AlbumLoader loader) {
            this.albumLoader = loader;
            return this;
        }

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
