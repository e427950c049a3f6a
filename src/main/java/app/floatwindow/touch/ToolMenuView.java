/*
 * Builds a row or column of tab buttons for a floating window and reports taps to a
 * FloatViewCallback. The constructor records the orientation and the current location. buildTabs
 * then adds one tab per feature enabled in the ConfigManager config, marks the tab whose key
 * equals location as selected, and records each key in tabNames in the same order the tabs enter
 * the tab container. That shared order lets a delayed scroll find the selected tab by index once
 * layout has run. Click handlers ignore taps on the selected tab and pass the others to the
 * listener, and onStop hides the badge dot.
 */
package app.floatwindow.touch;

import app.archive.listener.StopListener;
import app.common.ScreenMetrics;
import app.dialog.base.LocationType;
import app.listener.archive.ArchiveDataListenerManager;
import app.floatwindow.listener.FloatViewCallback;
import app.archive.config.ArchiveConfig;
import app.archive.config.ContentConfig;
import app.plugin.config.ConfigManager;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.widget.InterceptScrollView;
import app.ui.widget2.ColorStateTextView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ToolMenuView extends LinearLayout implements StopListener {

    /**
     * Receives tab taps; it may be null, in which case the click handlers skip the notification.
     */
    private FloatViewCallback listener;
    private TextView             myTab;
    private TextView        feedbackTab;
    private TextView          archiveTab;
    /**
     * Badge on the myTab cell; it stays null when that tab is not built, which is why onStop
     * checks it.
     */
    private ImageView               dot;

    public void setListener(FloatViewCallback onFwMainToolManuListener) {
        listener = onFwMainToolManuListener;
    }

    /**
     * Selection keys in the same order as the children of the tab container, so indexOf(location)
     * equals the child index used by scrollToTab. Archive, feedback and my tabs use LocationType
     * names, while content tabs append the module name to the LOCATION_CONTENT name.
     */
    private List<String> tabNames = new ArrayList<>();
    private boolean vertical;
    private String location;
    private int viewportSize; // 如果是垂直模式，是控件高度，如果是平行模式，是控件宽度
    /**
     * Gap kept before the selected tab when scrolling: one tenth of the space the container has
     * beyond that tab, recomputed on every scroll.
     */
    private int scrollOffset;

    /**
     * Builds no tabs and does not register for onStop; vertical stays false and location stays
     * null.
     */
    public ToolMenuView(Context context) {
        super(context);
    }

    public ToolMenuView(Context context, boolean vertical,
            boolean isUploadOpen,
            boolean isHelperCenterOpen, boolean isShowRestart, String location) {
        super(context);
        this.vertical = vertical;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(vertical ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        if (vertical) {
            setMinimumWidth(ScreenMetrics.getInstance().dpToPx(50F));
            setPadding(0, ScreenMetrics.getInstance().dpToPx(5F), 0, 0);
        } else {
            setMinimumHeight(ScreenMetrics.getInstance().dpToPx(61F));
            setPadding(ScreenMetrics.getInstance().dpToPx(5F), 0, 0, 0);
        }
        // Must be set before buildTabs, which compares each tab key with location to pick the
        // selected tab and the initial scroll index.
        this.location = location;
        buildTabs( context, vertical);
        // Registration lets the manager call onStop on this view.
        ArchiveDataListenerManager.getInstance().register(this);
    }

    private void buildTabs( Context context, boolean vertical) {
        // Used by the feedback and my tabs: wrap content along the stacking axis and fill across
        // it.
        LayoutParams weight = new LayoutParams(
                vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tabs get 15dp padding along the stacking axis only: top and bottom when vertical, left
        // and right when horizontal.
        int       tabPadding = vertical ? Dimens.DP_15  : 0;
        int   horizontalPadding = vertical ?    0 : Dimens.DP_15;
        ArchiveConfig config = ConfigManager.getInstance().getConfig();

        LinearLayout tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(vertical ? VERTICAL : HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        // Zero size with weight 1 along the main axis lets the scroll area take the space left
        // over in this view, shared with the spacer added at the end at weight 0.1. For example,
        // 110px of leftover space splits into 100px for the scroll area and 10px for the spacer.
        LayoutParams tabContainerLP = new LayoutParams(
                vertical ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                vertical ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                1F);
        FrameLayout scrollContainer;
        // The scroll container is the view scrollToTab later moves; both kinds hide their scroll
        // bars.
        if (vertical) {
            scrollContainer = new ScrollView(context);
            ((ScrollView) scrollContainer).setVerticalScrollBarEnabled(false);
        } else {
            scrollContainer = new InterceptScrollView(context);
            ((InterceptScrollView) scrollContainer).setHorizontalScrollBarEnabled(false);
        }
        addView(scrollContainer, tabContainerLP );
        // The same params object serves the scroll container and the tab container inside it.
        scrollContainer.addView(tabContainer, tabContainerLP);

        // Tabs are appended in a fixed order: archive, one per content module, feedback, my. Each
        // add to tabContainer is paired with a tabNames add, so the two indexes stay aligned.
        if (config.isArchiveCheckEnabled()) {
            archiveTab = new ColorStateTextView(context);
            // Selected only when location equals the archive key; the selected state drives the
            // ColorStateList text colour and picks the icon.
            archiveTab.setSelected(
                    LocationType.LOCATION_ARCHIVE.name().equals(location));
            archiveTab.setText(config.mArchiveModuleName);
            archiveTab.setTextSize(9F);
            archiveTab.setTextColor(new ColorStateList(ColorStateLists.SELECTED_STATES,
                    new int[] { -47261, -4671304 }));
            archiveTab.setGravity(Gravity.CENTER);
            archiveTab.setPadding(horizontalPadding, tabPadding, horizontalPadding, tabPadding);
            archiveTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    archiveTab.isSelected() ? IconCache.getInstance().tabArchiveSelectedIcon() : IconCache.getInstance().tabArchiveUnselectedIcon(),
                    null, null);
            archiveTab.setCompoundDrawablePadding(9);
            archiveTab.setOnClickListener(v -> onArchiveClick(v));
            tabNames.add(LocationType.LOCATION_ARCHIVE.name());
            // Archive and content tabs fill both directions instead of using the shared weight
            // params.
            LayoutParams lp = new LayoutParams(-1, -1);
            lp.gravity = Gravity.CENTER_VERTICAL;
            tabContainer.addView(archiveTab, lp);
        }

        if (config.isContentCheckEnabled()) {
            // A module name repeated in the list gives two tabs with the same key: both can be
            // selected, and indexOf returns the first.
            for (ContentConfig contentBean : config.contentConfigBeans) {
                TextView contentTab = new ColorStateTextView(context);
                // In vertical mode content labels are capped at 50dp wide, the same as this view's
                // minimum width.
                if (vertical) {
                    contentTab.setMaxWidth(ScreenMetrics.getInstance().dpToPx(50F));
                }
                contentTab.setSelected((LocationType.LOCATION_CONTENT.name()
                        + contentBean.contentModuleName).equals(location));
                contentTab.setText(contentBean.contentModuleName);
                contentTab.setTextSize(9F);
                contentTab.setTextColor(new ColorStateList(ColorStateLists.SELECTED_STATES,
                        new int[] { -47261, -4671304 }));
                contentTab.setGravity(Gravity.CENTER);
                contentTab.setPadding(horizontalPadding, tabPadding, horizontalPadding, tabPadding);
                contentTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        contentTab.isSelected() ? IconCache.getInstance().tabContentSelectedIcon()
                                : IconCache.getInstance().tabContentUnselectedIcon(),
                        null, null);
                contentTab.setCompoundDrawablePadding(9);
                // The lambda captures this tab and its ContentConfig, so the listener learns which
                // module was tapped.
                contentTab.setOnClickListener(v -> onContentClick(contentTab, contentBean, v));
                tabNames.add(LocationType.LOCATION_CONTENT.name()
                        + contentBean.contentModuleName);
                LayoutParams contentLP = new LayoutParams(-1, -1);
                contentLP.gravity = Gravity.CENTER_VERTICAL;
                tabContainer.addView(contentTab, contentLP);
            }
        }

        if (config.isArchiveClaimOpen()) {
            feedbackTab = new ColorStateTextView(context);
            feedbackTab.setSelected(
                    LocationType.LOCATION_FEEDBACK.name().equals(location));
            feedbackTab.setText("反馈");
            feedbackTab.setTextSize(9F);
            feedbackTab.setTextColor(new ColorStateList(ColorStateLists.SELECTED_STATES,
                    new int[] { -47261, -4671304 }));
            feedbackTab.setGravity(Gravity.CENTER);
            feedbackTab.setPadding(horizontalPadding, tabPadding, horizontalPadding, tabPadding);
            feedbackTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    feedbackTab.isSelected() ? IconCache.getInstance().tabFeedBackSelectedIcon()
                            : IconCache.getInstance().tabFeedBackUnselectedIcon(),
                    null, null);
            feedbackTab.setCompoundDrawablePadding(9);
            feedbackTab.setOnClickListener(v -> onFeedbackClick(v));
            tabNames.add(LocationType.LOCATION_FEEDBACK.name());
            tabContainer.addView(feedbackTab, weight);
        }
        
        // The my tab sits inside a FrameLayout so the badge dot can overlap it.
        if (config.needsStatusCheck()) {
            FrameLayout myButton = new FrameLayout(context);
            myTab = new ColorStateTextView(context);
            myTab.setSelected(LocationType.LOCATION_MY.name().equals(location));
            myTab.setText("我的");
            myTab.setTextSize(9F);
            myTab.setTextColor(new ColorStateList(ColorStateLists.SELECTED_STATES,
                            new int[] { -47261, -4671304 }));
            myTab.setGravity(Gravity.CENTER);
            myTab.setPadding(horizontalPadding, tabPadding, horizontalPadding, tabPadding);
            myTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    myTab.isSelected() ? IconCache.getInstance().tabMySelectedIcon() : IconCache.getInstance().tabMyUnselectedIcon(),
                    null, null);
            myTab.setCompoundDrawablePadding(9);
            myTab.setOnClickListener(v -> onMyClick(v));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            lp.gravity = Gravity.CENTER;
            myButton.addView(myTab, lp);
            dot = new ImageView(context);
            dot.setVisibility(View.GONE);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(0xffdc5342);
            // A radius far beyond half the 5dp size rounds the square into a circle.
            gd.setCornerRadius(100F);
            gd.setStroke(3, 0xffffffff);
            dot.setBackgroundDrawable(gd);
            int p0 = ScreenMetrics.getInstance().dpToPx(5F);
            // Anchored top-centre; the left margin of twice p0 then moves it 10dp right of centre.
            FrameLayout.LayoutParams ppp = new FrameLayout.LayoutParams(p0, p0, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            ppp.leftMargin = p0 * 2;
            myButton.addView(dot, ppp);
            tabNames.add(LocationType.LOCATION_MY.name());
            tabContainer.addView(myButton, weight);
        }
        // Spacer outside the scroll area, 10px across the cross axis and weighted 0.1 along the
        // main axis.
        View vvv = new View(context);
        LayoutParams ll = new LayoutParams(vertical ? 10 : 0, vertical ? 0 : 10, 0.1F);
        addView(vvv, ll);
        // If location matches no key, indexOf gives -1 and scrollToTab returns without scrolling.
        scheduleScroll(scrollContainer, tabContainer, tabNames.indexOf(location));
    }

    /**
     * Taps on the already selected tab return early, so the listener is not told again about the
     * current location.
     */
    private void onArchiveClick(View v) {
        if (v.isSelected()) {
            return;
        }
        archiveTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                v.isSelected() ? IconCache.getInstance().tabArchiveSelectedIcon() : IconCache.getInstance().tabArchiveUnselectedIcon(),
                null, null);
        if (listener != null) {
            listener.onArchiveTabClick();
        }
    }

    /**
     * Same pattern as the archive tab, but passes the tapped module's ContentConfig to the
     * listener.
     */
    private void onContentClick(TextView contentTab, ContentConfig contentBean, View v) {
        if (v.isSelected()) {
            return;
        }
        v.setFocusable(true);
        contentTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                v.isSelected() ? IconCache.getInstance().tabContentSelectedIcon() : IconCache.getInstance().tabContentUnselectedIcon(),
                null, null);
        if (listener != null) {
            listener.onContentTabClick(contentBean);
        }
    }

    private void onFeedbackClick(View v) {
        if (v.isSelected()) {
            return;
        }
        v.setFocusable(true);
        feedbackTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                v.isSelected() ? IconCache.getInstance().tabFeedBackSelectedIcon() : IconCache.getInstance().tabFeedBackUnselectedIcon(),
                null, null);
        if (listener != null) {
            listener.onFeedbackTabClick();
        }
    }

    private void onMyClick(View v) {
        if (v.isSelected()) {
            return;
        }
        myTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                v.isSelected() ? IconCache.getInstance().tabMySelectedIcon() : IconCache.getInstance().tabMyUnselectedIcon(),
                null, null);
        if (listener != null) {
            listener.onMyTabClick();
        }
    }

    /**
     * Scrolls the container so the tab at tabIndex sits near the start, leaving scrollOffset
     * before it. The offset is one tenth of the container size minus the tab size. With a 600px
     * container and a 100px tab whose top is at 300, the offset is 50 and the scroll goes to 250.
     * The first tab scrolls straight to its own edge with no offset.
     */
    private void scrollToTab(LinearLayout tabGroup, int tabIndex, FrameLayout scrollView) {
        try {
            // Measured from the tab container, not the scroll view, so it is the full length of
            // all tabs; before layout it is 0.
            viewportSize = vertical ? tabGroup.getHeight() : tabGroup.getWidth();
            int count = tabGroup.getChildCount();
            // Guards against the -1 from indexOf and any index past the children actually added.
            if (count == 0 || tabIndex < 0 || tabIndex >= count) {
                return;
            }
            View selectedTab = tabGroup.getChildAt(tabIndex);
            if (selectedTab == null) {
                return;
            }
            if (vertical) {
                int desiredTop = selectedTab.getTop();
                int selectedTabHeight = selectedTab.getHeight();
                scrollOffset = (int) ((viewportSize - selectedTabHeight) / 10F);
                scrollView.scrollTo(0, tabIndex > 0 ? desiredTop - scrollOffset : desiredTop);
            } else {
                int desiredLeft = selectedTab.getLeft();
                int selectedTabWidth = selectedTab.getWidth();
                scrollOffset = (int) ((viewportSize - selectedTabWidth) / 10F);
                scrollView.scrollTo(tabIndex > 0 ? desiredLeft - scrollOffset : desiredLeft, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Delayed so that the tabs have been laid out before scrolling to the selected one
    private void scheduleScroll(FrameLayout container, LinearLayout tabGroup, int tabIndex) {
        postDelayed(() -> scrollToTab(tabGroup, tabIndex, container), 150);
    }

    @Override
    public void onStop() {
        if (dot != null) {
            dot.setVisibility(View.GONE);
        }
    }
}
