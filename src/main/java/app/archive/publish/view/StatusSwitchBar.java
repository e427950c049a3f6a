/*
 * Supplies the review tab bar with two overlaid lists in one frame: a SearchResultView for the
 * draft and published statuses, and a UserItemList for the fail status. The base constructor calls
 * addContent while it builds the bar, so both lists exist before any tab click reaches
 * updateSelection. updateSelection then reloads the matching list and swaps which list is visible.
 * unregister destroys both lists after the base listener is removed.
 */
package app.archive.publish.view;

import app.plugin.config.ConfigManager;
import app.review.status.StatusTabBar;
import app.ui.list.SearchResultView;
import app.ui.list.UserItemList;
import app.ui.widget.RtlFrameLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Objects;

public class StatusSwitchBar extends StatusTabBar {
    /**
     * Both list fields are assigned by addContent during the base constructor. They carry no
     * initializer, because one would run after that call and reset them to null.
     */
    private SearchResultView draftList;
    public UserItemList failList;

    public StatusSwitchBar(Context context) {
        super(context);
    }

    @Override
    public void addContent(Context context, ViewGroup container, String status, View selected) {
        FrameLayout sampleContent = new RtlFrameLayout(context);
        // Height 0 with weight 1 lets this frame fill the space left under the tab row, and both
        // lists are stacked inside it.
        container.addView(sampleContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        draftList = new SearchResultView(context);
        draftList.setSearchMode(false);
        draftList.setUserFilter(true);
        draftList.setStatus(status);
        draftList.setHorizontalPadding(0);
        // Marks the button passed in by initView (the pending tab) as selected, to match the
        // initial "draft" status.
        selected.setSelected(true);
        draftList.lazyLoad();
        sampleContent.addView(draftList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        failList = new UserItemList(context);
        failList.setSearchMode(false);
        failList.setUserFilter(true);
        failList.setStatus(status);
        // Starts hidden so that only the draft list shows at first.
        failList.setVisibility(GONE);
        failList.setHorizontalPadding(0);
        sampleContent.addView(failList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void unregister() {
        super.unregister();
        if (draftList != null) {
            draftList.onDestroy();
        }
        if (failList != null) {
            failList.onDestroy();
        }
    }

    @Override
    public void updateSelection(View selectedItem, String status) {
        pendingButton.setSelected(pendingButton.equals(selectedItem));
        passButton.setSelected(passButton.equals(selectedItem));
        failButton.setSelected(failButton.equals(selectedItem));

        // The fail tab shows failList and also calls syncAuthState. Any other status ("draft" or
        // "published") reloads draftList with that status and hides failList with INVISIBLE rather
        // than GONE.
        if (Objects.equals(status, "fail")) {
            if (failList != null) {
                failList.setStatus(status);
                failList.loadCategory(null);
                failList.setVisibility(VISIBLE);
                draftList.setVisibility(INVISIBLE);
            }
            ConfigManager.getInstance().syncAuthState();
        } else {
            if (draftList != null) {
                draftList.setStatus(status);
                draftList.loadCategory(null);
                draftList.setVisibility(VISIBLE);
                failList.setVisibility(INVISIBLE);
            }
        }
    }
}
