/*
 * Lets a child tell whether a swipe may close the screen, and give its current item.
 */
package com.norvarix.plugin.utils.swipe;

public interface SwipeChild {
    /**
     * 当前是否可以关闭界面
     */
    boolean onScrollToClose();

    int getCurrentItem();
}
