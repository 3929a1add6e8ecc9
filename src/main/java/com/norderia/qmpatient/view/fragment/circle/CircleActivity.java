/*
 * Hosts two fragments in one container and lets two title tabs switch between them. onCreate binds
 * the views, adds fragments 4 and 5 from FragmentFactory in one transaction, then shows fragment
 * 4. Each tab click recolours both titles and calls switchFragment, which hides both fragments and
 * shows the chosen one. Hide and show act on fragment objects, so switching depends on
 * FragmentFactory.getFragment returning the same instances that initFragment added.
 */
package com.norderia.qmpatient.view.fragment.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.utils.FragmentFactory;

public class CircleActivity extends BaseActivity {

    @BindView(R.id.RenalCircle_Title_left)
    TextView RenalCircleTitleLeft;
    @BindView(R.id.RenalCircle_Title_right)
    TextView RenalCircleTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renal_circle);
        // Binding must come before initView, because initView reads the bound title views.
        ButterKnife.bind(this);
        initView();
        initFragment();
        // This runs after initFragment. Both transactions are queued on the same manager and
        // commit in order, so the fragments are added before they are hidden or shown.
        switchFragment(4);
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.container, FragmentFactory.getFragment(4));
        transaction.add(R.id.container, FragmentFactory.getFragment(5));
        transaction.commit();
    }

    private void switchFragment(int position) {
        Fragment fragment = FragmentFactory.getFragment(position);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Both fragments are hidden first, so exactly one is visible afterwards, whichever one was
        // shown before.
        transaction.hide(FragmentFactory.getFragment(4));
        transaction.hide(FragmentFactory.getFragment(5));
        transaction.show(fragment);
        transaction.commit();
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("肾友圈");
        // black_1 marks the selected tab and text marks the other. The left tab starts selected,
        // which matches the switchFragment(4) call in onCreate.
        RenalCircleTitleLeft.setTextColor(getResources().getColor(R.color.black_1));
        RenalCircleTitleRight.setTextColor(getResources().getColor(R.color.text));
    }

    @OnClick({R.id.RenalCircle_Title_left, R.id.RenalCircle_Title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RenalCircle_Title_left:
                RenalCircleTitleLeft.setTextColor(getResources().getColor(R.color.black_1));
                RenalCircleTitleRight.setTextColor(getResources().getColor(R.color.text));
                switchFragment(4);
                break;
            case R.id.RenalCircle_Title_right:
                RenalCircleTitleLeft.setTextColor(getResources().getColor(R.color.text));
                RenalCircleTitleRight.setTextColor(getResources().getColor(R.color.black_1));
                switchFragment(5);
                break;
        }
    }
}
