/*
 * Lays out one archive row for a list. A horizontal header holds a weighted text column, a
 * thumbnail and a download status control; under it sit a dashed divider and a one-line rejection
 * notice, both hidden at first. The text column stacks the name, a meta line of date, version and
 * size separated by dots, and a user-name line. The constructor calls the overridable initLayout,
 * which calls the other public init methods in a fixed order that sets the child order, and
 * subclasses replace them to rearrange the row. bindArchive fills the views and sets what is
 * visible from the downloaded and unpassed flags.
 */
package app.ui.archive.item;

import app.clean.rules.ModuleInfo;
import app.channel.page.DownloadStatusView;
import app.common.ScreenMetrics;
import app.helper.StorageUtils;
import app.helper.TimeUtils;
import app.ui.image.RoundedImageView;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

/**
 * The public view fields are set by the init methods; versionView stays null when an overriding
 * initVersionViews does not create it.
 */
public class ArchiveItemView extends StatusOverlayView {
    public TextView dateView;
    public TextView versionView;
    public TextView sizeView;
    public TextView descView;
    public TextView nameView;
    public LinearLayout headerLayout;
    public LinearLayout bodyLayout;
    public RoundedImageView thumbView;
    public DownloadStatusView downloadButton;
    public View dividerView;
    public TextView rejectView;

    /**
     * initLayout runs inside this constructor, so an override of it runs before any subclass
     * constructor body or field initializer.
     */
    public ArchiveItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenMetrics.getInstance().dpToPx(10.0f);
        int py = ScreenMetrics.getInstance().dpToPx(7.0f);
        setPadding(padding, py, padding, py);
        initLayout(context);
    }

    /**
     * Weight 1 lets the name line take any spare height in the 27dp-minimum body column; long
     * names are cut to one line with an ellipsis, with 3dp of end padding.
     */
    public void initNameView(Context context) {
        nameView = new DirectionTextView(context);
        nameView.setTextColor(0xFF333333);
        nameView.setTextSize(13);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        int paddingRight = ScreenMetrics.getInstance().dpToPx(3.0f);
        nameView.setPaddingRelative(0, 0, paddingRight, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        );
        bodyLayout.addView(nameView, layoutParams);
    }

    /**
     * Both views are added to the row itself, not the header, so they span the full width under
     * it. Both start GONE, and bindArchive shows them only for an unpassed item that has a reason.
     */
    public void initRejectViews(Context context) {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        Paint paint = drawable.getPaint();
        paint.setColor(0xFFC6C6C6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // Draws the stroke as 15px dashes with 10px gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{15, 10}, 0));
        dividerView = new View(context);
        dividerView.setBackground(drawable);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenMetrics.getInstance().dpToPx(0.5f)
        );
        dividerParams.topMargin = dividerParams.bottomMargin = ScreenMetrics.getInstance().dpToPx(8.0f);
        addView(dividerView, dividerParams);
        dividerView.setVisibility(View.GONE);

        rejectView = new DirectionTextView(context);
        rejectView.setTextColor(0xFFFF4763);
        rejectView.setTextSize(11);
        rejectView.setSingleLine();
        rejectView.setEllipsize(TextUtils.TruncateAt.END);
        rejectView.setVisibility(View.GONE);

        LinearLayout.LayoutParams rejectParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        addView(rejectView, rejectParams);
    }

    /**
     * The header takes weight 1 of the row, and the body is added to it first, so the text sits at
     * the start with the thumbnail and download control after it. bodyLayout must exist before
     * initNameView, initVersionViews and initDescView, which add to it. initRejectViews runs last
     * so the divider and notice land below the header.
     */
    public void initLayout(Context context) {
        headerLayout = new LinearLayout(context);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setMinimumHeight(ScreenMetrics.getInstance().dpToPx(27.0f));
        addView(headerLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        ));
        bodyLayout = new LinearLayout(context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setMinimumHeight(ScreenMetrics.getInstance().dpToPx(27.0f));
        headerLayout.addView(bodyLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        ));
        initNameView(context);
        initVersionViews(context);
        initDescView(context);
        initThumbView(context);
        initDownloadButton(context);
        initRejectViews(context);
        // Gives the row full-width, wrap-height params of its own, which a parent uses when it
        // adds the row without passing params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hides the divider and notice first, so a reused row does not keep another item's notice. The
     * download icon is requested only for a downloaded item that is not unpassed. With an empty
     * picture list the thumbnail becomes INVISIBLE rather than GONE, so it keeps its space. For
     * unpassed items the download control is hidden, and the notice shows only with a non-empty
     * reason: status "rejected" uses the rejection prefix, and any other status, null included
     * through Objects.equals, uses the removal prefix.
     */
    public void bindArchive(ModuleInfo archiveBean, boolean isDownloaded, boolean isUnPass) {
        if (!isUnPass && isDownloaded) {
            downloadButton.showIcon();
        }
        dateView.setText(TimeUtils.formatShortDate(archiveBean.getUpdateDateTime()));
        // Null in subclasses whose meta line has no version text.
        if (versionView != null) {
            // For example, versionName "1.2" shows as "V1.2".
            versionView.setText(String.format("V%s", archiveBean.versionName));
        }
        sizeView.setText(StorageUtils.formatSizeMb(archiveBean.archiveSize));
        nameView.setText(archiveBean.archiveName);
        thumbView.setVisibility(!archiveBean.archivePicList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        descView.setText(archiveBean.getDisplayUserName());
        dividerView.setVisibility(View.GONE);
        rejectView.setVisibility(View.GONE);
        if (isUnPass) {
            if (!TextUtils.isEmpty(archiveBean.rejectReason)) {
                String text;
                if (Objects.equals(archiveBean.status, "rejected")) {
                    text = String.format("不通过原因：%s", archiveBean.rejectReason);
                } else {
                    text = String.format("下架原因：%s", archiveBean.rejectReason);
                }
                rejectView.setText(text);
                dividerView.setVisibility(View.VISIBLE);
                rejectView.setVisibility(View.VISIBLE);
            }
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The placeholder icon is drawn at its own size (CENTER scale type) with 14dp of padding on
     * both sides.
     */
    public void initThumbView(Context context) {
        thumbView = new RoundedImageView(context);
        int padding = ScreenMetrics.getInstance().dpToPx(14.0f);
        thumbView.setPaddingRelative(padding, 0, padding, 0);
        thumbView.setImageDrawable(IconCache.getInstance().placeholderIcon());
        thumbView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        headerLayout.addView(thumbView, layoutParams);
    }

    public void initDescView(Context context) {
        descView = new DirectionTextView(context);
        descView.setTextColor(0xFF999999);
        descView.setTextSize(10);
        descView.setMaxLines(1);
        descView.setGravity(Gravity.START);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // Equal minimum and maximum widths fix this line at 160 raw pixels, and longer text is cut
        // with an ellipsis at the end.
        descView.setMaxWidth(160);
        descView.setMinWidth(160);
        bodyLayout.addView(descView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START
        ));
    }

    public void initDownloadButton(Context context) {
        downloadButton = new DownloadStatusView(context);
        headerLayout.addView(downloadButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * Wraps the meta line in a FrameLayout with a 2dp top margin; the inner horizontal row holds
     * date, dot, version, dot and size, in that order.
     */
    public void initVersionViews(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = Dimens.DP_2;
        bodyLayout.addView(frameLayout, layoutParams);

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // the weight argument carries Gravity.START; the FrameLayout parent ignores it
        frameLayout.addView(innerLayout, new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.START
        ));

        dateView = new DirectionTextView(context);
        dateView.setTextColor(0xFF999999);
        dateView.setTextSize(10);
        dateView.setMaxLines(1);
        dateView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        innerLayout.addView(dateView);

        View dot1 = new View(context);
        dot1.setBackground(new RoundRectDrawable(0xFF999999).setRadius(100));
        // Each dot is 6 raw pixels square, with 4dp of margin on each side.
        LinearLayout.LayoutParams dot1Params = new LinearLayout.LayoutParams(6, 6);
        dot1Params.rightMargin = Dimens.DP_4;
        dot1Params.leftMargin = Dimens.DP_4;
        innerLayout.addView(dot1, dot1Params);

        versionView = new DirectionTextView(context);
        versionView.setTextColor(0xFF999999);
        versionView.setTextSize(10);
        versionView.setMaxLines(1);
        versionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        innerLayout.addView(versionView);

        View dot2 = new View(context);
        dot2.setBackground(new RoundRectDrawable(0xFF999999).setRadius(100));
        LinearLayout.LayoutParams dot2Params = new LinearLayout.LayoutParams(6, 6);
        dot2Params.rightMargin = Dimens.DP_4;
        dot2Params.leftMargin = Dimens.DP_4;
        innerLayout.addView(dot2, dot2Params);

        sizeView = new DirectionTextView(context);
        sizeView.setTextColor(0xFF999999);
        sizeView.setTextSize(10);
        sizeView.setMaxLines(1);
        sizeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        innerLayout.addView(sizeView);
    }
}
