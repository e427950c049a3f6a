/*
 * Draws a horizontal progress bar whose rounded fill grows with currentValue over maxValue, with a
 * percentage label centered over it. onLayout caches the inner rectangle, corner radius, usable
 * width and text baseline; onDraw reuses them and only recomputes the fill's right edge.
 * setProgress stores the values and invalidates, and applyTheme or setShaderFromResource decide
 * how the fill is painted.
 */
package app.ui.detail;

import app.common.ScreenMetrics;
import app.ui.style.Dimens;
import app.ui.style.RoundRectDrawable;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class ProgressBarView extends View {
    private Paint fillPaint;
    private Paint textPaint;
    private RectF barRect;
    private long currentValue;
    private long maxValue;
    private int barWidth;
    private float cornerRadius;
    private float textBaseline;
    private static final String TAG = ProgressBarView.class.getSimpleName();

    public ProgressBarView(Context context) {
        super(context);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barRect = new RectF();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenMetrics.getInstance().dpToPx(13.0F));
        textPaint.setColor(0xFFFF4763);
    }

    public void setProgress(long nIndex, long max) {
        this.currentValue = nIndex;
        this.maxValue = max;
        invalidate();
    }

    public void applyTheme() {
        fillPaint.setColor(0xFFFF4763);
        textPaint.setShadowLayer(0.7f, 0.7f, 0.7f, 0xFFFF4763);
        textPaint.setColor(0xFFFFFFFF);
        setBackground(new RoundRectDrawable(0xFFFFFFFF).setRadius(Dimens.DP_16));
    }

    public void setShaderFromResource(int id) {
        // The resource must be a BitmapDrawable because of the cast; the bitmap repeats
        // horizontally, its edge pixels stretch vertically, and the shader replaces the fill
        // paint's flat color.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(id);
        BitmapShader shader = new BitmapShader(drawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
    }

    @Override
    public void onDraw(Canvas cv) {
        super.onDraw(cv);
        // A zero maximum falls back to a scale of 100
        long max = this.maxValue != 0 ? this.maxValue : 100;
        // Integer math truncates: barWidth 200, current 30, max 120 puts the right edge 50 past
        // left, and the label reads "25%".
        barRect.right = barRect.left + (barWidth * currentValue / max);
        cv.drawRoundRect(barRect, cornerRadius, cornerRadius, fillPaint);
        String t = String.format("%s%%", currentValue * 100 / max);
        float x = (getWidth() - textPaint.measureText(t)) / 2;
        cv.drawText(t, x, textBaseline, textPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Half the inner height in int math, so 15 becomes 7, giving pill-shaped ends.
        cornerRadius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        barWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        barRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // ascent is negative, so this centers the text's glyph height on the view's vertical
        // middle.
        textBaseline = (getHeight() - textPaint.ascent()) / 2 - textPaint.descent() / 2;
    }
}
