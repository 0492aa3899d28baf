/* bga-photopicker (cn.bingoogolapple.photopicker): its adapter library (bga-baseadapter) isn't served, so this is
   a small working replacement with only the members the app calls: a grid of up to maxItemCount photos, each
   with a delete badge while editable; taps go to the delegate. */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Builds plain image cells in a three-column GridLayout, decoding each photo at full size with
 * BitmapFactory where the library loads through its image loader. setSortable is stored but never
 * read, so there is no drag reordering and onNinePhotoItemExchanged is never called.
 */
public class BGASortableNinePhotoLayout extends GridLayout {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private final ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;
    private int maxItemCount = 9;
    private boolean editable = true;
    private boolean plusEnable = true;
    private boolean sortable = true;
    private int plusDrawableResId;
    private int deleteDrawableResId;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refresh();
    }

    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        refresh();
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setPlusDrawableResId(int resId) {
        plusDrawableResId = resId;
        refresh();
    }

    public void setDeleteDrawableResId(int resId) {
        deleteDrawableResId = resId;
        refresh();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> photos) {
        data.clear();
        if (photos != null) {
            for (String photo : photos) {
                if (data.size() < maxItemCount) {
                    data.add(photo);
                }
            }
        }
        refresh();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            for (String photo : photos) {
                if (data.size() < maxItemCount) {
                    data.add(photo);
                }
            }
        }
        refresh();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            refresh();
        }
    }

    private void refresh() {
        removeAllViews();
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            final String model = data.get(i);
            FrameLayout cell = new FrameLayout(getContext());
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setImageBitmap(BitmapFactory.decodeFile(model));
            cell.addView(photo, new FrameLayout.LayoutParams(size, size));
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, model, data);
                    }
                }
            });
            if (editable) {
                ImageView delete = new ImageView(getContext());
                if (deleteDrawableResId != 0) {
                    delete.setImageResource(deleteDrawableResId);
                }
                cell.addView(delete, new FrameLayout.LayoutParams(size / 4, size / 4, android.view.Gravity.END));
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, model, data);
                        }
                    }
                });
            }
            addView(cell);
        }
        if (editable && plusEnable && data.size() < maxItemCount) {
            ImageView plus = new ImageView(getContext());
            if (plusDrawableResId != 0) {
                plus.setImageResource(plusDrawableResId);
            }
            plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, data.size(), data);
                    }
                }
            });
            addView(plus, new LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }
}
