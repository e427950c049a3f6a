/*
 * Builds a card for one archive content entry: a 67dp image area with a picture-count badge laid
 * over it, a title of up to two lines and, only when the config allows copying, a copy button. The
 * two-argument constructor adds these children top to bottom in that order. bindContent then fills
 * them from a ModuleInfo, sends a card tap to the detail dialog and sends a copy tap to
 * ConfigManager. The one-argument constructor adds no children, so bindContent expects a card
 * built by the two-argument form.
 */
package app.ui.archive.detail;

import app.archive.config.ContentConfig;
import app.clean.rules.ModuleInfo;
import app.media.ImageLoader;
import app.ui.layout.RoundedLayout;
import app.common.ScreenMetrics;
import app.dialog.content.ContentDetailDialog;
import app.plugin.config.ConfigManager;
import app.ui.image.RoundedImageView;
import app.ui.style.BackgroundDrawable;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical card whose children are all created by the two-argument constructor; the picture views
 * are reused on each bindContent call.
 */
public class ArchiveContentItemView extends StatusOverlayView {
    private TextView titleView;
    private RoundedImageView thumbView;
    private TextView countView;
    /**
     * Stays null unless the config passed to the two-argument constructor is copyable, which is
     * why bindContent checks it before use.
     */
    private ShapedTextView copyButton;

    public ArchiveContentItemView(Context context) {
        super(context);
    }

    /**
     * Copies the bound item by its id and code under the config's tool id; bean and config are the
     * ones captured by the latest bindContent call.
     */
    private void onCopyClick(ModuleInfo bean, ContentConfig config, View view) {
        ConfigManager.getInstance().copyContent(getContext(), bean.id, bean.code, config.toolId);
    }

    private void initCopyButton(Context context) {
        copyButton = new ShapedTextView(context);
        ColorStateList tintList = ColorStateLists.TINT_LIST;
        copyButton.setTextColor(tintList);
        copyButton.setTextSize(11);
        copyButton.setGravity(Gravity.CENTER);
        copyButton.setBackgroundTint(tintList);
        copyButton.setCornerRadius(ScreenMetrics.getInstance().dpToPx(100.0f));
        int px = Dimens.DP_14;
        int py = Dimens.DP_2;
        copyButton.setPadding(px, py, px, py);
        copyButton.setText(LanguageManager.getInstance().getStrings().mTextCopy);
        copyButton.setBackground(BackgroundDrawable.createSelectableBackground(copyButton.isSelected()));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = Dimens.DP_10;
        layoutParams.bottomMargin = Dimens.DP_4;
        layoutParams.gravity = Gravity.CENTER;
        // Added last, so the button sits under the title, centred, with 10dp above and 4dp below.
        addView(copyButton, layoutParams);
    }

    /**
     * Builds the image area: a rounded fill layer holding the thumbnail, with the count badge laid
     * over it in the same RtlFrameLayout. The frame is full width and fixed at 67dp tall, and
     * CENTER_CROP crops the picture to that box.
     */
    private void initImageSection(Context context) {
        FrameLayout frameLayout = new RtlFrameLayout(context);
        thumbView = new RoundedImageView(context);
        thumbView.setCornerRadius(ScreenMetrics.getInstance().dpToPx(7.0f));
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageParams.gravity = Gravity.CENTER;
        RoundedLayout roundedLayout = new RoundedLayout(context);
        roundedLayout.setCornerRadius(ScreenMetrics.getInstance().dpToPx(7.0f));
        // The fill colour shows behind the thumbnail whenever no image has been loaded.
        roundedLayout.setFillColor(0xFFF2DEE1);
        roundedLayout.addView(thumbView, imageParams);
        // The weight of 17 has no effect, because a FrameLayout parent does not use LinearLayout
        // weights.
        frameLayout.addView(roundedLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 17.0f
        ));
        countView = new TextView(context);
        countView.setTextSize(7);
        countView.setTextColor(0xFFFFFFFF);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(0x80000000);
        // GradientDrawable reads these as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top-left corner of the badge is rounded, by 24px.
        float[] radii = new float[]{24.0f, 24.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        gradientDrawable.setCornerRadii(radii);
        countView.setBackground(gradientDrawable);
        // These paddings are raw pixels, not dp, so the badge size changes with screen density.
        countView.setPadding(15, 6, 15, 6);
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                8388693
        );
        frameLayout.addView(countView, countParams);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenMetrics.getInstance().dpToPx(67.0f)
        );
        addView(frameLayout, frameParams);
    }

    /**
     * The 36dp minimum height keeps one-line titles as tall as two-line ones, so cards in a row
     * stay aligned.
     */
    private void initTitleView(Context context) {
        titleView = new DirectionTextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(11);
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.START);
        titleView.setMinHeight(ScreenMetrics.getInstance().dpToPx(36.0f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        int padding = Dimens.DP_6;
        titleView.setPadding(padding, padding, padding, 0);
        addView(titleView, layoutParams);
    }

    /**
     * Opens the detail dialog for the bound item's id, passing on the same config.
     */
    private void onItemClick(ModuleInfo bean, ContentConfig config, View view) {
        ContentDetailDialog.showDetail(getContext(), bean.id, config);
    }

    /**
     * Rebinds the card to an item. Each call replaces the listeners, so a reused card acts on the
     * latest item. Any exception is printed and swallowed, which can leave the card only partly
     * filled.
     */
    public void bindContent(ModuleInfo contentItemBean, ContentConfig contentConfigBean) {
        try {
            titleView.setText(contentItemBean.title);
            setOnClickListener(view -> onItemClick(contentItemBean, contentConfigBean, view));
            // The count text is set even for an empty list; for example, three pictures put 3 into
            // the format. The badge is then hidden when the count is 0.
            countView.setText(String.format("共%s张", contentItemBean.archivePicList.size()));
            if (!contentItemBean.archivePicList.isEmpty()) {
                countView.setVisibility(View.VISIBLE);
                // Only the first picture's thumbnail is loaded, using the loader's placeholder.
                ImageLoader.load(contentItemBean.archivePicList.get(0).thumbnail, thumbView, ImageLoader.placeholder());
            } else {
                countView.setVisibility(View.GONE);
            }
            if (copyButton != null) {
                copyButton.setOnClickListener(view -> onCopyClick(contentItemBean, contentConfigBean, view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full card, with children added as image, title, then the optional copy button.
     * configBean must be non-null, because isCopyable is called on it.
     */
    public ArchiveContentItemView(Context context, ContentConfig configBean) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackground(new RoundRectDrawable(0xFFF6F6F6).setRadius(ScreenMetrics.getInstance().dpToPx(8.0f)));
        initImageSection(context);
        initTitleView(context);
        if (configBean.isCopyable()) {
            initCopyButton(context);
        }
    }
}
