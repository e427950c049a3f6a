/*
 * Image view with bottom padding that takes its aspect ratio from each non-null drawable's
 * intrinsic size before installing it, so the layout it requests measures to the image's shape.
 */
package app.ui.image;

import app.ui.style.Dimens;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PaddedRatioImageView extends RoundedImageView {

	public PaddedRatioImageView(Context context) {
		super(context);
		setPadding(0, 0, 0, Dimens.DP_10);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null) {
			setRatio(drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight());
			requestLayout();
		}
		super.setImageDrawable(drawable);
	}

}
