/*
 * Shows a list of pictures passed in the intent as swipeable full-screen pages and closes on a
 * tap. onCreate reads the ContentImg list and a start index from the extras, builds a PagerAdapter
 * whose pages are plain ImageViews loaded from each item's img_url, and then moves the pager to
 * the start index.
 */
package com.milelia.murdermystery.showpicture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.circle.model.ContentImg;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen picture viewer: the pictures of "imgdatas" one per page, starting at "position";
 * a tap closes it.
 */
public class ShowPictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        Bundle extras = getIntent().getExtras();
        final ArrayList<ContentImg> pictures = extras == null ? null : extras.<ContentImg>getParcelableArrayList("imgdatas");
        // A missing extras bundle or missing list becomes an empty list, so the pager shows no
        // pages instead of failing in getCount.
        final ArrayList<ContentImg> list = pictures == null ? new ArrayList<ContentImg>() : pictures;
        ViewPager pager = findViewById(R.id.vp_pictures);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadUrl(container.getContext(), list.get(position).img_url, image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page must be added to the container before it is returned, or the pager has
                // nothing to show.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so the pages exist; ViewPager clamps an index past the end to the
        // last page.
        pager.setCurrentItem(extras == null ? 0 : extras.getInt("position", 0));
    }
}
