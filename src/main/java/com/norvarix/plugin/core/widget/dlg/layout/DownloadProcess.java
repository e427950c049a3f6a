/*
 * Draws a horizontal progress bar: a rounded rectangle filled in proportion to mProcess over mMax,
 * with a centered percentage label. onLayout caches the geometry from the view's size and padding:
 * inner width, corner radius, bar rectangle and text baseline. setInfo stores new values and
 * invalidates, and onDraw then paints using that cached geometry. setNormal or setShaderResId
 * decide how the fill is painted.
 */
package com.norvarix.plugin.core.widget.dlg.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

/**
 * Android插件化注入下载文件进度View绘制框架
 */
public class DownloadProcess extends View {

    /**
     * 日志标志
     */
    private static final String TAG = DownloadProcess.class.getSimpleName();
    /**
     * 默认宽度
     */
    private int width;
    /**
     * 默认圆角半径
     */
    private float radius;
    /**
     * 1.默认画笔实例
     * 2.更新进度值
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Current progress, in the same unit as mMax.
     */
    private long mProcess;
    /**
     * RectF
     */
    private RectF mRectF = new RectF();
    /**
     * 文字绘制paint
     */
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 文字绘制y坐标
     */
    private float y;
    /**
     * 文件的总大小
     */
    private long mMax;

    /**
     * 构造函数
     */
    public DownloadProcess(Context context) {
        super(context);
        // 13dp label text in red by default; setNormal changes it to white with a red shadow.
        this.mTextPaint.setTextSize(DisplayUtils.getIns().dip2px(13));
        this.mTextPaint.setColor(0xFFFF4763);
    }

    /**
     * 更新下载文件进度
     */
    public void setInfo(long process, long max) {
        this.mProcess = process;
        this.mMax = max;
        this.invalidate();
    }

    /**
     * 设置图片Shader渲染器
     */
    protected void setShaderResId(int id) {
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException. The shader
        // repeats the bitmap horizontally and clamps it vertically.
        Drawable drawable = getResources().getDrawable(id);
        BitmapDrawable drawableTemp = (BitmapDrawable) drawable;
        Bitmap bitmap = drawableTemp.getBitmap();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
    }

    /**
     * 常规进度条
     */
    public void setNormal() {
        this.mPaint.setColor(0xFFFF4763);
        this.mTextPaint.setShadowLayer(0.7f, 0.7f, 0.7f, 0xFFFF4763);
        this.mTextPaint.setColor(Color.WHITE);
        setBackground(new BackgroundDrawable(0xFFFFFFFF).setRadius(PaddingUtils.PADDING_16));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long max = mMax;
        // A max of 0 is treated as 100, which avoids division by zero before any total is known.
        if (max == 0) {
            max = 100;
        }
        // Long arithmetic then a float add. For example, with an inner width of 200, progress 30
        // and max 120: right = left + 200*30/120 = left + 50. mRectF.left was set in onLayout.
        mRectF.right = mRectF.left + width * mProcess / max;
        canvas.drawRoundRect(mRectF, radius, radius, mPaint);
        // Integer percentage, truncated. For example, 30*100/120 = 25 gives "25%", and 1*100/3
        // gives "33%".
        String info = String.format("%s%%", mProcess * 100 / max);
        float infoWidth = this.mTextPaint.measureText(info);
        // Centers the text over the full view width, padding included.
        float x = (this.getWidth() - infoWidth) / 2;
        canvas.drawText(info, x, y, mTextPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Half the inner height gives pill-shaped ends. The integer division happens before the
        // cast, so an inner height of 15 gives a radius of 7.
        this.radius = (float) ((this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / 2);
        this.width = this.getWidth() - this.getPaddingRight() - this.getPaddingLeft();
        this.mRectF.set(
                (float) this.getPaddingLeft(),
                (float) this.getPaddingTop(),
                (float) (this.getWidth() - this.getPaddingRight()),
                (float) (this.getHeight() - this.getPaddingBottom()));
        // Puts the baseline so the text is centered vertically; ascent is negative. For example,
        // with height 40, ascent -12 and descent 3: (40+12)/2 - 1.5 = 24.5.
        this.y = ((float) this.getHeight() - this.mTextPaint.ascent()) / 2 - this.mTextPaint.descent() / 2;
    }

}
