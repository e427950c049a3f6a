/*
 * A variant of the archive row that puts a 48dp rounded picture at the start of the header, drops
 * the version text from the meta line and opens a photo preview when the picture is tapped. It
 * overrides initLayout, initThumbView and initVersionViews to change the layout, and bindArchive
 * to load the first picture's thumbnail after the base binding. versionView is never created here,
 * so it stays null and the base bindArchive skips it.
 */
package app.ui.archive.item;

import app.clean.rules.ModuleInfo;
import app.common.ScreenMetrics;
import app.ui.image.RoundedImageView;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.RoundRectDrawable;
import app.ui.widget2.DirectionTextView;
import app.media.ImageLoader;
import a.a.a.i.community.PhotoPreviewPage;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ArchiveThumbItemView extends ArchiveItemView {

    public ArchiveThumbItemView(Context context) {
        super(context);
    }

    /**
     * Casts the context to Activity, so the row must be built with an Activity context or a tap
     * throws ClassCastException. The preview opens at the first picture.
     */
    private void onThumbClick(ModuleInfo bean, View view) {
        PhotoPreviewPage.openFromBean((Activity) getContext(), bean.archivePicList, 0);
    }

    /**
     * Unlike the base layout, the thumbnail is added to the header before the body, so the picture
     * comes first and the text follows 10dp after it. initThumbView therefore runs after
     * headerLayout exists and before the body is added. The download button and reject views are
     * still added after the body views, as in the base order.
     */
    @Override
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
        initThumbView(context);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        );
        bodyParams.leftMargin = Dimens.DP_10;
        headerLayout.addView(bodyLayout, bodyParams);
        initNameView(context);
        initVersionViews(context);
        initDescView(context);
        initDownloadButton(context);
        initRejectViews(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindArchive(ModuleInfo archiveBean, boolean isDownloaded, boolean isUnPass) {
        // The base call sets the thumbnail to INVISIBLE for an empty list; it is made VISIBLE
        // right after, so the no-picture icon shows instead.
        super.bindArchive(archiveBean, isDownloaded, isUnPass);
        // An empty list gives "" instead of indexing into it.
        String imageUrl = archiveBean.archivePicList.isEmpty() ? "" : archiveBean.archivePicList.get(0).thumbnail;
        thumbView.setVisibility(View.VISIBLE);
        // The no-picture icon, rounded with radius 8, serves as the loader's placeholder.
        ImageLoader.load(imageUrl, thumbView, ImageLoader.roundedDrawable(IconCache.getInstance().noPictureIcon(), 8));
        // The listener is replaced on each bind, so the preview uses the current item's pictures.
        thumbView.setOnClickListener(view -> onThumbClick(archiveBean, view));
    }

    @Override
    public void initThumbView(Context context) {
        thumbView = new RoundedImageView(context);
        thumbView.setCornerRadius(ScreenMetrics.getInstance().dpToPx(8.0f));
        thumbView.setImageDrawable(IconCache.getInstance().noPictureIcon());
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A fixed 48dp square; FIT_CENTER scales the whole image to fit inside it.
        int size = ScreenMetrics.getInstance().dpToPx(48.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        headerLayout.addView(thumbView, layoutParams);
    }

    /**
     * Same structure as the base meta line but holds only date, one dot and size; versionView is
     * never assigned.
     */
    @Override
    public void initVersionViews(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        frameParams.topMargin = Dimens.DP_2;
        bodyLayout.addView(frameLayout, frameParams);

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
        LinearLayout.LayoutParams dot1Params = new LinearLayout.LayoutParams(6, 6);
        dot1Params.leftMargin = dot1Params.rightMargin = Dimens.DP_4;
        innerLayout.addView(dot1, dot1Params);

        sizeView = new DirectionTextView(context);
        sizeView.setTextColor(0xFF999999);
        sizeView.setTextSize(10);
        sizeView.setMaxLines(1);
        sizeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        innerLayout.addView(sizeView);
    }
}
