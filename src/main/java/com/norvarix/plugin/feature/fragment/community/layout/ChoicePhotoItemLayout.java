/*
 * One cell of the photo grid, drawn as three stacked children in a FrameLayout: a center-cropped
 * thumbnail, a check box container at the end edge, and a centered take-photo label. setEntity
 * chooses which of them show for each position. With camera support, position 0 is the take-photo
 * cell; every other position shows a thumbnail whose check state starts from PhotoBean.checked,
 * unless selection is forbidden. Clicks toggle the check icon on the view and report the position
 * to the ChoicePhotoModel, which must be set for anything to be reported.
 */
package com.norvarix.plugin.feature.fragment.community.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.photo.ChoicePhotoModel;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.GlideUtils;

/**
 * @Description: 类描述:多选图片item布局
 */
public class ChoicePhotoItemLayout extends FrameLayout {
    private PhotoImageView photoImageView;
    private ImageView checkView;
    private LinearLayout choiceLayout;
    private TextView cameraView;
    /**
     * Defaults to true, so position 0 becomes the camera cell unless setSupportCamera(false) is
     * called before setEntity.
     */
    private boolean mSupportCamera = true;
    /**
     * When true, thumbnail cells hide the check box and never reflect PhotoBean.checked.
     */
    private boolean mForbidSelect = false;
    private Context mContext;
    private ChoicePhotoModel mChoicePhotoModel;

    public ChoicePhotoItemLayout(Context context) {
        super(context);
        mContext = context;
        addContentLayout(context);
    }

    public void setForbidSelect(boolean pForbidSelect) {
        mForbidSelect = pForbidSelect;
    }

    public void setSupportCamera(boolean pSupportCamera) {
        mSupportCamera = pSupportCamera;
    }

    private void addContentLayout(Context pContext) {
        this.photoImageView = new PhotoImageView(pContext);
        this.photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so the check box and the camera label, which are added later, draw on top
        // of it.
        addView(this.photoImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.choiceLayout = new CustomLinearLayout(pContext);
        this.choiceLayout.setPadding(PaddingUtils.PADDING_10, PaddingUtils.PADDING_10, PaddingUtils.PADDING_10, PaddingUtils.PADDING_10);
        this.choiceLayout.setGravity(Gravity.CENTER);
        this.checkView = new ImageView(pContext);
        this.choiceLayout.addView(this.checkView);
        addView(this.choiceLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        this.cameraView = new RLTTextView(pContext);
        this.cameraView.setText(StringUtils.getIns().getLanguageBean().mTextTakePhoto);
        this.cameraView.setTextSize(14F);
        this.cameraView.setTextColor(0XFF666666);
        this.cameraView.setCompoundDrawablesWithIntrinsicBounds(null, BitmapUtils.getIns().getIconCamera(), null, null);
        this.cameraView.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(10));
        addView(this.cameraView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height is forced to 180/220 of the given width, so every cell keeps the same aspect
        // ratio. For example, width 220 gives an exact height of 180 and width 330 gives 270.
        // Integer division truncates, so width 100 gives 81.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mWidthSize * 180 / 220, MeasureSpec.EXACTLY));
    }


    public void setEntity(final PhotoBean pItemBean, final int pPosition) {
        // Cells can be bound again for other positions, so each branch sets the visibility of all
        // three children instead of relying on earlier state.
        if (mSupportCamera && pPosition == 0) {
            this.photoImageView.setVisibility(View.GONE);
            this.cameraView.setVisibility(View.VISIBLE);
            this.choiceLayout.setVisibility(View.GONE);
            // The camera cell reports its position like any other item;
            // ChoicePhotoLayout.onItemClick treats position 0 as the camera when the camera is
            // supported.
            this.cameraView.setOnClickListener(pView -> {
                if (mChoicePhotoModel != null) mChoicePhotoModel.onItemClick(pPosition);
            });
        } else {
            this.photoImageView.setVisibility(View.VISIBLE);
            this.cameraView.setVisibility(View.GONE);
            if (mForbidSelect) {
                this.choiceLayout.setVisibility(View.GONE);
            } else {
                // The bean's checked flag sets only the starting state; taps handled in this class
                // change the view, not the bean.
                this.checkView.setSelected(pItemBean.checked);
                this.choiceLayout.setVisibility(View.VISIBLE);
            }
            // The icon follows isSelected(), so the selected drawable shows exactly when the check
            // view is selected.
            this.checkView.setBackgroundDrawable(this.checkView.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect());
            new GlideUtils.Builder()
                    .setObject(getContext())
                    .setModel(pItemBean.thumbnail)
                    .setImageView(this.photoImageView)
                    .build();
            // The icon flips before the model is told, so the toggle shows at once. The thumbnail
            // below gets the same logic, so tapping either the box or the picture toggles the
            // item.
            this.choiceLayout.setOnClickListener(pView -> {
                if (checkView != null) {
                    this.checkView.setSelected(!this.checkView.isSelected());
                    this.checkView.setBackgroundDrawable(this.checkView.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect());
                }
                // Without a model the toggle changes only the icon.
                if (mChoicePhotoModel != null) mChoicePhotoModel.onItemClick(pPosition);
            });
            this.photoImageView.setOnClickListener(pView -> {
                if (checkView != null) {
                    this.checkView.setSelected(!this.checkView.isSelected());
                    this.checkView.setBackgroundDrawable(this.checkView.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect());
                }
                if (mChoicePhotoModel != null) mChoicePhotoModel.onItemClick(pPosition);
            });
        }
    }

    /**
     * Must be set before the first click; otherwise clicks only toggle the icon.
     */
    public void setChoicePhotoModel(ChoicePhotoModel pChoicePhotoModel) {
        this.mChoicePhotoModel = pChoicePhotoModel;
    }
}
