/*
 * Shows album entries in an ImageView through the shared ImageLoader. A media type of 1 goes
 * through the string overload, which builds an image Uri from the path. Any other type builds a
 * video Uri from the same path. Both branches end in ImageLoader.loadUri with the view's own
 * context.
 */
package com.milelia.murdermystery;

import android.net.Uri;
import android.widget.ImageView;

import com.norvedor.album.AlbumFile;
import com.norvedor.album.AlbumLoader;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.BitmapUtils;

public class AlbumImageLoader implements AlbumLoader {
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        LogUtil.log("devlog", "albumFile = " + albumFile.getThumbPath() + ",albumFile Path = " + albumFile.getPath());
        // Only the exact value 1 takes the image branch; every other media type falls to the video
        // Uri branch.
        if(albumFile.getMediaType() == 1) {
            load(imageView,  albumFile.getPath());
        } else {
            String url = albumFile.getPath();
            Uri videoUri = BitmapUtils.getVideoUri(url);
            ImageLoader.loadUri(imageView.getContext(), videoUri, imageView);
        }
    }

    @Override
    public void load(ImageView mImageView, String url) {
        LogUtil.log("devlog", "url = " + url);
        Uri uri = BitmapUtils.getImageUri(url);
        ImageLoader.loadUri(mImageView.getContext(), uri, mImageView);
    }
}
