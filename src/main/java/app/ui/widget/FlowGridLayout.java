/*
 * Arranges children in a grid of equal-width cells, filled row by row, and can paint a divider
 * drawable into the gaps between cells and between rows. onMeasure first calls updateRowCount to
 * settle rowCount and numColumns, then measures each shown child to the column width. onLayout
 * places shown children with those values and records each row's bottom edge in rowBottoms. onDraw
 * reads rowBottoms for the horizontal dividers, so drawing depends on a layout pass having run
 * first. Changing the column count or the row limit requests a new layout; the spacing setters do
 * not.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarix.plugin.application.PluginApplication;

import java.util.ArrayList;
import java.util.List;

public class FlowGridLayout extends LinearLayout {
    private static final int DEFAULT_COLUMNS = 3;
    private static final int DEFAULT_SPACING = 0;
    private static final int DEFAULT_PADDING = 0;
    public int numColumns;
    public int rowCount=0;
    public int horizontalSpacing;
    public int verticalSpacing;
    /**
     * Caps rowCount; children past maxRows * numColumns are neither measured nor laid out.
     */
    public int maxRows = Integer.MAX_VALUE;
    /**
     * Refilled on each onLayout with one bottom y per row; drawDividers indexes it by row.
     */
    public List<Integer> rowBottoms = new ArrayList<>();
    public Drawable divider;
    /**
     * Read once in the constructor; when true, each row fills from the right edge leftwards.
     */
    public boolean isRtl;

    public FlowGridLayout(Context context) {
        super(context);
        setWillNotDraw(false); // 以启用onDraw()绘制
        isRtl = PluginApplication.mApplication.isRlt();
    }
    /**
     * Takes the ceiling of child count over numColumns, then clamps it to maxRows and to at least
     * 1. Example: 7 children in 3 columns gives 7/3 = 2, remainder 1, so 3 rows; with maxRows 2 it
     * becomes 2.
     */
    private void updateRowCount() {
        int count = getChildCount();
        rowCount=count/numColumns;
        if (count % numColumns != 0) {
            rowCount++;
        }
        if (rowCount > maxRows) {
            rowCount = maxRows;
        }
        if(rowCount==0){
            rowCount=1;
        }
        // A single row holding more children than columns can only come from the maxRows clamp;
        // widening numColumns to the child count puts all of them in that row. Example: maxRows 1,
        // 5 children, 3 columns gives numColumns 5, and that value stays for later passes.
        if(rowCount==1 && getChildCount()>numColumns){
            numColumns=getChildCount();
        }
        if(numColumns==0){
            numColumns=1;
        }
    }
    public void drawDividers(Canvas canvas) {
        canvas.save();
        // draw dividers between cells and between rows
        if (divider != null) {
            int flWidth=getWidth();
            int count = getChildCount();
            // Cell width here comes from the full view width with no padding subtracted.
            int width = (flWidth - horizontalSpacing * (numColumns - 1))/ numColumns;
            int x, y;
            for (int i = 0; i < rowCount; i++) {
                //draw vertical dividers of this row
                x = width;
                for (int j = 0; j < numColumns; j++) {
                    if (i * numColumns + j < count) {
                        divider.setBounds(x, 0, (x + horizontalSpacing), getHeight());
                        divider.draw(canvas);
                        x = x + horizontalSpacing + width;
                    }
                }
                // draw horizontal divider below this row
                y = rowBottoms.get(i);
                // Horizontal strips go only between rows, not below the last one.
                if (i < rowCount - 1) {
                    divider.setBounds(0, y, getWidth(), (y + verticalSpacing));
                    divider.draw(canvas);
                }
            }
        }
        canvas.restore();
    }
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }
    public void setMaxRows(int numRows) {
        if (numRows > 0&&maxRows!=numRows) {
            maxRows = numRows;
            requestLayout();
        }
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDividers(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cell width example: width 330, no padding, spacing 15, 3 columns gives (330 - 30) / 3 =
        // 100. Rows are broken by the count of shown children, not by child index, so a hidden
        // child leaves no empty cell.
        int paddingLeft = getPaddingStart();
        int paddingRight = getPaddingEnd();
        int flW = getWidth() - paddingLeft;
        int count = getChildCount();
        int cellWidth = (flW - paddingRight - horizontalSpacing * (numColumns - 1)) / numColumns;
        int y = getPaddingTop();
        rowBottoms.clear();
        int cb=0;
        int shownCount=0;// 已布局的可见子View数量
        int curClObX=0;//行中当前子View左边界X坐标
        int maxCellHeight = 0;
        View child;//当前子View实例
        int i, j;
        for (i = 0; i < rowCount; i++) {
            for (j = 0; j < numColumns; j++) {
                int pos = i * numColumns + j;
                if (pos >= count)
                    break;
                child = getChildAt(pos);
                if (child.isShown()) {
                    if (shownCount % numColumns == 0) {
                        if(isRtl) {
                            // In RTL the first cell starts one cell width in from flW, and each
                            // later cell moves left by spacing plus cell width.
                            curClObX = flW - cellWidth;
                        }else {
                            curClObX=paddingLeft;
                        }
                        maxCellHeight = 0;
                    }
                    shownCount++;
                    int curRowClObX = curClObX + cellWidth; // 当前子view实际布局的右边界横坐标
                    // the first visible child of a row decides the row height
                    if (maxCellHeight == 0) {
                        maxCellHeight = child.getMeasuredHeight();
                        // Every later child in the row is laid out down to this same bottom, cb,
                        // whatever its own measured height.
                        cb = y + maxCellHeight;
                    }
                    child.layout(curClObX, y, curRowClObX, cb);
                    if (shownCount % numColumns == 0) {
                        // y moves below the row, plus the gap, only once a row of shown children
                        // is full.
                        y = verticalSpacing + cb;
                    }

                    if(isRtl){
                        curClObX = curClObX - horizontalSpacing - cellWidth;
                    }else{
                        curClObX = horizontalSpacing + curRowClObX;
                    }
                }
            }
            // Adds cb once per pass of the outer loop, so rowBottoms ends with rowCount entries,
            // each the bottom of the most recently placed row.
            rowBottoms.add(cb);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);//布局宽度值
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);//布局高度值
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);//获取高度模式
        int count = getChildCount();//子View数量
        updateRowCount();
        // Columns share the width left after padding and the gaps between columns.
        int width = (sizeWidth - getPaddingStart() - getPaddingEnd() - horizontalSpacing * (numColumns - 1)) / numColumns;//每列宽度(除去padding和间距)
        int height = 0;
        // With an exact height, every row gets an equal share after the gaps. Example: 300 px, 2
        // rows, spacing 20 gives (300 - 20) / 2 = 140.
        if (MeasureSpec.EXACTLY == modeHeight)
            height = (sizeHeight - verticalSpacing * (rowCount - 1)) / rowCount;
        int cHeight = getPaddingTop() + getPaddingBottom();
        View child;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < numColumns; j++) {
                if (i * numColumns + j >= count) { // 已经没有view了，不用再测量
                    break;
                }
                child = getChildAt(i * numColumns + j);
                if (child.isShown()) {
                    // Otherwise the first shown child of a row is measured against the parent's
                    // height spec, and its height becomes the row height; every shown child is
                    // then measured again to exactly that height.
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                    if (height == 0) {
                        height = child.getMeasuredHeight();
                        cHeight = cHeight + height;
                    }
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
            // Reset so that the next row takes its height from its own first shown child.
            if (MeasureSpec.EXACTLY != modeHeight)
                height = 0;
            cHeight += verticalSpacing;
        }
        // A gap is added after every row, so removing one leaves rowCount - 1 gaps.
        cHeight = cHeight - verticalSpacing;
        setMeasuredDimension(sizeWidth, MeasureSpec.EXACTLY == modeHeight ? sizeHeight : cHeight);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        this.divider = divider;
    }
}
