// Stand-in for the Banner library's page transformer list (com.youth.banner is not served), under
// the caller's name: g is the transformer class that the app hands to Banner.a(Class).
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class d_2 {
    public static Class<? extends ViewPager.PageTransformer> g = Slide.class;

    /** Pages slide in and out as ViewPager moves them, unchanged. */
    public static class Slide implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
