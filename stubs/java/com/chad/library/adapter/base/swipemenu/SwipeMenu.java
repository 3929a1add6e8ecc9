// Stand-in for the BaseRecyclerViewAdapterHelper fork's swipe menu: the buttons a SwipeMenuCreator adds to one row.
package com.chad.library.adapter.base.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's menu, left to right in the order they are added.
 */
public class SwipeMenu {

    final List<SwipeMenuConfig> configs = new ArrayList<>();

    public void addMenuConfig(SwipeMenuConfig config) {
        configs.add(config);
    }
}
