/*
 * A horizontal scroll view that reports its horizontal scroll position through Scrollable. Every
 * touch event, whether at interception or in normal handling, goes first to a TouchDispatcher
 * attached to this view and then to the standard scroll handling. If either step throws, the
 * exception is printed and false is returned.
 */
package app.ui.widget;

import app.common.touch.Scrollable;
import app.common.touch.TouchDispatcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InterceptScrollView extends HorizontalScrollView implements Scrollable {
    private TouchDispatcher touchHelper=new TouchDispatcher().attach(this);
    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public int getScrollOffset(){
        return getScrollX();
    }
    @Override
    public boolean isAtStart(){
        // True only when scrollX is exactly 0.
        return getScrollOffset()==0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // If the dispatcher throws, the superclass step is skipped and the event is not
            // intercepted.
            touchHelper.handleTouchEvent(ev);
            result=super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result=false;
        try {
            // The same order as at interception; a throw here leaves the event unconsumed.
            touchHelper.handleTouchEvent(event);
            result = super.onTouchEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
