/*
 * ViewPager that can advance one page at a fixed interval and can size one dimension from the
 * other by a ratio. Auto-advance runs on a Handler supplied through setHandler. onDetach schedules
 * the advancing task, while onAttach clears pending callbacks and turns advancing off. When
 * carousel is set, a touch-down pauses the cycle and a lift or cancel schedules it again.
 * Exceptions from the base class's touch handling and page changes are swallowed.
 */
package app.ui.widget;

import app.common.ThreadUtil;
import app.helper.ContextUtil;
import a.a.a.ui.LifecycleHook;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 支持自动轮播的ViewPager
 */
public class AutoScrollPager extends ViewPager implements LifecycleHook {
    /**
     * Static and shared by every instance, so changing it affects the next scheduling of all
     * pagers.
     */
    public static long INTERVAL_MS = 3 * 1000;
    /**
     * The ratios stay inactive until both are set above zero; see onMeasure.
     */
    public int heightRatio = -1;
    public int widthRatio = -1;
    // 加入Android、Handler来支持轮播效果
    private Handler handler;
    private boolean autoScrolling = false;
    public boolean carousel = false;// 是否正在轮播图
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Needs at least two child pages. Once autoScrolling is false the task keeps reposting
            // but stops advancing until onDetach sets it true again.
            if (autoScrolling && getChildCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
            } else {
                autoScrolling = false;
            }
            // Reposted unconditionally, so the task repeats every INTERVAL_MS until it is removed
            // from the handler.
            ThreadUtil.postDelayed(handler, this, INTERVAL_MS);
        }
    };

    public AutoScrollPager(Context context) {
        super(context);
    }

    public AutoScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttach(Context activity) {
        //暂停计时器
        ThreadUtil.removeAll(handler);
    	autoScrolling = false;
    }

    @Override
    public void onDetach(Context activity) {
        // Runs the stop step first, then marks auto-scroll on and schedules the task one interval
        // later.
        onAttach(activity);
        //继续计时器
        autoScrolling = true;
        ThreadUtil.postDelayed(handler, autoScrollTask, INTERVAL_MS);
    }

    /**
     * 设置是否是轮播图
     */
    public void setCarousel(boolean carousel) {
        this.carousel = carousel;
    }

    /**
     * 设置计时器对象
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callbacks are cleared on detach only when the hosting context is finishing; a plain
        // detach leaves the cycle scheduled.
        if (ContextUtil.isFinishing(getContext())) {
            ThreadUtil.removeAll(handler);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (carousel) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch-down pauses auto-scroll while the user drags.
                        onAttach(ContextUtil.getActivity(getContext()));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lift or cancel schedules the task again, one full interval from now.
                        onDetach(ContextUtil.getActivity(getContext()));
                        break;
                }
            }
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            // Any exception during interception is swallowed and reported as not intercepting.
            return false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightRatio > 0 && widthRatio > 0) {
            if (widthMode == MeasureSpec.EXACTLY) {
                // When the width is exact, height = width * widthRatio / heightRatio in integer
                // math: width 900 with ratios 16 and 9 gives 14400 / 9 = 1600.
                int h = (int) (width * widthRatio / heightRatio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // When the height is exact instead, the width spec becomes height * heightRatio /
                // widthRatio, e.g. 900 * 9 / 16 = 506 after truncation.
                int h = (int) (height * heightRatio / widthRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            if (carousel) {
                // In carousel mode the parent is asked not to intercept this gesture, so drags
                // stay with the pager.
                getParent().requestDisallowInterceptTouchEvent(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        onAttach(ContextUtil.getActivity(getContext()));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onDetach(ContextUtil.getActivity(getContext()));
                        break;
                }
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        try {
            // Errors from the base call are ignored.
            super.setCurrentItem(item);
        } catch (Exception e) {
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Exception e) {
        }
    }
}
