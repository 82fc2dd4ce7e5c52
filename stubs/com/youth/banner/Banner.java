// Stand-in for the Banner library's carousel view (com.youth.banner is not served), with the
// members the app calls under the caller's names: a ViewPager over the items that the image loader
// puts into image views, a row of dots for the current page, and auto-play on a delay.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** Styles for d(int): 0 shows no indicator, the others show the dots. */
    public static final int NOT_INDICATOR = 0;
    /** Indicator gravities for b(int). */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();
    private Class<? extends ViewPager.PageTransformer> transformer;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int style = 1;
    private int gravity = CENTER;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % imageViews.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /** Indicator style. */
    public Banner d(int bannerStyle) {
        style = bannerStyle;
        return this;
    }

    public Banner a(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    /** The items, each handed to the image loader as its path. */
    public Banner b(List<?> imageUrls) {
        images = imageUrls;
        return this;
    }

    /** Page animation. */
    public Banner a(Class<? extends ViewPager.PageTransformer> transformerClass) {
        transformer = transformerClass;
        return this;
    }

    public Banner a(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    /** Auto-play delay in milliseconds. */
    public Banner a(int delay) {
        delayTime = delay;
        return this;
    }

    /** Indicator gravity: LEFT, CENTER or RIGHT. */
    public Banner b(int indicatorGravity) {
        gravity = indicatorGravity;
        return this;
    }

    /** Builds the pages and the dots and starts auto-play. */
    public Banner a() {
        removeCallbacks(task);
        imageViews.clear();
        indicator.removeAllViews();
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        for (Object image : images) {
            ImageView view = imageLoader.createImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(getContext(), image, view);
            imageViews.add(view);
            View mark = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.setMargins(dot / 2, dot, dot / 2, dot);
            indicator.addView(mark, params);
        }
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM
                | (gravity == LEFT ? Gravity.LEFT : gravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicator.setVisibility(style == NOT_INDICATOR ? GONE : VISIBLE);
        if (transformer != null) {
            try {
                pager.setPageTransformer(true, transformer.newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        markDot(0);
        if (autoPlay) {
            postDelayed(task, delayTime);
        }
        return this;
    }

    private void markDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(task);
        super.onDetachedFromWindow();
    }
}
