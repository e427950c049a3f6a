/*
 * Builds a vertical card for one content entry: an image area 67dp tall with a picture-count badge
 * over its bottom-end corner, a title of up to two lines, and a centred copy button when the
 * config asks for one. The constructor builds the views once and keeps them in fields.
 * setContentItemBean then fills them and wires the click handlers, so it needs an instance made
 * with the two-argument constructor. Tapping the card opens the detail dialog for the entry, and
 * the copy button passes the entry's id and code to ConfigHelper.
 */
package com.norvarix.plugin.core.widget.dlg.layout.content;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.glide.GlideDisplayImageOptionsUtils;
import com.norvarix.plugin.core.widget.cardview.widget.CardView;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.icon.RoundedImageView;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.feature.dlg.content.DlgContentDetail;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class DlgContentItemLayout extends CustomLinearLayout {

    private SolidTextView mCopyTV;
    private RoundedImageView mImageIV;
    private TextView mPictureNumTV;
    private TextView mTitleTV;

    /**
     * Creates no child views, so setContentItemBean on such an instance hits the null title field
     * and ends in its catch block.
     */
    public DlgContentItemLayout(Context context) {
        super(context);
    }

    /**
     * Children are added as image, title, copy, which is their top-to-bottom order in this
     * vertical layout. The copy button exists only if contentHasCopyBtn is true at construction,
     * and later code checks mCopyTV for null rather than the config.
     */
    public DlgContentItemLayout(Context context, ContentConfigBean contentConfigBean) {
        super(context);
        setOrientation(VERTICAL);
        setBackground(new BackgroundDrawable(0xFFF6F6F6).setRadius(DisplayUtils.getIns().dip2px(8)));
        addImageLayout(context);
        addTitleLayout(context);
        if (contentConfigBean.contentHasCopyBtn()) {
            addCopyLayout(context);
        }
    }

    /**
     * Stacks a CardView holding the cropped rounded image, plus a badge, in one FrameLayout. The
     * badge is added after the card so it draws on top. The image and the card share the 7dp
     * radius so the picture corners follow the card outline.
     */
    private void addImageLayout(Context context) {
        FrameLayout frameLayout = new CustomFrameLayout(context);
        mImageIV = new RoundedImageView(context);
        mImageIV.setRadius(DisplayUtils.getIns().dip2px(7));
        mImageIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imagePR = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imagePR.gravity = Gravity.CENTER;
        CardView cardView = new CardView(context);
        cardView.setRadius(DisplayUtils.getIns().dip2px(7));
        cardView.setCardBackgroundColor(0xFFF2DEE1);
        cardView.addView(mImageIV, imagePR);

        LinearLayout.LayoutParams fPR = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        frameLayout.addView(cardView, fPR);

        mPictureNumTV = new TextView(context);
        mPictureNumTV.setTextSize(7);
        mPictureNumTV.setTextColor(0xffffffff);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(0x80000000);
        // The array holds x and y radii for top-left, top-right, bottom-right and bottom-left in
        // that order. Only the top-left corner is rounded, by 24px, so the badge reads as a tab
        // tucked into the bottom-end corner.
        gradientDrawable.setCornerRadii(new float[]{
                24, 24,
                0,0,
                0,0,
                0,0});
        mPictureNumTV.setBackground(gradientDrawable);
        // These are raw pixel values, not dp, so the badge spacing scales differently from the
        // dip2px sizes around it.
        mPictureNumTV.setPadding(15,6,15,6);
        FrameLayout.LayoutParams pnR = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        frameLayout.addView(mPictureNumTV, pnR);

        // Fixes the whole image area at 67dp high; the card and the image inside it fill that
        // height.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getIns().dip2px(67));
        addView(frameLayout, linearLayoutParams);
    }

    private void addTitleLayout(Context context) {
        mTitleTV = new RLTTextView(context);
        mTitleTV.setTextColor(0xFF333333);
        mTitleTV.setTextSize(11);
        mTitleTV.setMaxLines(2);
        mTitleTV.setGravity(Gravity.START);
        // The 36dp minimum keeps a short title from shrinking the card's text area below that
        // height.
        mTitleTV.setMinHeight(DisplayUtils.getIns().dip2px(36));
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTV.setPadding(PaddingUtils.PADDING_6, PaddingUtils.PADDING_6,PaddingUtils.PADDING_6,0);
        addView(mTitleTV, titleLP);
    }

    private void addCopyLayout(Context context) {
        mCopyTV = new SolidTextView(context);
        mCopyTV.setTextColor(ColorStateListImpl.commonColorStateList);
        mCopyTV.setTextSize(11);
        mCopyTV.setGravity(Gravity.CENTER);
        mCopyTV.setColorStateList(ColorStateListImpl.commonColorStateList);
        mCopyTV.setRadius(DisplayUtils.getIns().dip2px(100));
        mCopyTV.setPadding(PaddingUtils.PADDING_14,PaddingUtils.PADDING_2,PaddingUtils.PADDING_14,PaddingUtils.PADDING_2);
        mCopyTV.setText(StringUtils.getIns().getLanguageBean().mTextCopy);
        // The background is built from the selected state at this moment, which for a freshly
        // created view is unselected.
        mCopyTV.setBackground(BackgroundGradientDrawable.buildCommonButtonBackground(mCopyTV.isSelected()));
        LinearLayout.LayoutParams copyLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        copyLP.topMargin = PaddingUtils.PADDING_10;
        copyLP.bottomMargin = PaddingUtils.PADDING_4;
        copyLP.gravity = Gravity.CENTER;
        addView(mCopyTV, copyLP);
    }


    /**
     * Fills the card for one entry and may be called again to rebind it. Both listeners are
     * replaced on each call and capture this entry and config. Any exception inside, such as a
     * null picture list, is printed and the remaining steps are skipped.
     */
    public void setContentItemBean(EntityArchiveBean contentItemBean, ContentConfigBean contentConfigBean) {
        try {
            mTitleTV.setText(contentItemBean.title);
            setOnClickListener(v -> DlgContentDetail.checkAndShow(getContext(), contentItemBean.id, contentConfigBean));
            // The count text is set before the emptiness check. With three pictures the format
            // receives 3. Only the first picture's thumbnail is loaded, and with an empty list the
            // badge is hidden and no image is requested.
            mPictureNumTV.setText(String.format("共%s张", contentItemBean.archivePicList.size()));
            if (!contentItemBean.archivePicList.isEmpty()) {
                mPictureNumTV.setVisibility(VISIBLE);
                GlideDisplayImageOptionsUtils.displayImage(contentItemBean.archivePicList.get(0).thumbnail, mImageIV, GlideDisplayImageOptionsUtils.getRoundTopCorners());
            } else {
                mPictureNumTV.setVisibility(GONE);
            }

            // Null when the card was built without the copy button.
            if (mCopyTV != null) {
                mCopyTV.setOnClickListener(v -> ConfigHelper.getIns().copy(getContext(), contentItemBean.id, contentItemBean.code, contentConfigBean.toolId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
