/*
 * Wraps every subclass screen in a shared title bar: the overridden setContentView inflates the
 * base layout, looks up the bar's views into the protected fields, and then inflates the subclass
 * layout into the base container below it. These fields stay null until setContentView(int) has
 * run, so subclasses must call it before touching them.
 */
package com.norderia.qmpatient;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norderia.qmpatient.widget.IconFontTextView;

/**
 * 带标题栏的基类:子类的布局放在标题栏下方的 SwipeRefreshLayout 中
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 返回按钮,默认隐藏,点击关闭页面
     */
    protected View ivLeft;
    protected TextView tvCenter;
    /**
     * 右侧文字按钮(id base_tvRight),默认隐藏
     */
    protected TextView tvRight;
    /**
     * 右侧图标按钮,默认隐藏
     */
    public IconFontTextView ivRightBig;
    protected IconFontTextView ivRightBig2;
    /**
     * 右侧小红点,默认隐藏
     */
    protected View ivRightRed;
    /**
     * 只用作加载提示,不能下拉刷新
     */
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void setContentView(int layoutResID) {
        // Done before the lookups below, because those ids exist only in the base layout.
        super.setContentView(R.layout.activity_base);
        ivLeft = findViewById(R.id.base_ivLeft);
        tvCenter = (TextView) findViewById(R.id.base_tvCenter);
        tvRight = (TextView) findViewById(R.id.base_tvRight);
        ivRightBig = (IconFontTextView) findViewById(R.id.base_ivRightBig);
        ivRightBig2 = (IconFontTextView) findViewById(R.id.base_ivRightBig2);
        ivRightRed = findViewById(R.id.base_ivRightRed);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.base_refresh);
        //子类布局放入容器
        FrameLayout container = (FrameLayout) findViewById(R.id.base_container);
        // Passing true attaches the subclass views to the container, so a later findViewById on
        // the activity finds them as well.
        getLayoutInflater().inflate(layoutResID, container, true);
        //禁止下拉刷新,只通过 setRefreshing 显示加载
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.green);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
