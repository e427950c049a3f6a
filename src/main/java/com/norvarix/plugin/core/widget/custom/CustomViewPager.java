/*
 * ViewPager that can auto-advance pages as a carousel and can keep a fixed aspect ratio.
 * startCarousel posts mRunnable on the handler given by setHandler. Each tick moves to the next
 * page and reposts itself after DELAY_TIME. When mCarousel is set, touch down pauses the carousel
 * and touch up or cancel restarts it, so the timer begins anew after the user lets go.
 */
package com.norvarix.plugin.core.widget.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.norvarix.plugin.helper.SystemHelper;
import com.norvarix.plugin.interfaces.OnViewPagerCarouselListener;
import com.norvarix.plugin.utils.HandlerUtils;

public class CustomViewPager extends ViewPager implements OnViewPagerCarouselListener {

    /**
     * Carousel interval in milliseconds; it is static, so every instance shares it.
     */
    public static long DELAY_TIME = 3000;
    /**
     * Width and height ratio parts; both must be positive for onMeasure to apply the ratio.
     */
    protected int mRatio_x = -1;
    protected int mRatio_y = -1;
    private Handler mHandler;
    private boolean mIsRunning = false;
    /**
     * Enables only the touch-driven pause and resume; setCarousel does not start the carousel.
     */
    protected boolean mCarousel = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCarousel(boolean carousel) {
        mCarousel = carousel;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Framework exceptions are swallowed, and the event is treated as not intercepted.
        try {
            if (mCarousel) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopCarousel(SystemHelper.getContext(getContext()));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startCarousel(SystemHelper.getContext(getContext()));
                        break;
                }
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {

        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (mCarousel) {
                // While the carousel is enabled, ancestors are kept from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopCarousel(SystemHelper.getContext(getContext()));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startCarousel(SystemHelper.getContext(getContext()));
                        break;
                }
            }
            return super.onTouchEvent(ev);
        } catch (Exception ex) {

        }
        return false;
    }

    @Override
    public void startCarousel(Context context) {
        // Stopping first makes a restart begin a fresh DELAY_TIME wait.
        stopCarousel(context);
        mIsRunning = true;
        HandlerUtils.postDelayed(mHandler, mRunnable, DELAY_TIME);
    }

    @Override
    public void stopCarousel(Context context) {
        HandlerUtils.removeCallbacksAndMessages(mHandler);
        mIsRunning = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callbacks are cleared only when SystemHelper reports the activity finishing; a plain
        // detach leaves the carousel posted.
        if (SystemHelper.isActivityFinish(getContext())) {
            HandlerUtils.removeCallbacksAndMessages(mHandler);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (mRatio_y > 0 && mRatio_x > 0) {
            if (widthMode == MeasureSpec.EXACTLY) {
                // Height follows an exact width: 1080px wide at 16:9 gives 1080*9/16 = 607px.
                int viewHeight = width * mRatio_y / mRatio_x;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // Otherwise, the width follows an exact height by the inverse ratio.
                int viewWidth = height * mRatio_x / mRatio_y;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setCurrentItem(int item) {
        try {
            super.setCurrentItem(item);
        } catch (Exception ex) {

        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Exception ex) {

        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A stopped carousel, or one with at most one child page, only clears the flag. The
            // tick is still reposted below, so the loop ends only when the handler's callbacks are
            // removed.
            if (!mIsRunning || getChildCount() <= 1) {
                mIsRunning = false;
            } else {
                setCurrentItem(getCurrentItem() + 1);
            }
            HandlerUtils.postDelayed(mHandler, this, DELAY_TIME);
        }
    };
}
