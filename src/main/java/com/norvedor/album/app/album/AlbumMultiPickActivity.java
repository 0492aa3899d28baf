/*
 * Runs one picker round trip per launch and keeps its inputs in static fields. The caller must
 * fill these before starting it, and finishWith resets them on each exit through it. onCreate
 * builds and launches the picker intent. onActivityResult gathers the returned URIs, filters and
 * copies them, and ends in finishWith, which passes a list to the result action or, for null,
 * calls the cancel action. sizeOf, durationOf and copy catch their own failures and return 0 or
 * null, so a broken file is skipped without ending the choice.
 */
package com.norvedor.album.app.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.media.MediaMetadataRetriever;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.norvedor.album.Action;
import com.norvedor.album.AlbumFile;
import com.norvedor.album.Filter;
import com.milelia.murdermystery.model.eventbus.circle.AlbumFilterFileTypeNotify;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets several pictures through the system's picture picker, copies each into the cache and
 * reports their paths to the result action (at most selectCount, those the size filter keeps);
 * a cancel goes to the cancel action. It shows nothing of its own. Where the caller lets a video be
 * chosen (a sticky AlbumFilterFileTypeNotify), the picker offers videos too, and the first video
 * chosen that the size and duration filters keep opens AlbumVideoPreviewActivity instead.
 */
public class AlbumMultiPickActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    /** The choice being made (actions and filters cannot travel in an Intent). */
    public static Action<ArrayList<AlbumFile>> resultAction;
    public static Action<String> cancelAction;
    public static Filter<Long> sizeFilter;
    public static Filter<Long> durationFilter;
    public static int selectCount = Integer.MAX_VALUE;
    /**
     * Set only in onCreate. After a recreation onCreate returns early and this stays false, so
     * videos in that result are skipped.
     */
    private boolean canSelectVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker is already open and its result still arrives here; launching
        // again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        // Removing the sticky event makes the setting apply to this launch only. Without the
        // event, only images are offered.
        AlbumFilterFileTypeNotify fileTypes = EventBus.getDefault().removeStickyEvent(AlbumFilterFileTypeNotify.class);
        canSelectVideo = fileTypes != null && fileTypes.isCanSelectVideo();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(canSelectVideo ? "*/*" : "image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (canSelectVideo) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including the user backing out, is reported as a cancel.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            finishWith(null);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Several items arrive as ClipData, while a single choice may come only through getData,
        // so both are read.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<AlbumFile> files = new ArrayList<>();
        for (Uri uri : uris) {
            // A video is taken only when videos are allowed and it passes the size filter. A file:
            // URI is used in place, and any other URI is copied to the cache as .mp4.
            if (isVideo(uri)) {
                if (!canSelectVideo || sizeFilter != null && sizeFilter.filter(sizeOf(uri))) {
                    continue;
                }
                String path = "file".equals(uri.getScheme()) ? uri.getPath() : copy(uri, ".mp4");
                if (path == null || durationFilter != null && durationFilter.filter(durationOf(path))) {
                    continue;
                }
                // The first accepted video ends the whole choice. Both actions are cleared before
                // finishWith, so neither result nor cancel is called, and images gathered before
                // it are dropped.
                startActivity(new Intent(this, AlbumVideoPreviewActivity.class)
                        .putExtra(AlbumVideoPreviewActivity.EXTRA_URL, path));
                resultAction = null;
                cancelAction = null;
                finishWith(null);
                return;
            }
            // This check comes after the video branch, so a later video is still examined until an
            // image reaches the limit. With selectCount 2 and three images picked, the third
            // breaks the loop and two files are returned.
            if (files.size() >= selectCount) {
                break;
            }
            // The filter returns true to exclude; an unknown size reaches it as 0.
            if (sizeFilter != null && sizeFilter.filter(sizeOf(uri))) {
                continue;
            }
            // Images are always copied, even from file: URIs, under a .jpg name whatever their
            // actual format.
            String path = copy(uri, ".jpg");
            if (path != null) {
                AlbumFile file = new AlbumFile();
                file.setPath(path);
                file.setMediaType(AlbumFile.TYPE_IMAGE);
                files.add(file);
            }
        }
        // A non-null list, even an empty one when everything was filtered out, goes to the result
        // action, not to cancel.
        finishWith(files);
    }

    private void finishWith(ArrayList<AlbumFile> files) {
        // The actions are read into locals and the statics cleared before calling out. A callback
        // that starts a new choice then sets fresh values that this cleanup will not wipe.
        Action<ArrayList<AlbumFile>> result = resultAction;
        Action<String> cancel = cancelAction;
        resultAction = null;
        cancelAction = null;
        sizeFilter = null;
        durationFilter = null;
        selectCount = Integer.MAX_VALUE;
        if (files != null && result != null) {
            result.onAction(files);
        } else if (files == null && cancel != null) {
            cancel.onAction("cancel");
        }
        finish();
    }

    private long sizeOf(Uri uri) {
        // A missing or null SIZE column, or any query failure, gives 0.
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
        } catch (RuntimeException ignored) {
        }
        return 0L;
    }

    private boolean isVideo(Uri uri) {
        String type = getContentResolver().getType(uri);
        // A provider may report no type, so the extension in the URI string is the fallback; no
        // type at all means not a video.
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        return type != null && type.startsWith("video/");
    }

    private long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever reports milliseconds. Missing or unreadable metadata gives 0, and the
            // duration filter then sees 0.
            return duration != null ? Long.parseLong(duration) : 0L;
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            // release is declared to throw IOException on newer platform levels, so both that and
            // runtime errors are caught here.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private String copy(Uri uri, String suffix) {
        // nanoTime keeps apart the names of copies made within one loop.
        File file = new File(getCacheDir(), "album_pick_" + System.nanoTime() + suffix);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A provider that returns no stream gives a null path, and the caller skips that file.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
