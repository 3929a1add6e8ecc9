/*
 * Full-screen introduction made of three solid-colour pages with centred text, swiped in a
 * ViewPager. The page views are built once in initPages and reused by the adapter. The button
 * shows only while the last page is selected, and tapping it opens HomeActivity and closes this
 * screen.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norderia.qmpatient.HomeActivity;
import com.norderia.qmpatient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页(第一次启动时显示)
 */
public class GuideActivity extends AppCompatActivity {

    @BindView(R.id.guide_vp)
    ViewPager guideVp;
    @BindView(R.id.guide_bnt)
    Button guideBnt;

    /**
     * colors and texts are parallel arrays: index i gives page i's background and text.
     */
    private int[] colors = {R.color.guide_bg_1, R.color.guide_bg_2, R.color.guide_bg_3};
    private int[] texts = {R.string.guide_text_1, R.string.guide_text_2, R.string.guide_text_3};
    /**
     * Prebuilt page views, in order; the adapter serves them by position and the page listener
     * uses the list's size.
     */
    private List<View> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        initPages();
    }

    private void initPages() {
        //每一页是纯色背景加一段文字
        for (int i = 0; i < colors.length; i++) {
            TextView page = new TextView(this);
            page.setBackgroundResource(colors[i]);
            page.setText(texts[i]);
            page.setTextColor(getResources().getColor(R.color.white));
            // 24 is in scaled pixels (sp), the default unit of TextView.setTextSize.
            page.setTextSize(24);
            page.setGravity(Gravity.CENTER);
            pages.add(page);
        }
        guideVp.setAdapter(new GuideAdapter());
        guideVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //最后一页显示"立即体验"
                guideBnt.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.guide_bnt)
    public void onClick() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish() takes the guide off the back stack, so Back from HomeActivity does not return
        // here.
        finish();
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same prebuilt view is reused for its position. destroyItem detaches it from the
            // container first, so it has no parent when it is added again.
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
