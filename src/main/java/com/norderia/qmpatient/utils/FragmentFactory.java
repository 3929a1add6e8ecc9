/*
 * Lazily creates fragments by position and keeps them in a static map, so every later call for
 * that position returns the same instance for the life of the process.
 */
package com.norderia.qmpatient.utils;

import android.support.v4.app.Fragment;

import com.norderia.qmpatient.view.fragment.CaseFragment;
import com.norderia.qmpatient.view.fragment.DoctorFragment;
import com.norderia.qmpatient.view.fragment.HomeFragment;
import com.norderia.qmpatient.view.fragment.MeFragment;
import com.norderia.qmpatient.view.fragment.circle.CircleListFragment;
import com.norderia.qmpatient.view.fragment.circle.KnowledgeFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment 工厂,每个位置只创建一次
 * 0 首页, 1 医生, 2 病例, 3 我的, 4 肾友圈, 5 知识精选
 */
public class FragmentFactory {

    private static Map<Integer, Fragment> fragments = new HashMap<>();

    /**
     * HomeActivity relies on this reuse: it hides and shows the instance returned here instead of
     * creating new ones.
     */
    public static Fragment getFragment(int position) {
        Fragment fragment = fragments.get(position);
        // Any position outside 0 to 5 matches no case, so null is stored and returned, and later
        // calls return null again.
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new DoctorFragment();
                    break;
                case 2:
                    fragment = new CaseFragment();
                    break;
                case 3:
                    fragment = new MeFragment();
                    break;
                case 4:
                    fragment = new CircleListFragment();
                    break;
                case 5:
                    fragment = new KnowledgeFragment();
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
