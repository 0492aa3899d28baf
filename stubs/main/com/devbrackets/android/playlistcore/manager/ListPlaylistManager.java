/* PlaylistCore 2.x (com.devbrackets.android.playlistcore), not served: a plain stand-in for the player service; only the members the app calls. */
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class ListPlaylistManager<I extends PlaylistItem> extends BasePlaylistManager<I> {
    private final List<I> items = new ArrayList<>();
    private int currentPosition;

    public ListPlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        super(application, mediaServiceClass);
    }

    public void setItems(List<I> items, int startPosition) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        currentPosition = startPosition;
    }

    @Override
    public I getCurrentItem() {
        return currentPosition >= 0 && currentPosition < items.size() ? items.get(currentPosition) : null;
    }
}
