/*
 * Builds the tab bar of a floating tool's main menu from the current ConfigBean: a vertical column
 * in landscape, otherwise a horizontal row, holding a scroll view of tabs followed by a small
 * spacer. The constructor stores the current location and builds tabs for whichever of archive,
 * content modules, feedback and my the config enables. It marks as selected the tab whose key
 * equals that location, then schedules a delayed scroll that brings that tab into view. Tab clicks
 * are forwarded to an OnFwMainToolManuListener that can be set afterwards. The instance also
 * listens to UserUnPassArchiveObserver, whose cancel callback hides the badge on the my tab.
 */
package com.norvarix.plugin.feature.floating.widget;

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

import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.custom.BasicHorizontalScrollView;
import com.norvarix.plugin.core.widget.text.RoundTextView;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.floating.listener.OnFwMainToolManuListener;
import com.norvarix.plugin.feature.observer.archive.UserUnPassArchiveObserver;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.interfaces.archive.OnCancelUnPassArchiveListener;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FwMainToolMainMenu extends LinearLayout implements OnCancelUnPassArchiveListener {

    /**
     * Each stays null when its tab is turned off in the config; content tabs are kept in no field,
     * only in the strip.
     */
    private TextView archive, feedBack, my;
    private boolean isLandscape;
    private int mWidth;
    /**
     * Keys of the built tabs, appended in the same order as their views are added to the strip, so
     * a key's index is also its child index there.
     */
    private List<String> location = new ArrayList<>();
    private OnFwMainToolManuListener mOnFwMainToolManuListener;
    /**
     * Key of the tab shown as selected: compared with the enum name for archive, feedback and my,
     * and with the enum name joined directly to the module name for content tabs.
     */
    private String mLocation;
    /**
     * Written only by scrollToTab, together with mWidth, as the gap kept between the strip's edge
     * and the selected tab.
     */
    private int mTitleOffset;
    /**
     * Created only with the my tab, so it is null when that tab is off or when the one-argument
     * constructor was used.
     */
    private ImageView badge;


    /**
     * This constructor builds no tabs and registers with the observer only while attached.
     */
    public FwMainToolMainMenu(Context context) {
        super(context);
    }

    public FwMainToolMainMenu(Context context, boolean isLandscape, boolean isUploadOpen, boolean isHelperCenterOpen, boolean isShowRestart, String location) {
        super(context);
        this.isLandscape = isLandscape;
        setOrientation(isLandscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(isLandscape ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        if (isLandscape) {
            setMinimumWidth(DisplayUtils.getIns().dip2px(50.0F));
            setPadding(0, DisplayUtils.getIns().dip2px(5.0F), 0, 0);
        } else {
            setMinimumHeight(DisplayUtils.getIns().dip2px(61.0F));
            setPadding(DisplayUtils.getIns().dip2px(5.0F), 0, 0, 0);
        }
        // Must be stored before addContentLayout, because tab selection and the initial scroll
        // both read it.
        mLocation = location;
        addContentLayout(context, isLandscape);
        // Registered as soon as it is built, so the badge can be hidden even before the menu is
        // attached.
        UserUnPassArchiveObserver.getIns().addListener(this);
    }

    /**
     * The click lambdas read this field at tap time, so it can be set after construction; while it
     * is null, a tap only refreshes the tab icon.
     */
    public void setOnFwMainToolManuListener(OnFwMainToolManuListener onFwMainToolManuListener) {
        this.mOnFwMainToolManuListener = onFwMainToolManuListener;
    }

    private void addContentLayout(Context context, boolean isLandscape) {
        // Used only by the feedback and my tabs; the archive and content tabs use MATCH_PARENT in
        // both directions instead.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(isLandscape ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tab padding lies along the bar's axis: PADDING_15 above and below each tab in landscape,
        // or on both sides in portrait.
        int padding_top = isLandscape ? PaddingUtils.PADDING_15 : 0;
        int padding_start = isLandscape ? 0 : PaddingUtils.PADDING_15;


        ConfigBean configBean = ConfigHelper.getIns().getConfigBean();

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(isLandscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);

        // One params object serves both the scroll view in this bar and the strip inside it; zero
        // size along the axis with weight 1 lets the scroll view take whatever space the spacer
        // leaves.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : 0, isLandscape ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        // Typed as FrameLayout so both scrolling containers share the later addView and scrollTo
        // calls.
        FrameLayout scrollView;
        if (isLandscape) {
            scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
        } else {
            scrollView = new BasicHorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
        }
        addView(scrollView, layoutParams);
        scrollView.addView(ll, layoutParams);

        if (configBean.showArchive()) {
            archive = new RoundTextView(context);
            // Selection is decided once here from mLocation, and no code in this class changes it
            // later; the icon on the following lines follows this state.
            archive.setSelected(DlgLocation.LOCATION_ARCHIVE.name().equals(mLocation));
            archive.setText(configBean.mArchiveModuleName);
            archive.setTextSize(9.0F);
            archive.setTextColor(new ColorStateList(ColorStateListImpl.STATES_SELECT, new int[]{0xFFFF4763, 0xFFB8B8B8}));
            archive.setGravity(Gravity.CENTER);
            archive.setPadding(padding_start, padding_top, padding_start, padding_top);
            archive.setCompoundDrawablesRelativeWithIntrinsicBounds(null, archive.isSelected() ? BitmapUtils.getIns().getIconTabArchiveSelect() : BitmapUtils.getIns().getIconTabArchiveUnselect(), null, null);
            archive.setCompoundDrawablePadding(9);
            // A tap on the selected tab does nothing; otherwise the icon is re-read from the
            // still-unselected state and the listener, if set, opens the archive dialog.
            archive.setOnClickListener(v -> {
                if (v.isSelected()) {
                    return;
                }
                archive.setCompoundDrawablesRelativeWithIntrinsicBounds(null, v.isSelected() ? BitmapUtils.getIns().getIconTabArchiveSelect() : BitmapUtils.getIns().getIconTabArchiveUnselect(), null, null);
                if (mOnFwMainToolManuListener != null) {
                    mOnFwMainToolManuListener.showArchieDlg();
                }
            });

            // Appended right before the view is added, so key and child index stay aligned.
            location.add(DlgLocation.LOCATION_ARCHIVE.name());
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            ll.addView(archive, contentLayoutParams);
        }

        if (configBean.showContent()) {
            for (ContentConfigBean contentConfigBean : configBean.contentConfigBeans) {
                TextView content = new RoundTextView(context);
                if (isLandscape) {
                    // Caps a content label at the 50 dp column width used in landscape, so a long
                    // module name wraps instead of widening the column.
                    content.setMaxWidth(DisplayUtils.getIns().dip2px(50.0F));
                }
                // A location of LOCATION_CONTENT followed by a module's name selects that module;
                // two modules with the same name would both show as selected.
                content.setSelected((DlgLocation.LOCATION_CONTENT.name() + contentConfigBean.contentModuleName).equals(mLocation));
                content.setText(contentConfigBean.contentModuleName);
                content.setTextSize(9.0F);
                content.setTextColor(new ColorStateList(ColorStateListImpl.STATES_SELECT, new int[]{0xFFFF4763, 0xFFB8B8B8}));
                content.setGravity(Gravity.CENTER);
                content.setPadding(padding_start, padding_top, padding_start, padding_top);
                content.setCompoundDrawablesRelativeWithIntrinsicBounds(null, content.isSelected() ? BitmapUtils.getIns().getIconTabContentSelect() : BitmapUtils.getIns().getIconTabContentUnselect(), null, null);
                content.setCompoundDrawablePadding(9);
                content.setOnClickListener(v -> {
                    if (v.isSelected()) {
                        return;
                    }
                    v.setFocusable(true);
                    content.setCompoundDrawablesRelativeWithIntrinsicBounds(null, v.isSelected() ? BitmapUtils.getIns().getIconTabContentSelect() : BitmapUtils.getIns().getIconTabContentUnselect(), null, null);
                    if (mOnFwMainToolManuListener != null) {
                        mOnFwMainToolManuListener.showContentDlg(contentConfigBean);
                    }
                });

                location.add(DlgLocation.LOCATION_CONTENT.name() + contentConfigBean.contentModuleName);

                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                ll.addView(content, contentLayoutParams);
            }
        }

        // The feedback tab is governed by showClaimArchive.
        if (configBean.showClaimArchive()) {
            feedBack = new RoundTextView(context);
            feedBack.setSelected(DlgLocation.LOCATION_FEEDBACK.name().equals(mLocation));
            feedBack.setText("\u53cd\u9988");
            feedBack.setTextSize(9.0F);
            feedBack.setTextColor(new ColorStateList(ColorStateListImpl.STATES_SELECT, new int[]{0xFFFF4763, 0xFFB8B8B8}));
            feedBack.setGravity(Gravity.CENTER);
            feedBack.setPadding(padding_start, padding_top, padding_start, padding_top);
            feedBack.setCompoundDrawablesRelativeWithIntrinsicBounds(null, feedBack.isSelected() ? BitmapUtils.getIns().getIconTabFeedBackSelect() : BitmapUtils.getIns().getIconTabFeedBackUnselect(), null, null);
            feedBack.setCompoundDrawablePadding(9);
            feedBack.setOnClickListener(v -> {
                if (v.isSelected()) {
                    return;
                }
                v.setFocusable(true);
                feedBack.setCompoundDrawablesRelativeWithIntrinsicBounds(null, v.isSelected() ? BitmapUtils.getIns().getIconTabFeedBackSelect() : BitmapUtils.getIns().getIconTabFeedBackUnselect(), null, null);
                if (mOnFwMainToolManuListener != null) {
                    mOnFwMainToolManuListener.showFeedBackDlg();
                }
            });

            location.add(DlgLocation.LOCATION_FEEDBACK.name());
            ll.addView(feedBack, params);
        }

        if (configBean.showMy()) {
            // The my tab sits inside a FrameLayout so the badge can overlap it; this wrapper is
            // the strip child that the my key's index points to.
            FrameLayout frameLayout = new FrameLayout(context);
            my = new RoundTextView(context);
            my.setSelected(DlgLocation.LOCATION_MY.name().equals(mLocation));
            my.setText("\u6211\u7684");
            my.setTextSize(9.0F);
            my.setTextColor(new ColorStateList(ColorStateListImpl.STATES_SELECT, new int[]{0xFFFF4763, 0xFFB8B8B8}));
            my.setGravity(Gravity.CENTER);
            my.setPadding(padding_start, padding_top, padding_start, padding_top);
            my.setCompoundDrawablesRelativeWithIntrinsicBounds(null, my.isSelected() ? BitmapUtils.getIns().getIconTabMySelect() : BitmapUtils.getIns().getIconTabMyUnselect(), null, null);
            my.setCompoundDrawablePadding(9);
            my.setOnClickListener(v -> {
                if (v.isSelected()) {
                    return;
                }
                my.setCompoundDrawablesRelativeWithIntrinsicBounds(null, v.isSelected() ? BitmapUtils.getIns().getIconTabMySelect() : BitmapUtils.getIns().getIconTabMyUnselect(), null, null);
                if (mOnFwMainToolManuListener != null) {
                    mOnFwMainToolManuListener.showMyDlg();
                }
            });
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params1.gravity = Gravity.CENTER;
            frameLayout.addView(my, params1);

            badge = new ImageView(context);
            badge.setVisibility(GONE);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(0xFFDC5342);
            // A corner radius of 100 exceeds half of the 5 dp side, so the square is drawn as a
            // round dot with a 3 px stroke.
            gd.setCornerRadius(100);
            gd.setStroke(3, 0xFFFFFFFF);
            badge.setBackgroundDrawable(gd);
            int badgeWidth = DisplayUtils.getIns().dip2px(5.0F);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(badgeWidth, badgeWidth, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // With CENTER_HORIZONTAL in a FrameLayout, the left margin shifts the dot right of
            // centre by twice its size: a 10 px badge sits 20 px right of the tab's centre line,
            // at the top edge.
            params2.leftMargin = 2 * badgeWidth;
            frameLayout.addView(badge, params2);

            location.add(DlgLocation.LOCATION_MY.name());
            ll.addView(frameLayout, params);
        }

        View viewHolder = new View(context);
        // Spacer after the scroll view, 10 px across the axis with weight 0.1 against the scroll
        // view's 1, so of 110 px left over about 100 go to the tabs and 10 to the spacer.
        addView(viewHolder, new LinearLayout.LayoutParams(isLandscape ? 10 : 0, isLandscape ? 0 : 10, 0.1f));

        // Example: archive on, content modules A and B, feedback and my on gives keys
        // LOCATION_ARCHIVE, LOCATION_CONTENTA, LOCATION_CONTENTB, LOCATION_FEEDBACK, LOCATION_MY,
        // so location LOCATION_CONTENTB yields index 2; a location with no tab yields -1, which
        // scrollToTab ignores.
        scrollToTab(scrollView, ll, location.indexOf(mLocation));
    }

    // Once laid out, scrolls so the selected tab is visible, shifted slightly away from the edge.
    private void scrollToTab(FrameLayout scrollView, LinearLayout layout, int selectedPosition) {
        // The 150 ms delay gives the strip time to be laid out; until layout runs, getWidth and
        // getHeight return 0.
        postDelayed(() -> {
            try {
                // mWidth is the strip's length along the scroll axis: its height in a column and
                // its width in a row.
                mWidth = isLandscape ? layout.getHeight() : layout.getWidth();
                final int tabStripChildCount = layout.getChildCount();
                if (tabStripChildCount == 0 || selectedPosition < 0 || selectedPosition >= tabStripChildCount) {
                    return;
                }
                View selectedChild = layout.getChildAt(selectedPosition);
                if (selectedChild != null) {
                    if (isLandscape) {
                        int scrollPosition = selectedChild.getTop();
                        int limit = selectedChild.getHeight();
                        // The offset is a tenth of the strip's length minus the tab's: a 1000 px
                        // strip and a 100 px tab give 90, so a tab starting at 400 scrolls to 310.
                        mTitleOffset = (int) ((mWidth - limit) / 10f);
                        // The first tab scrolls to its own start with no offset, keeping the strip
                        // flush with the edge.
                        if (selectedPosition > 0) {
                            scrollPosition -= mTitleOffset;
                        }
                        scrollView.scrollTo(0, scrollPosition);
                    } else {
                        int scrollPosition = selectedChild.getLeft();
                        int limit = selectedChild.getWidth();
                        mTitleOffset = (int) ((mWidth - limit) / 10f);
                        if (selectedPosition > 0) {
                            scrollPosition -= mTitleOffset;
                        }
                        scrollView.scrollTo(scrollPosition, 0);
                    }
                }
            } catch (Exception e) {
                // Any failure only prints a trace, and the bar keeps its current scroll.
                e.printStackTrace();
            }
        }, 150);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again when a detached menu is shown once more.
        UserUnPassArchiveObserver.getIns().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The observer is a singleton, so a menu that left its window leaves it too.
        UserUnPassArchiveObserver.getIns().removeListener(this);
    }

    @Override
    public void cancelUnPassArchive() {
        // badge is null when the my tab was not built, so the callback then does nothing.
        if (badge != null) {
            badge.setVisibility(GONE);
        }
    }
}
