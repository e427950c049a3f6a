/*
 * Image view that measures itself to a width:height ratio once both ratio fields are positive. It
 * derives the height from an exact width, otherwise the width from an exact height, otherwise the
 * height from the width size. Drawing and the image setters catch every exception the framework
 * throws, so a failed draw or image load never reaches the caller.
 */
package com.norvarix.plugin.core.widget.icon;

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
	public int mRatio_x = -1;

	/**
	 * 图片高度比例
	 */
	public int mRatio_y = -1;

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
		return mRatio_x;
	}

	public int getRatioY() {
		return mRatio_y;
	}

	/**
	 * Needs a nonzero mRatio_x; e.g. ratio 16:9 with width 320 gives 320*9/16 = 180.
	 */
	public int heightForWidth(int width) {
		return width * mRatio_y / mRatio_x;
	}
	
	/**
	 * Needs a nonzero mRatio_y; with a ratio of 16:9, a height of 180 gives 180*16/9 = 320.
	 */
	public int widthForHeight(int height) {
		return height * mRatio_x / mRatio_y;
	}

	public void setBitmapSafely(Bitmap bm, String url) {
		try {
			super.setImageBitmap(bm);
		} catch (Exception e) {
		}

	}

	/**
	 * Multiplies by 10 and truncates, so one decimal place of a fractional ratio survives in the
	 * integer fields: 1.5 and 1 become 15:10. A value below 0.1 truncates to 0, which turns ratio
	 * sizing off.
	 */
	public void setRatio(float x, float y) {
		mRatio_x = (int) (x * 10);
		mRatio_y = (int) (y * 10);
		requestLayout();
	}

	public void setRatio_x(int ratio_x) {
		this.mRatio_x = ratio_x;
	}

	public void setRatio_y(int ratio_y) {
		this.mRatio_y = ratio_y;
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
		// Either field at zero or below, including the default -1, leaves measuring to the parent
		// unchanged.
		if (mRatio_y <= 0 || mRatio_x <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			if (mwidth == MeasureSpec.EXACTLY) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightForWidth(width), MeasureSpec.EXACTLY);
            } else if (mheight == MeasureSpec.EXACTLY) {
            	widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthForHeight(height), MeasureSpec.EXACTLY);
            } else {
            	// Neither dimension is exact, so the width size is taken as given and the height
            	// is forced from it. For example, AT_MOST 400 at a ratio of 4:3 gives an exact
            	// height of 300.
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
		this.mRatio_x = mRatio_x;
		this.mRatio_y = mRatio_y;
	}
}
