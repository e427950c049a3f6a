package com.norvarix.plugin.interfaces;

import android.content.Context;

/***
 * 轮播图接口
 *
 */

public interface OnViewPagerCarouselListener {

    //开启轮播
    void startCarousel(Context context);

    //关闭轮播
    void stopCarousel(Context context);
}
