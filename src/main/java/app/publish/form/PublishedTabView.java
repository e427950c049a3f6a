/*
 * A status tab bar whose content is two stacked lists in one frame: a user list for most statuses
 * and a separate list for "published", both taking their helper from a stored ContentConfig. The
 * config constructor stores the config and builds the content at once with the pending tab
 * selected; the plain constructor builds nothing. updateSelection highlights the tapped button and
 * swaps which list is visible, reloading it with the new status.
 */
package app.publish.form;

import app.archive.config.ContentConfig;
import app.plugin.config.ConfigManager;
import app.review.status.StatusTabBar;
import app.ui.list.SearchableListView;
import app.ui.list.SearchableUserList;
import app.ui.widget.RtlFrameLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Objects;

public class PublishedTabView extends StatusTabBar {
    public SearchableListView publishedListView;
    public SearchableUserList draftListView;
    /**
     * Read by both lists' createHelper overrides whenever they are called, so setContentConfig
     * changes what they return from then on.
     */
    private ContentConfig contentConfig;

    public PublishedTabView(Context context) {
        super(context);
    }

    public PublishedTabView(Context context, ContentConfig config) {
        super(context);
        // Must be assigned before addContent, which reads contentConfig.toolId.
        this.contentConfig = config;
        addContent(getContext(), this, "draft", pendingButton);
    }

    /**
     * The draft list starts visible and lazily loaded with the given status; the published list
     * gets the same filter but stays gone and unloaded until updateSelection picks "published".
     */
    public void addContent(Context context, ViewGroup contentLayout, String status, View defaultTab) {
        FrameLayout frameLayout = new RtlFrameLayout(context);
        contentLayout.addView(frameLayout, new LinearLayout.LayoutParams(
                -1, 0, 1));

        //user listView
        draftListView = new SearchableUserList(context) {
            @Override
            public ContentConfig createHelper() {
                return contentConfig;
            }
        };
        draftListView.setSearching(false);
        draftListView.setHasUser(true);
        draftListView.setStatusFilter(status);
        draftListView.setHorizontalPadding(0);
        defaultTab.setSelected(true);
        draftListView.lazyLoad();
        frameLayout.addView(draftListView, new LinearLayout.LayoutParams(
                -1, -1));

        //published listView
        publishedListView = new SearchableListView(context) {
            @Override
            public ContentConfig createHelper() {
                return contentConfig;
            }
        };
        publishedListView.setSearching(false);
        publishedListView.setHasUser(true);
        publishedListView.setStatusFilter(status);
        publishedListView.setHorizontalPadding(0);
        publishedListView.setVisibility(GONE);
        frameLayout.addView(publishedListView, new LinearLayout.LayoutParams(
                -1, -1));

        // postDotVisible routes the result through post so the badge is changed on the UI thread.
        ConfigManager.getInstance().checkTool(contentConfig.toolId, this::postDotVisible);
    }

    public static ContentConfig getContentConfig(PublishedTabView publishedTabView) {
        return publishedTabView.contentConfig;
    }

    private void setDotVisible(boolean b) {
        badge.setVisibility(b ? VISIBLE : GONE);
    }

    private void postDotVisible(boolean b) {
        post(() -> setDotVisible(b));
    }

    @Override
    public void updateSelection(View view, String status) {
        pendingButton.setSelected(pendingButton.equals(view));
        passButton.setSelected(passButton.equals(view));
        failButton.setSelected(failButton.equals(view));

        if (Objects.equals(status, "published")) {
            if (null != publishedListView) {
                publishedListView.setStatusFilter(status);
                publishedListView.reloadCategory(null);
                publishedListView.setVisibility(VISIBLE);
                draftListView.setVisibility(INVISIBLE);
            }
        } else {
            if (null != draftListView) {
                draftListView.setStatusFilter(status);
                draftListView.reloadCategory(null);
                draftListView.setVisibility(VISIBLE);
                publishedListView.setVisibility(INVISIBLE);
            }
            ConfigManager.getInstance().syncToolStatus(contentConfig.toolId);
        }
    }

    public void setContentConfig(ContentConfig config) {
        contentConfig = config;
    }

    @Override
    public void buildContent(Context context, ViewGroup viewGroup, String status, View defaultTab) {
    }
}
