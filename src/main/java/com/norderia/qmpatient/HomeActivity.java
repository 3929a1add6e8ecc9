/*
 * Hosts four tab pages in one container and keeps their state while switching between them.
 * onCreate builds the layout, binds the tab views, sets up the title-bar icons, then shows page 0.
 * Each tab click calls switchFragment, which hides the current page, adds or shows the new one,
 * and updates the title, the tab colours and which right-hand icon is visible. Page instances come
 * from FragmentFactory, while the added flags and currentPosition here record what the
 * transactions have already placed.
 */
package com.norderia.qmpatient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norderia.qmpatient.utils.FragmentFactory;
import com.norderia.qmpatient.view.activity.SearchDoctorActivity;

/**
 * 主页面:首页、医生、病例、我的 四个页面
 */
public class HomeActivity extends BaseActivity {

    @BindView(R.id.home_tab_home)
    TextView homeTabHome;
    @BindView(R.id.home_tab_doctor)
    TextView homeTabDoctor;
    @BindView(R.id.home_tab_case)
    TextView homeTabCase;
    @BindView(R.id.home_tab_me)
    TextView homeTabMe;

    private TextView[] tabs;
    private int[] titles = {R.string.tab_home, R.string.tab_doctor, R.string.tab_case, R.string.tab_me};
    /**
     * 已添加到容器中的页面
     */
    private boolean[] added = new boolean[4];
    /**
     * 当前显示的页面,-1 表示还没有
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, since the tab views are found in the layout it inflates.
        ButterKnife.bind(this);
        initView();
        // Runs after initView because switchFragment reads the tabs array.
        switchFragment(0);
    }

    private void initView() {
        tabs = new TextView[]{homeTabHome, homeTabDoctor, homeTabCase, homeTabMe};
        //病例页面的图表按钮,点击事件由 CaseFragment 设置
        ivRightBig.setText(R.string.icons_data);
        //医生页面的搜索按钮
        ivRightBig2.setText(R.string.icons_search);
        ivRightBig2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SearchDoctorActivity.class));
            }
        });
    }

    @OnClick({R.id.home_tab_home, R.id.home_tab_doctor, R.id.home_tab_case, R.id.home_tab_me})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_tab_home:
                switchFragment(0);
                break;
            case R.id.home_tab_doctor:
                switchFragment(1);
                break;
            case R.id.home_tab_case:
                switchFragment(2);
                break;
            case R.id.home_tab_me:
                switchFragment(3);
                break;
        }
    }

    /**
     * 切换页面:第一次显示时添加,之后只隐藏和显示
     */
    private void switchFragment(int position) {
        // Returning early stops a second tap on the selected tab from adding or showing the same
        // page again.
        if (position == currentPosition) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentPosition != -1) {
            transaction.hide(FragmentFactory.getFragment(currentPosition));
        }
        Fragment fragment = FragmentFactory.getFragment(position);
        // Example: the first tap on the case tab from home hides page 0 and adds page 2; a later
        // tap back on home only shows page 0 again, so its views and state remain.
        if (!added[position]) {
            transaction.add(R.id.home_container, fragment);
            added[position] = true;
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        currentPosition = position;

        //标题和选中的标签
        tvCenter.setText(titles[position]);
        for (int i = 0; i < tabs.length; i++) {
            // Only the selected index gets green; the other three revert to the normal text
            // colour.
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.green : R.color.text));
        }
        //图表按钮只在病例页面显示,搜索按钮只在医生页面显示
        ivRightBig.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        ivRightBig2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }
}
