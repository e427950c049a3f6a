/*
 * Draws the drawable scaled to fit the padded content area with its intrinsic aspect ratio kept,
 * centered on both axes, in place of the parent's drawing. Nothing is drawn when there is no
 * drawable.
 */
package app.ui.image;

import android.content.Context;

import com.norvarix.plugin.core.widget.icon.RoundedImageView;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class FitCenterImageView extends RoundedImageView {
	public FitCenterImageView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();

		if(drawable == null) {
			return;
		}

		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();

		int first = width * intrinsicHeight;
		int second = height * intrinsicWidth;

		int actualWidth, actualHeight;

		// Compares the two scale factors by cross-multiplying, which avoids floats. For a 200x100
		// area and a 50x50 image, 200*50 = 10000 > 100*50 = 5000, so height limits the fit and
		// width becomes 5000/50 = 100.
		if(first > second) {
			actualWidth = second / intrinsicHeight;
			actualHeight = height;
		} else {
			actualWidth = width;
			actualHeight = first / intrinsicWidth;
		}

		int left = (width - actualWidth) / 2 + getPaddingLeft();
		int top = (height - actualHeight) / 2 + getPaddingTop();

		drawable.setBounds(left, top, left + actualWidth,
		                   top + actualHeight);
		drawable.draw(canvas);
	}
}
