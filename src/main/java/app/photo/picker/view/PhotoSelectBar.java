/*
 * Full-size preview screen driven by a PhotoPreviewPage presenter: a pager of photos, a check icon
 * for the current page, a preview icon and a confirm button. The presenter pushes data in through
 * showPhotoPage and setPhotoChecked, while taps go back out through toggleCheck and confirmResult.
 * The check icon is flipped locally on tap and re-read from presenter.isChecked on each page
 * change, so the presenter holds the real selection.
 */
package app.photo.picker.view;

import app.common.ViewTintHelper;
import app.photo.ThumbnailPagerAdapter;
import app.photo.picker.PhotoPreviewPage;
import app.ui.photo.grid.PhotoListView;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.widget.AutoScrollPager;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.ShapedTextView;

import a.a.a.i.base.PresenterView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 大图预览：翻页查看、勾选并确认所选照片
 */
public class PhotoSelectBar extends PresenterView<PhotoPreviewPage> implements PhotoListView, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ThumbnailPagerAdapter adapter;
    public ImageView previewIcon;
    
    /**
     * Backing list for the thumbnail adapter; showPhotoPage replaces its contents in place.
     */
    private List<PhotoBean> photos = new ArrayList<>();

    private ShapedTextView sureButton;

    public PhotoSelectBar(@NonNull Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(0xFF1A1A1A);
        // Children are added pager first, then the bottom bar and the confirm button, so the
        // controls draw above the photos.
        initPager(context);
        initBottomBar(context);
        initSureButton(context);
    }


    private void initSureButton(Context context) {
        sureButton = new ShapedTextView(context);
        sureButton.setGravity(Gravity.CENTER);
        sureButton.setTextSize(14);
        sureButton.setTextColor(Color.WHITE);
        sureButton.setPadding(Dimens.DP_13, Dimens.DP_4, Dimens.DP_13, Dimens.DP_4);
        sureButton.setCircle(true);
        // Two-state tint list for the button; setPhotoChecked also sets the fill color directly
        // whenever the count is pushed.
        sureButton.setBackgroundTint(new ColorStateList(new int[][]{ViewTintHelper.EMPTY_STATE_SET_ALT, ViewTintHelper.STATE_ENABLED_PRESSED_FOCUSED},
                new int[]{0xFFF5F5F5, 0xFFDC5342}));

        // Pinned to the bottom end corner with 13dp right and bottom margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.BOTTOM);
        int marginRight = Dimens.DP_13, marginBottom = Dimens.DP_13;
        params.rightMargin = marginRight;
        params.bottomMargin = marginBottom;
        addView(sureButton, params);
        sureButton.setOnClickListener((v) -> onSureClick(v));
    }


    private ImageView checkIcon;

    private void initBottomBar(Context context) {
        previewIcon = new ImageView(context);
        previewIcon.setMinimumWidth(Dimens.DP_55);
        previewIcon.setMinimumHeight(Dimens.DP_55);
        previewIcon.setScaleType(ImageView.ScaleType.CENTER);
        previewIcon.setImageDrawable(IconCache.getInstance().warmIcon());
        // Tapping the preview icon confirms, the same as the confirm button.
        previewIcon.setOnClickListener((v)-> onPreviewClick(v));
        addView(previewIcon, new FrameLayout.LayoutParams(-2, -2));

        LinearLayout layout = new StatusOverlayView(context);
        layout.setGravity(Gravity.CENTER);
        int side = Dimens.DP_48;
        // A 48dp square at the end edge, with the check icon centered inside it.
        addView(layout, new FrameLayout.LayoutParams(side, side, Gravity.END));

        checkIcon = new ImageView(context);
        // A new view is never selected, so this starts with the unselected icon.
        checkIcon.setBackgroundDrawable(checkIcon.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon());
        checkIcon.setOnClickListener((v)-> onCheckClick(v));
        layout.addView(checkIcon);

    }


    private void initPager(Context context) {
        viewPager = new AutoScrollPager(context);
        addView(viewPager, new LinearLayout.LayoutParams(-1, -1, 1));
        viewPager.addOnPageChangeListener(this);

        adapter = new ThumbnailPagerAdapter(context, photos);
        viewPager.setAdapter(adapter);
    }

    private void onSureClick(View v) {
        presenter.confirmResult();
    }

    private void onPreviewClick(View v) {
        presenter.confirmResult();
    }

    private void onCheckClick(View v) {
        // The icon flips at once, and the presenter is then told to toggle the photo on the
        // current page.
        v.setSelected(!v.isSelected());
        checkIcon.setBackgroundDrawable(v.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon());
        int index = viewPager.getCurrentItem();
        presenter.toggleCheck(index);
    }


    public static PhotoSelectBar newInstance(Context context) {
        PhotoSelectBar selectBar = new PhotoSelectBar(context);
        return selectBar;
    }


    @Override
    public void showPhotoPage(List<PhotoBean> beans, int selectNum, int gotoPosition, boolean isSelected) {
        photos.clear();
        photos.addAll(beans);
        // The adapter is notified before setCurrentItem so the jump uses the new item count, since
        // ViewPager clamps to the adapter's count.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(gotoPosition);
        setPhotoChecked(selectNum, isSelected);
    }

    @Override
    public void hideLoading() {
        // Finishing a load only refreshes the pager adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPhotoChecked(int selectNum, boolean isSelected) {
        // A count below 1 disables the button with the plain label. Otherwise the button is
        // enabled and the count is formatted into mTextSure1, so 3 selected fills 3 into that
        // label.
        if (selectNum < 1) {
            sureButton.setEnabled(false);
            sureButton.setFillColor(0xFFF5F5F5);
            sureButton.setText(LanguageManager.getInstance().getStrings().mTextSure);
        } else {
            sureButton.setEnabled(true);
            sureButton.setFillColor(0xFFDC5342);
            String str = String.format(LanguageManager.getInstance().getStrings().mTextSure1, selectNum);
            sureButton.setText(str);
        }
        checkIcon.setSelected(isSelected);
        checkIcon.setBackgroundDrawable(checkIcon.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon());
    }

    @Override
    public PhotoPreviewPage createPresenter() {
        return new PhotoPreviewPage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change re-reads the check state from the presenter, so the icon matches the
        // shown photo.
        checkIcon.setSelected(presenter.isChecked(position));
        checkIcon.setBackgroundDrawable(checkIcon.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon());
    }


    public void restoreState(Bundle bundle) {
        // State is restored into the presenter first, then onRefresh from the base view runs.
        presenter.restoreState(bundle);
        onRefresh();
    }
}
