package app.ui.rounded;

import android.annotation.SuppressLint;

/**
 * A {@code RoundedBitmapConstants} stipulates some constants which can be
 * used in rounded bitmaps.
 */
@SuppressLint("PrivateConstructorForUtilityClass")
public class RoundedBitmapConstants {
    /**
     * Two-state values. MODE_OFF equals the default of an unset int field.
     */
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
}
