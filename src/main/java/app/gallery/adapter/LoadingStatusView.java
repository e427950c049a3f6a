/*
 * Status label that draws a spinning LoadingDrawable beside its text and centres the two as one
 * group. setLoadFailed, setLoadingText and setEmpty set the loadFailed and loading flags. After
 * each state change, attach and visibility update, updateSpinner re-derives from these flags and
 * the visibility whether the spinner runs. onDraw positions the spinner and caches the text
 * offset, which setText clears so the next draw recomputes it.
 */
package app.gallery.adapter;

import app.common.ScreenMetrics;
import app.ui.style.LanguageManager;
import app.ui.widget2.DirectionTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.Layout;

public class LoadingStatusView extends DirectionTextView {
    private int spinnerSize = 0;
    private int spinnerGap = 0;
    private LoadingDrawable spinner = null;
    private boolean loadFailed = false;
    private boolean loading = false;
    private PointF offset = null;


    public LoadingStatusView(Context context) {
        super(context);
        initSpinner();
    }

    private void initSpinner() {
        setTextSize(10);
        setTextColor(0xff999999);
        spinnerSize = ScreenMetrics.getInstance().dpToPx(25);
        spinnerGap = ScreenMetrics.getInstance().dpToPx(10);
        spinner = new LoadingDrawable();
        spinner.setCallback(this);
        spinner.setSize(spinnerSize);
        spinner.setSpinning(true);
    }

    public boolean isLoading() {
        return loading;
    }

    public void updateSpinner() {
        // The spinner runs only when the view is visible, loadFailed is false and loading is
        // false. setLoadingText and setEmpty both set loading, so both leave the spinner stopped.
        if (spinner != null) spinner.setSpinning(getVisibility() == VISIBLE && !loadFailed && !loading);
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
        loading = false;
        // The view is clickable only in the failed state, and clearing the failure also clears the
        // text.
        setClickable(loadFailed);
        if (this.loadFailed) {
            setText(LanguageManager.getInstance().getStrings().loadFailedText);
        } else {
            setText("");
        }
        updateSpinner();
    }


    /**
     * 设置loading状态文本
     *
     * @param resId 文本资源
     */
    public void setLoadingText(int resId) {
        loading = true;
        setClickable(true);
        updateSpinner();
        setText(resId);
    }

    /**
     * 设置loading状态文本
     *
     */
    public void setEmpty() {
        loadFailed = false;
        loading = true;
        setClickable(false);
        setText(LanguageManager.getInstance().getStrings().emptyText);
        updateSpinner();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // The spinner is not one of the TextView's own drawables, so the base call alone does not
        // redraw for it. invalidate() makes each spinner frame trigger onDraw.
        super.invalidateDrawable(who);
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpinner();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation while the view is off screen; onAttachedToWindow restarts it through
        // updateSpinner.
        if (spinner != null) spinner.setSpinning(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        boolean running = false;
        if (spinner != null && spinner.isRunning()) {
            running = true;
            // Centres the spinner, the gap and the first text line as one block. Example: width
            // 400, line width 100, spinner 75 and gap 30 give s = (400 - 100 - 75 - 30) / 2 = 97.
            // The text then starts at 97 + 75 + 30 = 202 and ends at 302, leaving 98 on the right.
            int s = (int) ((getWidth() - getLayout().getLineWidth(0) - spinnerSize - spinnerGap) / 2.0f);
            int b = (getHeight() - spinnerSize) / 2;
            spinner.setBounds(s, b, s + spinnerSize, b + spinnerSize);
            spinner.draw(canvas);
        }
        Layout layout = getLayout();
        if (layout != null) {
            canvas.save();
            if (offset == null) {
                offset = new PointF();
            }
            // x is recomputed only while it is 0, and setText resets it to 0. If the spinner
            // starts or stops without new text, the earlier x is kept.
            if (offset.x == 0) {
                offset.x = running ? spinner.getBounds().right + spinnerGap : (getWidth() - getLayout().getLineWidth(0)) / 2.0f;
            }
            if (offset.y == 0) {
                offset.y = (getHeight() - getLayout().getHeight()) / 2;
            }
            canvas.translate(offset.x, offset.y);
            layout.draw(canvas);
            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // offset is still null during the TextView constructor and before the first draw.
        // setText(int) from setLoadingText also reaches this overload.
        if (offset != null) {
            offset.x = 0;
        }
        super.setText(text, type);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateSpinner();
    }
}
