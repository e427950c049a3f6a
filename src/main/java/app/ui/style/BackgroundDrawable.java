/*
 * Builds rounded-rectangle view backgrounds through static factories, each returning a fresh
 * GradientDrawable subclass whose corner radius and stroke width are given in dp and turned into
 * pixels by ScreenMetrics at call time. No instance is reused, so a caller may change one
 * background without touching any other.
 */
package app.ui.style;

import app.common.ScreenMetrics;

import android.graphics.drawable.GradientDrawable;

public class BackgroundDrawable extends GradientDrawable {

    public static BackgroundDrawable createCardBackground() {
        BackgroundDrawable background = new BackgroundDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(ScreenMetrics.getInstance().dpToPx(12.5f));
        // Colors are raw ARGB ints; -1 is 0xFFFFFFFF, opaque white, which is used as the fill.
        background.setStroke(ScreenMetrics.getInstance().dpToPx(0.5f), -3750202);
        background.setColor(-1);
        return background;
    }

    public static BackgroundDrawable createRadiusBackground(float cornerRadius, boolean lightMode) {
        BackgroundDrawable background = new BackgroundDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(ScreenMetrics.getInstance().dpToPx(cornerRadius));
        background.setStroke(ScreenMetrics.getInstance().dpToPx(1), -47261);
        // When lightMode is false the fill takes the same value as the stroke, so the border
        // merges into one solid shape; createSelectableBackground does the same for an unselected
        // state.
        background.setColor(lightMode ? -1 : -47261);
        return background;
    }

    public static BackgroundDrawable createSelectableBackground(boolean selected) {
        BackgroundDrawable background = new BackgroundDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(ScreenMetrics.getInstance().dpToPx(12.5f));
        background.setStroke(ScreenMetrics.getInstance().dpToPx(1), -47261);
        background.setColor(selected ? -1 : -47261);
        return background;
    }

    public static BackgroundDrawable createThinBorderBackground() {
        BackgroundDrawable background = new BackgroundDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(ScreenMetrics.getInstance().dpToPx(8));
        // No setColor call follows, so this factory and createStrokeBackground leave the fill
        // unset and color only the outline.
        background.setStroke(ScreenMetrics.getInstance().dpToPx(1), -1118482);
        return background;
    }

    public static BackgroundDrawable createStrokeBackground(int radius, int borderColor) {
        BackgroundDrawable background = new BackgroundDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(ScreenMetrics.getInstance().dpToPx(radius));
        background.setStroke(ScreenMetrics.getInstance().dpToPx(1), borderColor);
        return background;
    }
}
