package com.norvedor.album.app.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvedor.album.R;
import com.norvedor.album.model.CropBitmapSaveSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops a picture to its centre square: the preview shows the square, "done" saves it as a JPEG of
 * at most OUTPUT_SIZE pixels a side and posts CropBitmapSaveSuccessEvent with the file's path.
 */
public class CropActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "album.path";
    private static final int OUTPUT_SIZE = 512;
    private static final int MAX_DECODE_SIZE = 2048;

    private Bitmap square;

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_crop);
        ImageView preview = findViewById(R.id.iv_crop_preview);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        Bitmap bitmap = decode(getIntent().getStringExtra(EXTRA_PATH));
        if (bitmap == null) {
            Toast.makeText(this, R.string.album_crop_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        preview.setImageBitmap(square);
    }

    /** The picture, scaled down by a power of two while larger than MAX_DECODE_SIZE. */
    private static Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void save() {
        Bitmap output = square.getWidth() > OUTPUT_SIZE
                ? Bitmap.createScaledBitmap(square, OUTPUT_SIZE, OUTPUT_SIZE, true) : square;
        File dir = new File(getCacheDir(), "album");
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.album_crop_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        EventBus.getDefault().post(new CropBitmapSaveSuccessEvent(file.getAbsolutePath()));
        finish();
    }
}
