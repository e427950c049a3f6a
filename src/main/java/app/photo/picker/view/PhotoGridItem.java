/*
 * Renders one cell of the photo grid. When camera support is on, position 0 shows a centered
 * take-photo entry. Every other position shows a cropped thumbnail, plus a check overlay in the
 * top end corner unless selection is forbidden. bind switches between the two layouts and rebinds
 * click listeners, and every click ends in the PhotoGridView's removePhoto with the cell's
 * position. setSupportCamera and setForbidSelect only store flags, so they must be called before
 * bind to take effect.
 */
package app.photo.picker.view;

import app.common.ScreenMetrics;
import app.ui.photo.grid.PhotoGridView;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;

import app.common.image.ImageLoader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.community.PhotoBean;

/**
 * <p>
 * 照片网格中的单个条目，首位可显示拍照入口
 */
public class PhotoGridItem extends FrameLayout {
    private TextView cameraText;
    /**
     * forbidSelect hides the check overlay in bind; supportCamera, on by default, turns position 0
     * into the camera entry.
     */
    private boolean forbidSelect = false, supportCamera = true;
    private LinearLayout layout;
    private TaggedImageView photoView;
    /**
     * Set through setChoiceListener; each click handler checks it for null before forwarding.
     */
    private PhotoGridView choiceListener;
    private Context context;
    private ImageView checkView;

    public PhotoGridItem(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }


    private void initView(Context context) {
        photoView = new TaggedImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is added first so the check overlay and camera text, added later, draw
        // above it.
        addView(photoView, new LinearLayout.LayoutParams(-1, -1));
        layout = new StatusOverlayView(context);
        layout.setPadding(Dimens.DP_10,Dimens.DP_10,Dimens.DP_10,Dimens.DP_10);
        layout.setGravity(Gravity.CENTER);

        checkView = new ImageView(context);
        layout.addView(checkView);

        // Wrap-content overlay pinned to the end edge; its 10dp padding enlarges the tap area
        // around the check icon.
        addView(layout, new FrameLayout.LayoutParams(-2, -2, Gravity.END));


        cameraText = new DirectionTextView(context);
        cameraText.setText(LanguageManager.getInstance().getStrings().mTextTakePhoto);
        cameraText.setTextSize(14);
        cameraText.setTextColor(0xff666666);
        // The camera icon sits above the label as a top compound drawable.
        cameraText.setCompoundDrawablesWithIntrinsicBounds(null, IconCache.getInstance().cameraIcon(), null, null);
        cameraText.setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(10));
        addView(cameraText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

    }

    private void onCameraClick(int position, View v) {
        if (choiceListener != null) {
            // For the camera entry, the fragment's removePhoto asks for camera permission instead
            // of toggling a selection.
            choiceListener.removePhoto(position);
        }
    }

    private void onCheckClick(int position, View v) {
        if (checkView != null) {
            // Flips the check locally for immediate feedback, then lets the listener update the
            // selection at this position.
            checkView.setSelected(!checkView.isSelected());
            checkView.setBackgroundDrawable(checkView.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon());
        }

        if (choiceListener != null) {
            choiceListener.removePhoto(position);
        }
    }

    /**
     * Tapping the thumbnail behaves like tapping the check overlay: flip the mark and forward the
     * position.
     */
    private void onPhotoClick(int position, View v) {
        if (checkView != null) {
            checkView.setSelected(!checkView.isSelected());
            checkView.setBackgroundDrawable(checkView.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon());
        }

        if (choiceListener != null) {
            choiceListener.removePhoto(position);
        }
    }


    public void setChoiceListener(PhotoGridView l) {
        this.choiceListener = l;
    }

    public void bind(PhotoBean bean, int position) {
        if (supportCamera && position == 0) {
            photoView.setVisibility(GONE);
            cameraText.setVisibility(VISIBLE);
            layout.setVisibility(GONE);
            // Listeners are set on every bind so the captured position matches the bean now shown
            // in this cell.
            cameraText.setOnClickListener((v) -> {
                onCameraClick(position, v);
            });
        } else {
            photoView.setVisibility(VISIBLE);
            cameraText.setVisibility(GONE);
            /**设置已选择状态*/
            if (forbidSelect) {
                layout.setVisibility(GONE);
            } else {
                checkView.setSelected(bean.checked);
                layout.setVisibility(VISIBLE);
            }
            // The background follows whatever selected state checkView holds after the branch
            // above.
            checkView.setBackgroundDrawable(checkView.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon());
            /** 加载缩略图显示 */
             new ImageLoader()
                    .with(getContext())
                    .load(bean.thumbnail)
                    .into(photoView)
                    .start();
            layout.setOnClickListener((v) -> onCheckClick(position, v));
            photoView.setOnClickListener((v) -> {
                onPhotoClick(position, v);
            });
        }
    }

    /**
     * 设置是否禁止勾选
     */
    public void setForbidSelect(boolean forbidSelect) {
        this.forbidSelect = forbidSelect;
    }


    /**
     * 设置首位是否显示拍照入口
     */
    public void setSupportCamera(boolean supportCamera) {
        this.supportCamera = supportCamera;
    }

    /**
     * 高度按宽度的 180:220 比例计算
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is width times 180/220 in integer math, measured exactly; a 220px width gives
        // 180px, and a 330px width gives 270px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 180 / 220, MeasureSpec.EXACTLY));
    }


}
