/*
 * Shows a swipeable guide of ten image pages with captions in a ViewPager, plus a row of dot
 * indicators that tracks the current page. initViews builds the pages first and the indicators
 * second. Both loops run over pageImages, so pageImages, pageTitles, pageViews and indicators stay
 * index-aligned. onPageSelected relies on indicators having one entry per page.
 */
package com.milelia.murdermystery.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.adapter.GuidePageAdapter;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.utils.BitmapUtils;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<View> pageViews;
    private ImageView backButton;
    private ImageView[] indicators;

    private int[] pageImages;
    private String[] pageTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_point);
        backButton = (ImageView) findViewById(R.id.iv_back);
        pageImages = new int[]{R.drawable.ic_guide_page1, R.drawable.ic_guide_page2,
                R.drawable.ic_guide_page3, R.drawable.ic_guide_page4, R.drawable.ic_guide_page5,
                R.drawable.ic_guide_page6, R.drawable.ic_guide_page7, R.drawable.ic_guide_page8,
                R.drawable.ic_guide_page9, R.drawable.ic_guide_page10};
        // The string array needs at least as many entries as pageImages, because initPages reads
        // one caption per page by the same index.
        pageTitles = getResources().getStringArray(R.array.guide_details_page);

        backButton.setOnClickListener(new View.OnClickListener() {//设置返回按钮监听器
            @Override
            public void onClick(View v) {
                GuideActivity.this.finish();
            }
        });

        initPages();
        initIndicators();
    }

    private void initIndicators() {
        indicators = new ImageView[pageImages.length];
        for (int i = 0; i < pageImages.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first dot starts focused to match the pager's initial page 0. The others get a
            // 20 px left margin as spacing.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.ic_page_indicator_focused);
            } else {
                layoutParams.leftMargin = 20;
                imageView.setBackgroundResource(R.drawable.ic_page_indicator);
            }
            imageView.setLayoutParams(layoutParams);
            indicators[i] = imageView;
            indicatorLayout.addView(imageView);
        }
    }

    private void initPages() {
        pageViews = new ArrayList<View>();
        for (int i = 0; i < pageImages.length; i++) {
            // Inflated with the pager as the parent for layout params but not attached to it,
            // since the pages are handed to GuidePageAdapter.
            View layout = LayoutInflater.from(this).inflate(R.layout.guide_sub_view, viewPager, false);
            ImageView guideImage = (ImageView) layout.findViewById(R.id.iv_guide_page);
            TextView guideText = (TextView) layout.findViewById(R.id.tv_guide_page);
            Bitmap bitmap = BitmapUtils.decodeRawBitmap(this, pageImages[i]);
            ViewGroup.LayoutParams layoutParams = guideImage.getLayoutParams();
            //原图的宽高为953:1226
            layoutParams.width = DeviceInfo.getScreenWidth(this) - CommonUtil.dpToPx(60.0F);
            layoutParams.height = layoutParams.width * 1226 / 953;
            guideImage.setLayoutParams(layoutParams);
            guideImage.setImageBitmap(bitmap);
            guideText.setText(pageTitles[i]);
            pageViews.add(layout);
        }
        GuidePageAdapter adapter = new GuidePageAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int length = pageImages.length;
        // Resets every dot to unfocused and then marks only the selected one, so exactly one dot
        // is focused after each page change.
        for (int i = 0; i < length; i++) {
            indicators[i].setBackgroundResource(R.drawable.ic_page_indicator);
            if (position == i) {
                indicators[i].setBackgroundResource(R.drawable.ic_page_indicator_focused);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
