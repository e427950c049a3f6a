/*
 * Abstract base for a tool's page. On initContent it loads the current config, builds a title row
 * inside the inherited content layout, and appends a divider; the title row is an icon with the
 * bold tool name centred over it. Subclasses may add vertical spacers with the helpers. Each
 * helper call replaces spacerView, so the field refers only to the most recently added spacer. The
 * tool name is read from ConfigManager, so that config must be available before the title is
 * built.
 */
package app.channel.page;

import app.archive.config.ArchiveConfig;
import app.common.ScreenMetrics;
import app.plugin.config.ConfigManager;
import app.ui.base.BaseListPresenter;
import app.ui.image.IconView;
import app.ui.image.RefreshImageView;
import app.ui.style.Dimens;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget2.PaddedTextView;
import app.ui.listener.Destroyable;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 具体工具的实现类的基类
 */
public abstract class BaseToolPanel<Presenter extends BaseListPresenter> extends PresenterLayout<Presenter> implements Destroyable {

    // 工具信息
    public ArchiveConfig toolInfo;
    // 标题布局
    public FrameLayout titleLayout;
    // 点击事件执行器
    public RefreshImageView presenter2;
    // 具体工具名称
    public TextView titleView;
    // 空隙
    public View spacerView;

    public BaseToolPanel(Context context) {
        super(context);
        // Turns off the background-drawing flag inherited from PresenterLayout for every panel
        // built on this base.
        drawBackground = false;
    }

    /**
     * 添加分割线
     */
    public void addSpacer(Context context, ViewGroup layout) {
        // Overwrites spacerView on each call; earlier spacers stay in the layout but are no longer
        // referenced by the field.
        spacerView = new View(context);
        {// 添加分割线
            int spacerHeight = ScreenMetrics.getInstance().dpToPx(10);
            // Zero width and no weight, so only the 10dp height takes effect and the view gives
            // vertical space.
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(0, spacerHeight);
            layout.addView(spacerView, dlp);
        }
    }

    /**
     * 添加分割线
     */
    public void addSpacerWithMargin(Context context, ViewGroup layout, int height) {
        spacerView = new View(context);
        {// 添加分割线
            // Unlike addSpacer, the height comes from the caller in dp; for example, 16 becomes
            // dpToPx(16) pixels.
            int spacerHeight = ScreenMetrics.getInstance().dpToPx(height);
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(0, spacerHeight);
            layout.addView(spacerView, dlp);
        }
    }

    /**
     * 初始化标题布局
     */
    public void initTitleLayout(Context context) {
        titleLayout = new RtlFrameLayout(context);
        {
            titleLayout.setPadding(Dimens.DP_12, Dimens.DP_15, Dimens.DP_12,  Dimens.DP_12);
            FrameLayout.LayoutParams h1lp = new FrameLayout.LayoutParams(-1, -2);
            h1lp.gravity = Gravity.CENTER_VERTICAL;
            // Added to the inherited contentLayout field, not to a parameter, so that field must
            // already exist when initTitleLayout runs.
            contentLayout.addView(titleLayout, h1lp);

            // 创建图标
            presenter2 = IconView.createAndAttach(context, titleLayout);

            titleView = new PaddedTextView(context);
            {// 标题
                titleView.setText(getToolName());
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextColor(0xff333333);
                titleView.setTypeface(null, Typeface.BOLD);

                // Wraps its width, fills the row height and is centred, so the name sits in the
                // middle of the row whatever the icon's position.
                FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER);
                titleLayout.addView(titleView, tlp);
            }
        }
    }

    /**
     * 获取工具名称
     */
    public String getToolName() {
        // Reads the config afresh rather than using the toolInfo field, which this local shadows.
        ArchiveConfig toolInfo = ConfigManager.getInstance().getConfig();
        return toolInfo.toolName;
    }

    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        // Cached in the field only; initTitleLayout and getToolName do not read it, they query
        // ConfigManager themselves.
        this.toolInfo = ConfigManager.getInstance().getConfig();

        initTitleLayout(context);
        // 添加分割线
        addDividerLine(contentLayout);
    }
}
