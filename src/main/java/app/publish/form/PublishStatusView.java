/*
 * Lists the user's own submissions by audit status under tabs, with an upload button in the title
 * bar that opens the exit dialog for the model. addStatusLists stacks a draft list and a published
 * list in one frame and loads only the draft list at once. selectTab moves the tab highlight and
 * shows one list, reloading it with the chosen status. A ConfigManager tool check toggles the
 * badge view, posted onto the view's UI queue.
 */
package app.publish.form;

import app.archive.config.ContentConfig;
import app.archive.publish.view.AuditTabView;
import app.dialog.base.LocationType;
import app.dialog.content.ContentExitDialog;
import app.plugin.config.ConfigManager;
import app.ui.list.SearchableListView;
import app.ui.list.SearchableUserList;
import app.ui.widget.RtlFrameLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Objects;

/**
 * 我的发布
 * <p>
 * 组装审核状态列表，管理 Tab 切换、数据加载和状态检查。
 * </p>
 */
public class PublishStatusView extends AuditTabView {

    // ==================== 内部字段 ====================

    public SearchableUserList draftList;
    /**
     * Both lists sit in the same frame and selectTab shows one at a time; draftList also serves
     * every status other than "published".
     */
    public SearchableListView publishedList;

    /**
     * 创建发布状态视图。
     *
     * @param context 上下文
     */
    public PublishStatusView(Context context) { super(context); }

    /**
     * 处理上传点击事件
     *
     * @param v 参数
     */
    private void onUploadClick(View v) {
        // Shows ContentExitDialog for this model at the LOCATION_MY location.
        ContentExitDialog.showExit(this.context, model, LocationType.LOCATION_MY);
    }

    /**
     * 获取草稿列表配置
     */
    public static ContentConfig configOfDraft(PublishStatusView view) { return view.model; }

    /**
     * 获取已发布列表配置
     */
    public static ContentConfig configOfPublished(PublishStatusView view) { return view.model; }

    /**
     * 设置内容可见性
     *
     * @param visible 是否可见
     */
    private void setContentVisible(boolean visible) {
        badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 调度可见性
     *
     * @param visible 是否可见
     */
    private void scheduleVisibility(boolean visible) {
        // View.post runs the change on the UI thread, whatever thread checkTool's callback arrives
        // on.
        post(() -> setContentVisible(visible));
    }

    /**
     * 创建
     *
     * @param context 上下文
     * @param config  配置
     * @return 视图实例
     */
    public static PublishStatusView create(Context context, ContentConfig config) {
        // The anonymous subclass answers createModel with the given config.
        return new PublishStatusView(context) {
            @Override
            public ContentConfig createModel() { return config; }
        };
    }

    // ==================== 覆写父类方法 ====================

    /**
     * 初始化标题布局
     *
     * @param context 上下文
     */
    @Override
    public void initTitleLayout(Context context) {
        super.initTitleLayout(context);
        // The button is shown only when model.isUploadable() is true; otherwise it is GONE.
        uploadButton.setOnClickListener(this::onUploadClick);
        // 根据模型的 isUploadable 属性控制上传按钮的可见性
        uploadButton.setVisibility(model.isUploadable() ? View.VISIBLE : View.GONE);
    }

    /**
     * 新增状态列表
     *
     * @param context     上下文
     * @param container   容器
     * @param initialStatus 初始状态
     * @param defaultTab  默认 Tab
     */
    @Override
    public void addStatusLists(Context context, ViewGroup container, String initialStatus, View defaultTab) {
        FrameLayout listContainer = new RtlFrameLayout(context);
        // Height 0 with weight 1 gives the list frame the space left in the container.
        container.addView(listContainer, new LinearLayout.LayoutParams(-1, 0, 1.0f));

        draftList = new SearchableUserList(context) {
            @Override
            public ContentConfig createHelper() { return configOfDraft(PublishStatusView.this); }
        };
        draftList.setSearching(false);
        draftList.setHasUser(true);
        draftList.setStatusFilter(initialStatus);
        defaultTab.setSelected(true);
        // Only the draft list loads now; the published list stays empty until selectTab reloads
        // it.
        draftList.loadInitialData();
        listContainer.addView(draftList, new LinearLayout.LayoutParams(-1, -1));

        publishedList = new SearchableListView(context) {
            @Override
            public ContentConfig createHelper() { return configOfPublished(PublishStatusView.this); }
        };
        publishedList.setSearching(false);
        publishedList.setHasUser(true);
        publishedList.setStatusFilter(initialStatus);
        // Starts GONE under the draft list in the same frame.
        publishedList.setVisibility(View.GONE);
        listContainer.addView(publishedList, new LinearLayout.LayoutParams(-1, -1));

        // The check result feeds scheduleVisibility, so the badge shows when enabled and is GONE
        // otherwise.
        ConfigManager.getInstance().checkTool(model.toolId, enabled -> scheduleVisibility(enabled));
    }

    /**
     * 处理Tab选择状态
     *
     * @param selectedTab 子项视图
     * @param status      状态类型
     */
    @Override
    public void selectTab(View selectedTab, String status) {
        // Each tab is compared with the selected view, so exactly the matching tab is highlighted.
        draftTab.setSelected(draftTab.equals(selectedTab));
        publishedTab.setSelected(publishedTab.equals(selectedTab));
        failTab.setSelected(failTab.equals(selectedTab));

        // "published" reloads the published list with a null argument and shows it; the draft list
        // turns INVISIBLE, keeping its layout space.
        if (Objects.equals(status, "published")) {
            if (publishedList != null) {
                publishedList.setStatusFilter(status);
                publishedList.reload(null);
                publishedList.setVisibility(View.VISIBLE);
                draftList.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any other status, such as the fail tab's, filters and reloads the draft list
            // instead.
            if (draftList != null) {
                draftList.setStatusFilter(status);
                draftList.reload(null);
                draftList.setVisibility(View.VISIBLE);
                publishedList.setVisibility(View.INVISIBLE);
            }
            // Runs for every non-published tab, even when draftList is still null.
            ConfigManager.getInstance().syncToolStatus(model.toolId);
        }
    }
}
