package com.norvedor.album.app.album;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvedor.album.Album;
import com.norvedor.album.AlbumFile;
import com.norvedor.album.Filter;
import com.norvedor.album.R;
import com.norvedor.album.app.camera.CameraActivity;
import com.norvedor.album.app.crop.CropActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's grid of pictures (MediaStore images, newest first) for a single choice: the picture
 * tapped goes on to be cropped. A camera cell first, when asked for, shoots one instead.
 */
public class AlbumActivity extends AppCompatActivity {
    public static final String EXTRA_COLUMN_COUNT = "album.column_count";
    public static final String EXTRA_ALLOW_CAMERA = "album.allow_camera";
    public static final String EXTRA_FILTER_VISIBILITY = "album.filter_visibility";
    private static final int REQUEST_READ_STORAGE = 1;

    /** The size filter of the choice being made (a Filter can't go into an Intent). */
    public static Filter<Long> sSizeFilter;

    private final List<Item> items = new ArrayList<>();
    private boolean allowCamera;
    private boolean filterVisibility;
    private int columnCount;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private static class Item {
        final AlbumFile file = new AlbumFile();
        boolean disabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_album);
        columnCount = Math.max(1, getIntent().getIntExtra(EXTRA_COLUMN_COUNT, 2));
        allowCamera = getIntent().getBooleanExtra(EXTRA_ALLOW_CAMERA, true);
        filterVisibility = getIntent().getBooleanExtra(EXTRA_FILTER_VISIBILITY, true);

        findViewById(R.id.tv_album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_album_empty);
        recyclerView = findViewById(R.id.rv_album_content);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        recyclerView.setAdapter(new GridAdapter());

        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_STORAGE);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                showItems();
            }
        }
    }

    private void loadImages() {
        items.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Item item = new Item();
                    item.file.setPath(cursor.getString(0));
                    item.file.setThumbPath(cursor.getString(0));
                    item.file.setMediaType(AlbumFile.TYPE_IMAGE);
                    item.disabled = sSizeFilter != null && sSizeFilter.filter(cursor.getLong(1));
                    if (!item.disabled || filterVisibility) {
                        items.add(item);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        showItems();
    }

    private void showItems() {
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() && !allowCamera ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(int position) {
        if (allowCamera) {
            if (position == 0) {
                startActivity(new Intent(this, CameraActivity.class));
                finish();
                return;
            }
            position--;
        }
        Item item = items.get(position);
        if (!item.disabled) {
            CropActivity.start(this, item.file.getPath());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            sSizeFilter = null;
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<CellHolder> {
        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_image, parent, false);
            // Square cells.
            int width = parent.getMeasuredWidth() / columnCount;
            if (width > 0) {
                view.getLayoutParams().height = width;
            }
            return new CellHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            boolean cameraCell = allowCamera && position == 0;
            holder.cameraText.setVisibility(cameraCell ? View.VISIBLE : View.GONE);
            holder.imageView.setImageDrawable(null);
            holder.maskView.setVisibility(View.GONE);
            if (!cameraCell) {
                Item item = items.get(allowCamera ? position - 1 : position);
                holder.maskView.setVisibility(item.disabled ? View.VISIBLE : View.GONE);
                if (Album.getAlbumConfig() != null && Album.getAlbumConfig().getAlbumLoader() != null) {
                    Album.getAlbumConfig().getAlbumLoader().load(holder.imageView, item.file);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size() + (allowCamera ? 1 : 0);
        }
    }

    private class CellHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView cameraText;
        final View maskView;

        CellHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_album_item);
            cameraText = itemView.findViewById(R.id.tv_album_item_camera);
            maskView = itemView.findViewById(R.id.v_album_item_mask);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(position);
                    }
                }
            });
        }
    }
}
