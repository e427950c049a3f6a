/*
 * A dark full-screen page for reviewing and picking photos: a pager of PhotoBean images, a back
 * button at the top left, a check toggle for the current page at the top right, and a confirm
 * button at the bottom right that shows how many photos are picked. Selection state lives in
 * ViewLargeImagePresenter; the layout reports taps through onCheck and gets state back through the
 * LargeImageModel callbacks updateData and onSelectChanged. setBundle must be called after
 * construction to give the presenter its arguments and start loading. Both back and confirm end
 * the page through the presenter's setResult.
 */
package com.norvarix.plugin.feature.fragment.community.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.model.photo.LargeImageModel;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.custom.CustomViewPager;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.feature.adapter.photo.LargeImageAdapter;
import com.norvarix.plugin.feature.fragment.base.BaseFragmentLayout;
import com.norvarix.plugin.feature.presenter.photo.ViewLargeImagePresenter;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewLargeImageLayout extends BaseFragmentLayout<ViewLargeImagePresenter> implements LargeImageModel, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    /**
     * The adapter holds this same list, so updateData clears and refills it in place rather than
     * assigning a new one.
     */
    private List<PhotoBean> mBeans = new ArrayList<>();
    private LargeImageAdapter mAdapter;
    public ImageView back;
    private ImageView mCheckView;
    private SolidTextView mConfirmTV;

    public ViewLargeImageLayout(Context context) {
        super(context);
        // mContext is inherited from BaseFragmentLayout and is set before any child views are
        // built.
        this.mContext = context;

        this.setBackgroundColor(0xFF1A1A1A);

        this.addViewPagerLayout(context);
        this.addTopLayout(context);
        this.addConfirmLayout(context);
    }

    public void setBundle(Bundle bundle) {
        // The bundle is handed to the presenter before loadData runs, so loading has its input.
        mIPresenterImp.setBundle(bundle);
        this.loadData();
    }

    @Override
    protected ViewLargeImagePresenter buildIPresenter() {
        return new ViewLargeImagePresenter();
    }

    private void addViewPagerLayout(Context context) {
        mViewPager = new CustomViewPager(context);
        addView(mViewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

        // addOnPageChangeListener adds this listener alongside any others rather than replacing
        // them.
        mViewPager.addOnPageChangeListener(this);
        mAdapter = new LargeImageAdapter(context, mBeans);
        mViewPager.setAdapter(mAdapter);
    }

    private void addTopLayout(Context context) {
        back = new ImageView(context);
        back.setMinimumWidth(PaddingUtils.PADDING_55);
        back.setMinimumHeight(PaddingUtils.PADDING_55);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setImageDrawable(BitmapUtils.getIns().getIconBackWhite());
        // Back and confirm both call setResult, so leaving by either route goes through the same
        // presenter call.
        back.setOnClickListener((v) -> mIPresenterImp.setResult());
        this.addView(back, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout topLayout = new CustomLinearLayout(context);
        topLayout.setGravity(Gravity.CENTER);
        // A fixed 48 by 48 box at the top right, with the check icon centered in it.
        addView(topLayout, new FrameLayout.LayoutParams(PaddingUtils.PADDING_48, PaddingUtils.PADDING_48, Gravity.END));

        mCheckView = new ImageView(context);
        mCheckView.setBackgroundDrawable(mCheckView.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect());
        mCheckView.setOnClickListener((v) -> {
            // The icon is flipped locally first, then the presenter is told the current page
            // index; a later onSelectChanged call overwrites this local state.
            v.setSelected(!v.isSelected());
            mCheckView.setBackgroundDrawable(v.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect());
            int position = mViewPager.getCurrentItem();
            mIPresenterImp.onCheck(position);
        });
        topLayout.addView(mCheckView);
    }

    private void addConfirmLayout(Context context) {
        mConfirmTV = new SolidTextView(context);
        mConfirmTV.setGravity(Gravity.CENTER);
        mConfirmTV.setTextSize(14);
        mConfirmTV.setTextColor(Color.WHITE);
        mConfirmTV.setPadding(PaddingUtils.PADDING_13, PaddingUtils.PADDING_4, PaddingUtils.PADDING_13, PaddingUtils.PADDING_4);
        mConfirmTV.setCircle(true);
        // Gives the confirm button a light gray colour in its normal state and red when enabled,
        // matching the colours set in onSelectChanged.
        mConfirmTV.setColorStateList(new ColorStateList(new int[][]{ViewUtils.STATE_NORMAL, ViewUtils.STATE_ENABLED}, new int[]{0xFFF5F5F5, 0xFFDC5342}));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        params.rightMargin = PaddingUtils.PADDING_13;
        params.bottomMargin = PaddingUtils.PADDING_13;
        addView(mConfirmTV, params);
        mConfirmTV.setOnClickListener((v) -> mIPresenterImp.setResult());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selection belongs to the presenter, so on each page change the check state is read back
        // for the new position rather than kept from the previous page.
        this.mCheckView.setSelected(mIPresenterImp.isSelected(position));
        this.mCheckView.setBackgroundDrawable(this.mCheckView.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * With size below 1 the button is disabled, gray and shows the plain label; otherwise it is
     * enabled, red, and mTextSure1 is formatted with the count, for example 3. The selected flag
     * sets the check icon for the current page.
     */
    @Override
    public void onSelectChanged(int size, boolean selected) {
        if (size < 1) {
            mConfirmTV.setEnabled(false);
            mConfirmTV.setColor(0xFFF5F5F5);
            mConfirmTV.setText(StringUtils.getIns().getLanguageBean().mTextSure);
        } else {
            mConfirmTV.setEnabled(true);
            mConfirmTV.setColor(0xFFDC5342);
            String txt = String.format(StringUtils.getIns().getLanguageBean().mTextSure1, size);
            mConfirmTV.setText(txt);
        }
        mCheckView.setSelected(selected);
        mCheckView.setBackgroundDrawable(selected ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect());
    }

    @Override
    public void notifyDataSetChanged() {
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateData(List<PhotoBean> fileList, int size, int curPosition, boolean selected) {
        this.mBeans.clear();
        this.mBeans.addAll(fileList);
        // The adapter is refreshed before setCurrentItem so that the target page already exists in
        // the pager.
        this.mAdapter.notifyDataSetChanged();
        this.mViewPager.setCurrentItem(curPosition);
        this.onSelectChanged(size, selected);
    }

    /**
     * Only constructs the layout; setBundle must still be called to load the photos.
     */
    public static ViewLargeImageLayout newInstance(Context context) {
        return new ViewLargeImageLayout(context);
    }
}
