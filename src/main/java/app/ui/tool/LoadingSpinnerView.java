/*
 * Centred 32dp ring spinner: a LoadingDrawable shown in an ImageView. It spins while the view is
 * attached and stops when the view is detached.
 */
package app.ui.tool;

import app.common.ScreenMetrics;
import app.gallery.adapter.LoadingDrawable;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LoadingSpinnerView extends FrameLayout {
    private ImageView imageView;//中间图片
    private LoadingDrawable spinnerDrawable;//圆环动画

    public LoadingSpinnerView(Context context) {
        super(context);
        int size = ScreenMetrics.getInstance().dpToPx(32);
        {// 设置大小

            spinnerDrawable = new LoadingDrawable();
            spinnerDrawable.setCallback(this);
            // The same pixel size is used for the ImageView params below, so drawable and view
            // match.
            spinnerDrawable.setSize(size);
            spinnerDrawable.setSpinning(true);
        }

        {// 添加图片布局
            imageView = new ImageView(context);
            imageView.setImageDrawable(spinnerDrawable);

            LayoutParams flp = new LayoutParams(size, size);
            flp.gravity = Gravity.CENTER;
            addView(imageView, flp);
        }

        spinnerDrawable.setSpinning(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the ring each time the view is attached again after a detach.
        if (spinnerDrawable != null) {
            spinnerDrawable.setSpinning(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the ring animation on detach. Reattaching the view restarts it in
        // onAttachedToWindow.
        super.onDetachedFromWindow();
        if (spinnerDrawable != null) {
            spinnerDrawable.setSpinning(false);
        }
    }
}
