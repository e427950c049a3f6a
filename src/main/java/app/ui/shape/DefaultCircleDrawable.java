/*
 * Stroked drawable preset to a white stroke and an 8 dp corner radius.
 */
package app.ui.shape;

import app.ui.style.Dimens;

import android.graphics.Color;

public class DefaultCircleDrawable extends StrokedCircleDrawable {

    public DefaultCircleDrawable() {
        super(Color.WHITE);
        radius = Dimens.DP_8;
    }

}
