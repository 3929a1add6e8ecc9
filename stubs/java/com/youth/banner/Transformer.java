// Stand-in for the banner library (com.youth.banner): page change animations; Default is the plain slide.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer implements ViewPager.PageTransformer {

    public static final Transformer Default = new Transformer();

    @Override
    public void transformPage(View page, float position) {
        // The plain slide needs no change to the page.
    }
}
