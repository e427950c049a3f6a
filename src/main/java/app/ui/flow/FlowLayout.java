package app.ui.flow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays out its children in rows from left to right and wraps to a new row
 * when a child no longer fits.
 * <p>
 * Subclasses:
 * <ul>
 *     <li>{@link SelectableFlowLayout}</li>
 *     <li>{@link ImageFlowLayout}</li>
 * </ul>
 * </p>
 */
public abstract class FlowLayout extends LinearLayout {
    public boolean fillLines;
    public boolean hasLeftPadding;
    /**
     * horizontalSpacing is added to y between rows. verticalSpacing is added to x after each child
     * within a row.
     */
    public int horizontalSpacing;
    public int verticalSpacing;
    public int maxLines;
    public int currentY;   //The vertical distance of the current position, relative to the vertical top
    /**
     * Running x for the next child during measure, starting at the left padding.
     */
    public int currentLineWidth;
    public int maxWidth;
    /**
     * Written only when onLayout wraps to a new row and never reset, so with a single row it keeps
     * its previous value.
     */
    public int lineBottom;

    /**
     * Default constructor.
     *
     * @param context the context.
     */
    public FlowLayout(Context context) {
        super(context);
        fillLines = true;
        hasLeftPadding = true;
        // No row limit by default.
        maxLines = Integer.MAX_VALUE;
        startOffset = 0;
    }

    public int getLineBottom() {
        return lineBottom;
    }

    /**
     * @return max width
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getStartPadding() {
        return getPaddingLeft();
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * Adds the width of the child and the spacing to the current line width.
     *
     * @param childView         the child view.
     * @param pos               the child view position index.
     * @param widthSize         the layout width.
     * @param widthMeasureSpec  the current width measure spec.
     * @param heightMeasureSpec the current height measure spec.
     */
    public void addChildToLine(View childView, int pos, int widthSize, int widthMeasureSpec,
                                  int heightMeasureSpec) {
        // Moves x past the child plus the in-row gap; y is unchanged.
        currentLineWidth += childView.getMeasuredWidth() + verticalSpacing;
    }

    /**
     * Starts a new line for the child, or wraps it again when it does not fit on the empty line.
     */
    public void placeChild(View childView, int pos, int widthSize, int widthMeasureSpec,
                              int heightMeasureSpec) {
        // Starts a fresh row at the left padding. A child too wide even for an empty row is
        // squeezed by wrapToNewLine.
        currentLineWidth = getStartPadding();
        if (currentLineWidth + childView.getMeasuredWidth() + verticalSpacing > widthSize) {
            wrapToNewLine(childView, pos, widthSize, widthMeasureSpec, heightMeasureSpec);
        } else {
            if (pos > 0) {
                // onMeasure already counted the first child's height, so only later children move
                // y down.
                currentY += horizontalSpacing + childView.getMeasuredHeight();
            }
            currentLineWidth += childView.getMeasuredWidth() + verticalSpacing;
        }
    }

    /**
     * Measures the child to the remaining line width and moves to a new line.
     *
     * @param childView         the child view.
     * @param pos               the child view position index.
     * @param widthSize         the layout width.
     * @param widthMeasureSpec  the current width measure spec.
     * @param heightMeasureSpec the current height measure spec.
     */
    public void wrapToNewLine(View childView, int pos, int widthSize, int widthMeasureSpec,
                                 int heightMeasureSpec) {
        // Width left on the row before the reset below, e.g. 300 - 220 - 8 = 72. The child is
        // remeasured to exactly that width.
        int availableWidth = widthSize - currentLineWidth - verticalSpacing;
        measureChildToWidth(childView, availableWidth, widthMeasureSpec, heightMeasureSpec);
        currentLineWidth = getStartPadding() + childView.getMeasuredWidth() + verticalSpacing;
        if (pos > 0) {
            currentY += horizontalSpacing + childView.getMeasuredHeight();
        }
    }

    public void measureChildToWidth(View childView, int width, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Height keeps the child's last measured value; only the width changes.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(childView.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
        childView.measure(widthSpec, heightSpec);
    }

    /**
     * Mode of the concrete flow layout.
     */
    public abstract int getFlowMode();

    public int startOffset;

    /**
     * Sets the left padding flag.
     *
     * @param hasLeftPadding true if padding on the left should be added.
     */
    public void setHasLeftPadding(boolean hasLeftPadding) {
        this.hasLeftPadding = hasLeftPadding;
    }

    /**
     * Sets the fill lines flag.
     *
     * @param fillLines true if lines should be filled.
     */
    public void setFillLines(boolean fillLines) {
        this.fillLines = fillLines;
    }

    /**
     * Sets the margin between rows.
     *
     * @param horizontalSpacing the margin value.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Sets max lines of the flow layout
     *
     * @param maxLines the max lines of this layout.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Sets the margin between columns.
     *
     * @param verticalSpacing the margin value.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        int startPadding = getStartPadding();
        int currentY = getPaddingTop();
        int currentX = startPadding;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Same wrap test as onMeasure: a child wraps when it plus the trailing gap would pass
            // the right edge.
            if (currentX + childView.getMeasuredWidth() + verticalSpacing > getWidth()) {
                currentX = getStartPadding();
                currentY += childView.getMeasuredHeight() + horizontalSpacing;
                // New row top plus one child height plus the gap, e.g. 40 + 30 + 8 = 78.
                lineBottom = currentY + childView.getMeasuredHeight() + horizontalSpacing;
            }
            int r = currentX + childView.getMeasuredWidth();
            childView.layout(currentX, currentY, r, currentY + childView.getMeasuredHeight());
            // The next child starts after this one's right edge plus the in-row gap.
            currentX = r + verticalSpacing;
        }
    }

    /**
     * Called when measuring the contents.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        currentLineWidth = getStartPadding();
        currentY = getPaddingTop();
        int lineCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // Only the first child's height is added here. Each later row adds its height when it
            // starts.
            if (i == 0) {
                currentY += childView.getMeasuredHeight();
            }
            if (currentLineWidth + childView.getMeasuredWidth() + verticalSpacing > widthSize) {
                if (i > 0) {
                    lineCount++;
                }
                // lineCount counts wraps, so with maxLines 1 measuring stops at the first child
                // that would wrap. Children after it are not measured in this pass.
                if (lineCount >= maxLines) {
                    break;
                }
                // When the running width equals the gap, the child is squeezed into the remaining
                // width. Otherwise placeChild opens a new row.
                if (currentLineWidth == verticalSpacing) {
                    wrapToNewLine(childView, i, widthSize, widthMeasureSpec, heightMeasureSpec);
                } else {
                    placeChild(childView, i, widthSize, widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                addChildToLine(childView, i, widthSize, widthMeasureSpec, heightMeasureSpec);
            }
        }
        //add padding at the end
        currentY += getPaddingBottom();
        // Width is the spec size whatever its mode. Height is the summed row heights plus top and
        // bottom padding.
        setMeasuredDimension(widthSize, currentY);
    }
}
