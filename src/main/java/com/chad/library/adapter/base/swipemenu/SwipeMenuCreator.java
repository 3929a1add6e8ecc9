package com.chad.library.adapter.base.swipemenu;

/**
 * <p>描述：创建Menu的构造器</p>
 */
public interface SwipeMenuCreator {
    /**
     * <p>创建menu的方法</p>
     */
    void SwipeMenuCreate(SwipeMenu menu);
}
