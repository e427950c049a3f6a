/*
 * While spinning is set, each draw turns the image 3 more degrees about the view center and
 * schedules the next frame 40 ms later, about 75 degrees per second. Detaching from the window
 * stops the loop.
 */
package app.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class SpinnerImageView extends ImageView {
	private boolean spinning;
	private float angle = 0;

	public SpinnerImageView(Context context) {
		super(context);
	}

	public void setSpinning(boolean spinning) {
		this.spinning = spinning;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		spinning = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		
		if(spinning) {
			angle += 3;
			canvas.rotate(angle, getWidth() / 2 , getHeight() / 2);
		}

		super.onDraw(canvas);
		canvas.restore();

		if(spinning) {
			postInvalidateDelayed(1000 / 25);
		}
	}
}
