/*
 * Builds a vertical panel with a row of three status tabs over a content area, and tracks which
 * tab is selected. Each tab's click passes its button and a status string ("draft", "published" or
 * "fail") to updateSelection. Subclasses extend updateSelection to switch content; the base only
 * toggles the selected state. The constructor registers the bar with ArchiveDataListenerManager so
 * that onStop can hide the fail tab's badge, and unregister removes that registration.
 * Construction runs initView, so overridable buildTabs and addContent execute before any subclass
 * constructor body.
 */
package app.review.status;

import app.archive.listener.StopListener;
import app.listener.archive.ArchiveDataListenerManager;
import app.plugin.config.ConfigManager;
import app.common.ScreenMetrics;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.ColorStateTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StatusTabBar extends LinearLayout implements StopListener {
    public ColorStateTextView pendingButton;
    public ColorStateTextView passButton;
    public ColorStateTextView failButton;
    public ImageView badge;
    public TextView titleView;
    public StatusTabBar(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(Dimens.DP_14, 0, Dimens.DP_14, 0);

        ArchiveDataListenerManager.getInstance().register(this);

        initView();
    }

    /**
     * The default content is an empty frame that fills the height left under the tab row.
     * Subclasses override this method to put their lists inside it.
     */
    public void addContent(Context context, ViewGroup container, String status, View selected) {
        FrameLayout sampleContent = new RtlFrameLayout(context);
        container.addView(sampleContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void buildTabs(Context context, ViewGroup container) {
        StatusOverlayView segmentedRow = new StatusOverlayView(context);
        segmentedRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams segmentedParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins also set spacing elsewhere: topMargin (DP_12) is reused as each button's
        // horizontal padding, and bottomMargin (DP_10) as the gap after each button.
        segmentedParams.topMargin = Dimens.DP_12;
        segmentedParams.bottomMargin = Dimens.DP_10;
        container.addView(segmentedRow, segmentedParams);

        LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        segmentParams.rightMargin = segmentedParams.bottomMargin;

        // 构建待审核按钮
        pendingButton = new ColorStateTextView(context);
        pendingButton.setNormalBgColor(0xFFF2F2F2);
        pendingButton.setSelectedBgColor(0xFFFF4763);
        pendingButton.setTextColor(ColorStateLists.TEXT_LIST);
        pendingButton.setText("待审核");
        pendingButton.setTextSize(13);
        pendingButton.setGravity(Gravity.CENTER);
        pendingButton.setPadding(
                segmentedParams.topMargin,
                Dimens.PADDING_SMALL,
                segmentedParams.topMargin,
                Dimens.PADDING_SMALL);
        pendingButton.setOnClickListener(v -> {
            onDraftClick(v);
        });
        segmentedRow.addView(pendingButton, segmentParams);
        // 构建已上架按钮
        passButton = new ColorStateTextView(context);
        passButton.setNormalBgColor(0xFFF2F2F2);
        passButton.setSelectedBgColor(0xFFFF4763);
        passButton.setTextColor(ColorStateLists.TEXT_LIST);
        passButton.setText("通过");
        passButton.setTextSize(13);
        passButton.setGravity(Gravity.CENTER);
        passButton.setPadding(
                segmentedParams.topMargin,
                Dimens.PADDING_SMALL,
                segmentedParams.topMargin,
                Dimens.PADDING_SMALL);
        passButton.setOnClickListener(v -> {
            onPublishedClick(v);
        });
        segmentedRow.addView(passButton, segmentParams);
        FrameLayout layout = new RtlFrameLayout(context);
        // This weight-1 frame takes the row's leftover width and holds the fail button and its
        // badge, so the badge can overlay the button.
        segmentedRow.addView(layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // 构建未通过按钮
        failButton = new ColorStateTextView(context);
        failButton.setNormalBgColor(0xFFF2F2F2);
        failButton.setSelectedBgColor(0xFFFF4763);
        failButton.setTextColor(ColorStateLists.TEXT_LIST);
        failButton.setText("不通过/下架");
        failButton.setTextSize(13);
        failButton.setGravity(Gravity.CENTER);
        failButton.setPadding(
                segmentedParams.topMargin,
                Dimens.PADDING_SMALL,
                segmentedParams.topMargin,
                Dimens.PADDING_SMALL);
        failButton.setOnClickListener(v -> {
            onFailClick(v);
        });

        layout.addView(failButton, segmentParams);

        badge = new ImageView(context);
        // The badge shows only if isUnPassArchive is true when the tabs are built. In this code
        // its visibility changes afterwards only in onStop, which hides it.
        badge.setVisibility(ConfigManager.getInstance().isUnPassArchive() ? View.VISIBLE : View.GONE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFDC5342);
        bg.setCornerRadius(100);
        bg.setStroke(3, Color.WHITE);
        badge.setBackground(bg);
        // The size is 5dp converted to pixels, and the same value is used as the top margin. The
        // dot therefore sits one diameter below the frame's top, aligned to its end edge.
        int size = ScreenMetrics.getInstance().dpToPx(5);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END);
        params.topMargin = size;
        layout.addView(badge, params);

        // 等按钮完成布局后再按其宽度定位角标
        post(() -> {
            positionBadge(params);
        });
    }

    private void onDraftClick(View v) {
        // These status strings are the contract with updateSelection overrides: "draft" and
        // "published" for the first two tabs, "fail" for the third.
        updateSelection(v, "draft");
    }

    private void onPublishedClick(View v) {
        updateSelection(v, "published");
    }

    private void onFailClick(View v) {
        updateSelection(v, "fail");
    }

    public void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        Context context = getContext();
        ViewGroup container = this;

        buildTabs(context, container);

        // Opens on the draft status with the pending button as the selected view.
        addContent(context, container, "draft", pendingButton);

    }

    private void positionBadge(FrameLayout.LayoutParams params) {
        // Insets the badge from the frame's end by a fifth of the fail button's width; for
        // example, a 150px button gives a 30px margin. Before layout, getWidth returns 0 and the
        // badge would sit flush at the end.
        params.rightMargin = failButton.getWidth() / 5;
        badge.setLayoutParams(params);
    }

    public void unregister() {
        // This only removes the listener. Subclasses that own more resources extend this method
        // and call super first.
        ArchiveDataListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onStop() {
        // The constructor registers the listener before initView creates the badge, so an onStop
        // arriving in between would find badge still null.
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    public void updateSelection(View selectedItem, String status) {
        // View equality is identity here, so exactly the clicked button ends up selected and the
        // other two are cleared. A view that is none of the three clears all three.
        pendingButton.setSelected(pendingButton.equals(selectedItem));
        passButton.setSelected(passButton.equals(selectedItem));
        failButton.setSelected(failButton.equals(selectedItem));
    }
}
