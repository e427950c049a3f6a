package app.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class RatioImageView extends ImageView {

	/**
	 *图片宽度比例
	 */
	public int ratioX = -1;

	/**
	 * 图片高度比例
	 */
	public int ratioY = -1;

	/**
	 * Simple constructor to use when creating a RatioImageView from code.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public RatioImageView(Context context) {
		super(context);
	}

	public int getRatioX() {
		return ratioX;
	}

	public int getRatioY() {
		return ratioY;
	}

	/**
	 * Needs a nonzero ratioX; e.g. ratio 16:9 with width 320 gives 320*9/16 = 180.
	 */
	public int heightForWidth(int width) {
		return width * ratioY / ratioX;
	}
	
	public int widthForHeight(int height) {
		return height * ratioX / ratioY;
	}

	public void setBitmapSafely(Bitmap bm, String url) {
		try {
			super.setImageBitmap(bm);
		} catch (Exception e) {
		}

	}

	/**
	 * Values are scaled by 10 and truncated, so one decimal survives; e.g. 1.5 by 2.25 stores 15
	 * by 22.
	 */
	public void setRatio(float x, float y) {
		ratioX = (int) (x * 10);
		ratioY = (int) (y * 10);
		requestLayout();
	}

	/**
	 * Unlike setRatio, these setters do not request a new layout.
	 */
	public void setRatioX(int ratio_x) {
		this.ratioX = ratio_x;
	}

	public void setRatioY(int ratio_y) {
		this.ratioY = ratio_y;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
        int mwidth = MeasureSpec.getMode(widthMeasureSpec);
        
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mheight = MeasureSpec.getMode(heightMeasureSpec);
		// A non-positive ratio, including the default -1, leaves measuring to ImageView.
		if (ratioY <= 0 || ratioX <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// An exact width wins and fixes the height; otherwise an exact height fixes the width;
			// with neither exact, the height follows the width spec size.
			if (mwidth == MeasureSpec.EXACTLY) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightForWidth(width), MeasureSpec.EXACTLY);
            } else if (mheight == MeasureSpec.EXACTLY) {
            	widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthForHeight(height), MeasureSpec.EXACTLY);
            } else {
            	heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightForWidth(width), MeasureSpec.EXACTLY);
            }
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		try {
			super.setImageDrawable(drawable);
		} catch (Exception e) {
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		try {
			super.setImageURI(uri);
		} catch (Exception e) {
		}
	}

	public RatioImageView(Context context, int mRatio_x, int mRatio_y) {
		super(context);
		ratioX = mRatio_x;
		ratioY = mRatio_y;
	}
}
