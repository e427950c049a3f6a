/*
 * Panel holding the floating tool menu, a 1dp divider and caller-supplied content, laid out
 * horizontally in landscape and vertically otherwise. The full constructor reads feature flags
 * from the current config, builds the menu with them and wires the callback. In landscape the menu
 * comes before the divider; in portrait it comes after. addContentView then inserts content at a
 * caller-chosen child index, which decides where it lands relative to the menu and divider.
 */
package app.channel.page;

import app.archive.config.ArchiveConfig;
import app.common.ScreenMetrics;
import app.floatwindow.listener.FloatViewCallback;
import app.floatwindow.touch.ToolMenuView;
import app.plugin.config.ConfigManager;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.StatusOverlayView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 工具面板的主内容
 */
public class ToolListPanel extends StatusOverlayView {

    // 工具列表
    private ToolMenuView toolView;
    private final Context context;
    // 方向
    private boolean landscape;
    // 切换位置
    private String location;

    /**
     * Builds an empty panel: no children are added, landscape stays false and location stays null.
     */
    public ToolListPanel(Context context) {
        super(context);
        this.context = context;
    }

    public ToolListPanel(Context context, boolean landscape, String location, FloatViewCallback listener) {
        super(context);
        this.context = context;
        this.landscape = landscape;
        this.location = location;
        setBackground(new RoundRectDrawable(-1));
        setOrientation(landscape ? HORIZONTAL : VERTICAL);

        if (landscape) {
            initToolList(true, listener);
            addDivider(true);
        } else {
            addDivider(false);
            initToolList(false, listener);
        }
    }

    // 添加分割线
    private void addDivider(boolean landscape) {
        View divider = new View(context);
        divider.setBackgroundColor(0xffeeeeee);

        int dp1 = ScreenMetrics.getInstance().dpToPx(1);
        LayoutParams dlp = new LayoutParams(landscape ? dp1 : -1, landscape ? -2 : dp1);
        addView(divider, dlp);
    }

    // 初始化工具列表
    private void initToolList(boolean landscape, FloatViewCallback listener) {
        final ArchiveConfig toolInfo = ConfigManager.getInstance().getConfig();
        final boolean uploadAble = toolInfo.isArchiveUploadable();
        final boolean feedbackAble = toolInfo.isHelpCenterEnabled();
        // Passed straight to the menu as its third flag, together with the upload and help-center
        // flags above.
        final boolean restartAble = toolInfo.isRestartSwitchOff();

        // location comes from the field, so it must be set before this runs, as the full
        // constructor does.
        toolView = new ToolMenuView(context,landscape,uploadAble,feedbackAble,restartAble,location);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(toolView, flp);

        toolView.setListener(listener);
    }

    // 添加内容View
    public void addContentView(View dlgContent, int panelHeight, int type, int toolBarSize) {
        // 添加内容
        LinearLayout.LayoutParams dlp = this.landscape ?
                new LinearLayout.LayoutParams(-1, MATCH_PARENT) :
                new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1);
        // type is the child index, and -1 appends at the end. In landscape the menu is at 0 and
        // the divider at 1, so type 1 puts content between them. Portrait content gets zero height
        // with weight 1, filling the remaining vertical space.
        addView(dlgContent,type, dlp );
    }
}
