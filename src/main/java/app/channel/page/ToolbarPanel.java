/*
 * Outer floating toolbar made of a ToolListPanel that takes the leftover space, plus a collapse
 * tab. In landscape the children run horizontally and the tab follows the panel. In portrait they
 * stack vertically and the tab is inserted at index 0, so it sits above the panel. Tapping the tab
 * only calls ListenerManager.notifyListeners, so the collapsing itself is left to whatever is
 * registered there. addContent forwards content to the inner panel.
 */
package app.channel.page;

import app.common.ScreenMetrics;
import app.floatwindow.listener.FloatViewCallback;
import app.listener.ListenerManager;
import app.ui.style.BackgroundDrawable;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.widget.StatusOverlayView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 工具面板主内容
 */
public class ToolbarPanel extends StatusOverlayView {

    private final Context context;
    // 内容面板中的主内容
    private ToolListPanel panel;

    public int getPanelSize() {
        // Sum of two fixed dimensions, passed to the inner panel as toolBarSize by addContent.
        return Dimens.DP_48 + Dimens.DP_20;
    }
    public ToolbarPanel(Context context) {
        // Leaves panel null, so addContent must not be called on an instance built this way.
        super(context);
        this.context = context;
    }

    public ToolbarPanel(Context context, boolean landscape, String location, FloatViewCallback listener) {
        super(context);
        this.context = context;
        setOrientation(landscape ? HORIZONTAL : VERTICAL);
        {// 创建主工具列表
            panel = new ToolListPanel(context, landscape, location, listener);
            // Landscape wraps width and portrait uses zero height; weight 1 in both cases lets the
            // panel take the space the collapse tab leaves.
            LayoutParams plp = new LayoutParams(landscape ? -2 : -1, landscape ? WRAP_CONTENT : 0, 1);
            addView(panel, plp);
        }

        // 创建收起按钮
        addCollapseButton(context, landscape);
    }

    // 添加收起按钮
    private void addCollapseButton(Context context, boolean landscape) {
        LinearLayout collapseButtonHolder = new LinearLayout(context);
        {
            collapseButtonHolder.setGravity(Gravity.END);

            final TextView collapseButton = new TextView(context);
            {
                collapseButton.setTextSize(10f);
                collapseButton.setTextColor(Color.WHITE);
                // The tap notifies every listener registered with ListenerManager; this view does
                // not hide itself.
                collapseButton.setOnClickListener(v -> {// 收回
                    ListenerManager.getInstance().notifyListeners();
                });
                collapseButton.setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(4));
                // Params for the button inside its holder: in landscape it fills the holder's
                // width and wraps height, in portrait it wraps width and fills height.
                LinearLayout.LayoutParams cbhPrams = new LinearLayout.LayoutParams(landscape ? -1:-2, landscape ? -2 : -1);
                // Params for the holder inside this panel: in landscape it wraps width and matches
                // height, in portrait it fills width and wraps height.
                LinearLayout.LayoutParams clp = new LayoutParams(landscape? -2 : -1, landscape?MATCH_PARENT : -2);
                if (landscape) {
                    // 设置文字图片
                    collapseButton.setText("收起");
                    // In landscape the icon sits above the text; the portrait branch puts its icon
                    // to the left instead.
                    collapseButton.setCompoundDrawablesWithIntrinsicBounds(null, IconCache.getInstance().arrowLeftIcon(), null, null);
                    cbhPrams.topMargin = Dimens.DP_22;
                    cbhPrams.gravity = Gravity.TOP;
                    GradientDrawable gd = new BackgroundDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    int radius1 = ScreenMetrics.getInstance().dpToPx(12);
                    // Radii come in x,y pairs for top-left, top-right, bottom-right and
                    // bottom-left. Here only the right corners are rounded, so the tab's left edge
                    // is square.
                    gd.setCornerRadii(new float[]{0, 0, radius1, radius1, radius1, radius1, 0, 0});
                    gd.setColor(0xffa37178);
                    collapseButton.setBackground(gd);
                    collapseButton.setPadding(Dimens.DP_5, Dimens.DP_10, Dimens.DP_5, Dimens.DP_10);
                    collapseButtonHolder.addView(collapseButton, cbhPrams);
                    addView(collapseButtonHolder, clp);
                } else {
                    collapseButton.setText("收起");
                    collapseButton.setCompoundDrawablesWithIntrinsicBounds(IconCache.getInstance().arrowDownDoubleIcon(), null, null, null);
                    GradientDrawable gd = new BackgroundDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    int radius1 = ScreenMetrics.getInstance().dpToPx(12);
                    // Only the two top corners are rounded, giving a tab with a round top and a
                    // square bottom.
                    gd.setCornerRadii(new float[]{radius1, radius1, radius1, radius1, 0, 0, 0, 0});
                    gd.setColor(0xffa37178);
                    collapseButton.setBackground(gd);
                    collapseButton.setPadding(Dimens.DP_10, Dimens.DP_5, Dimens.DP_10, Dimens.DP_5);
                    collapseButtonHolder.addView(collapseButton, cbhPrams);
                    // Index 0 puts the holder before the panel in the vertical stack.
                    addView(collapseButtonHolder,0, clp);
                }
            }
        }
    }

    // 添加主内容View
    public void addContent(View dlgContent, int panelHeight, int type) {
        // panelHeight is forwarded unchanged, and type becomes the child index inside
        // ToolListPanel.
        panel.addContentView(dlgContent, panelHeight,type, getPanelSize());
    }
}
