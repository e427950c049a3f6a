/*
 * Rounded white dialog-style card with a bold title, an optional tip line and a row of two
 * buttons. Instances come only from create, since the constructor is private. Callers then fill
 * the public views and attach click handling. The constructor adds title, tip and button row in
 * that order, which fixes their top-to-bottom order in this vertical layout.
 */
package app.ui.tool;

import app.common.ScreenMetrics;
import app.ui.style.ColorPalette;
import app.ui.style.Dimens;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 工具项布局
 */
public class ToolItemView extends StatusOverlayView {
    // 标题
    public TextView titleView;
    // tip
    public TextView tipView;
    // 左边点击按钮
    public ShapedTextView leftText;
    // 右边点击按钮
    public ShapedTextView rightText;

    private ToolItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackground(new RoundRectDrawable(Color.WHITE)
                .setRadius(ScreenMetrics.getInstance().dpToPx(12)));

        // Top padding only; the button row's own 20dp margins give the space at the bottom and
        // sides.
        setPaddingRelative(0, Dimens.DP_15, 0, 0);

        initTitle(context);
        initTip(context);
        initRow(context);
    }

    // 按钮行
    private void initRow(Context context) {
        LinearLayout buttonGroup = new StatusOverlayView(context);
        buttonGroup.setGravity(Gravity.CENTER);
        {
            int btnHeight = ScreenMetrics.getInstance().dpToPx(36);
            {// 创建左边按钮
                leftText = new ShapedTextView(context);
                leftText.setTextSize(13f);
                leftText.setTextColor(0xff666666);

                leftText.setCircle(true);
                leftText.setGravity(Gravity.CENTER);
                leftText.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
                leftText.setBackgroundTint(ColorPalette.SEPARATOR_LIST);
                leftText.setTypeface(null, Typeface.BOLD);
                // Weight 1 against the right button's 2: with 300px left after the gap, the left
                // button gets 100px and the right one 200px.
                LinearLayout.LayoutParams ddlp = new LinearLayout.LayoutParams(0, btnHeight, 1f);
                buttonGroup.addView(leftText, ddlp);
            }
            {// 创建右边按钮
                rightText = new ShapedTextView(context);
                rightText.setTextSize(13f);
                rightText.setCircle(true);
                rightText.setTextColor(Color.WHITE);
                rightText.setGravity(Gravity.CENTER);
                rightText.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
                rightText.setBackgroundTint(ColorPalette.TRANSPARENT_LIST);
                rightText.setTypeface(null, Typeface.BOLD);
                rightText.setBackgroundTint(ColorPalette.BRAND_LIST);

                LinearLayout.LayoutParams ddlp = new LinearLayout.LayoutParams(0, btnHeight, 2f);
                ddlp.gravity = Gravity.CENTER;
                // This margin on the right button is the only gap between the two buttons.
                ddlp.leftMargin = Dimens.DP_10;
                buttonGroup.addView(rightText, ddlp);
            }
            LinearLayout.LayoutParams btnGroupParams = new LinearLayout.LayoutParams(-1, -2);
            // The chained assignment gives the row 20dp on all four sides.
            btnGroupParams.bottomMargin = btnGroupParams.topMargin = btnGroupParams.rightMargin = btnGroupParams.leftMargin = Dimens.DP_20;

            addView(buttonGroup, btnGroupParams);
        }
    }

    // 中间文本tip
    private void initTip(Context context) {
        tipView = new DirectionTextView(context);
        tipView.setTextColor(0xff525252);
        tipView.setTextSize(15f);
        // Hidden by default, so callers must make it visible; while GONE it takes no space,
        // including its 15dp top margin.
        tipView.setVisibility(GONE);
        tipView.setGravity(Gravity.CENTER);

        // Weight 1 lets a visible tip take any extra height the card is given, which pushes the
        // buttons down.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2, 1);
        llp.topMargin = ScreenMetrics.getInstance().dpToPx(15);

        tipView.setPadding(Dimens.DP_20, 0, Dimens.DP_20, 0);
        addView(tipView, llp);
    }

    // 标题布局
    private void initTitle(Context context) {
        titleView = new DirectionTextView(context);
        {
            titleView.setTextColor(0xff333333);
            titleView.setTextSize(16f);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTypeface(null, Typeface.BOLD);
            // Full width, so the centred title is centred across the card.
            LayoutParams ttParams = new LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(titleView, ttParams);
        }
    }

    /**
     * 创建item
     */
    public static ToolItemView create(Context context) {
        // The only way to build the card, since the constructor is private.
        return new ToolItemView(context);
    }
}
