/*
 * Runs one camera or picker round trip per launch and reports only success. A cancel, an
 * unreadable or excluded picture, or a failed save closes the activity without posting. The caller
 * sets the static sizeFilter before starting it, and onActivityResult clears it on every result.
 * read takes the camera's bitmap when the result carries one and otherwise decodes the picked URI;
 * saveSquare then cuts and writes the centre square.
 */
package com.norvedor.album.app.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.norvedor.album.Filter;
import com.norvedor.album.model.CropBitmapSaveSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets one picture through the system's camera or picture picker, crops its centre square, saves
 * it as a JPEG in the cache and posts CropBitmapSaveSuccessEvent with its path. It shows nothing of
 * its own and closes when done or cancelled.
 */
public class AlbumPickActivity extends Activity {
    public static final String EXTRA_FROM_CAMERA = "from_camera";
    private static final int REQUEST_PICK = 1;

    /** The size filter of the choice being made (a Filter cannot travel in an Intent). */
    public static Filter<Long> sizeFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the request is already out, and its result still arrives here.
        if (savedInstanceState != null) {
            return;
        }
        // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap under the "data"
        // extra, which read picks up.
        Intent pick = getIntent().getBooleanExtra(EXTRA_FROM_CAMERA, false)
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            Bitmap picture = read(data);
            if (picture != null) {
                String path = saveSquare(picture);
                if (path != null) {
                    EventBus.getDefault().post(new CropBitmapSaveSuccessEvent(path));
                }
            }
        }
        sizeFilter = null;
        finish();
    }

    private Bitmap read(Intent data) {
        // A camera bitmap is used as it comes; the size filter applies only to picked URIs.
        if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            return (Bitmap) data.getExtras().get("data");
        }
        Uri uri = data.getData();
        // A picture the filter excludes is dropped silently; an unknown size reaches the filter as
        // 0.
        if (uri == null || (sizeFilter != null && sizeFilter.filter(sizeOf(uri)))) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private long sizeOf(Uri uri) {
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
        } catch (RuntimeException ignored) {
        }
        return 0L;
    }

    private String saveSquare(Bitmap picture) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        // The offsets centre the square on the longer side. A 1200x800 picture gives side 800 and
        // a crop starting at x 200, y 0.
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        File file = new File(getCacheDir(), "album_crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90, whatever the source format was.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
