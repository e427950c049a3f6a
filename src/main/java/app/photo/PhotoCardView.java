/*
 * Frame holding one ratio image view with 8-unit rounded corners, full width, wrapped height,
 * centred, with a bottom margin.
 */
package app.photo;

import app.ui.style.Dimens;
import app.ui.image.PaddedRatioImageView;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public class PhotoCardView extends FrameLayout {

    public PaddedRatioImageView photoView;

    public PhotoCardView(@NonNull Context context) {
        super(context);
        // FrameLayout skips its own drawing by default; this turns drawing back on.
        setWillNotDraw(false);
        init(context);
    }

    private void init(Context context) {
        photoView = new PaddedRatioImageView(context);
        photoView.setCornerRadius(8.0F);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; 17 is Gravity.CENTER.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, 17);
        lp.bottomMargin = Dimens.DP_20;
        addView(photoView,lp);
    }

}
