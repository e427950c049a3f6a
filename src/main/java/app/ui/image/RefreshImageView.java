/*
 * Ratio image view that reapplies the pressed tint helper whenever its drawable state is
 * refreshed.
 */
package app.ui.image;

import app.common.ViewTintHelper;

import android.content.Context;

/**
 * 刷新图片资源的imageView
 */
public class RefreshImageView extends RatioImageView {
	public RefreshImageView(Context context) {
		super(context);
	}

	public void requestRefresh() {
		ViewTintHelper.applyPressedTint(this);
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		// Runs after the parent has updated the state, so the tint reflects the new state.
		requestRefresh();
	}

	public RefreshImageView(Context context, int mRatio_x, int mRatio_y) {
		super(context);
		ratioX = mRatio_x;
		ratioY = mRatio_y;
	}
}
