/*
 * Builds a single-row list entry on a rounded grey background: a one-line title, the entry's
 * update time formatted by TimeHelper, and an optional copy button. The constructor creates the
 * views once. setContentItemBean then binds an entry: tapping the row opens the detail dialog, and
 * the copy button passes the entry's id and code to ConfigHelper.
 */
package com.norvarix.plugin.core.widget.dlg.layout.content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.feature.dlg.content.DlgContentDetail;
import com.norvarix.plugin.helper.TimeHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class DlgContentSingleItemLayout extends CustomLinearLayout {


    private ContentConfigBean contentConfigBean;
    public SolidTextView mCopyTV;
    private TextView mDateTV;
    private TextView mTitleTV;

    /**
     * Creates no child views, so setContentItemBean on such an instance fails on the null title
     * field.
     */
    public DlgContentSingleItemLayout(Context context) {
        super(context);
    }

    /**
     * Children go left to right as title, date, copy. The copy button exists only if
     * contentHasCopyBtn is true here.
     */
    public DlgContentSingleItemLayout(Context context, ContentConfigBean contentConfigBean) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(PaddingUtils.PADDING_10,PaddingUtils.PADDING_13,PaddingUtils.PADDING_10,PaddingUtils.PADDING_13);
        this.contentConfigBean = contentConfigBean;
        addTitleLayout(context);
        addDateLayout(context);
        if (contentConfigBean.contentHasCopyBtn()) {
            addCopyLayout(context);
        }

        setBackground(new BackgroundDrawable(0xFFF6F6F6).setRadius(DisplayUtils.getIns().dip2px(8)));
    }

    private void addTitleLayout(Context context) {
        mTitleTV = new RLTTextView(context);
        mTitleTV.setTextColor(0xFF333333);
        mTitleTV.setTextSize(13);
        mTitleTV.setMaxLines(1);
        mTitleTV.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTV.setGravity(Gravity.START);
        mTitleTV.setMaxWidth(DisplayUtils.getIns().dip2px(250));
        // Weights 1, 0.1 and 0.2 split the leftover row width. With the copy button the total is
        // 1.3, so the title gets about 77% of the spare space, the date about 8% and the button
        // about 15%. The title is still capped at 250dp and cut with an ellipsis after one line.
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        addView(mTitleTV, titleLP);
    }

    private void addDateLayout(Context context) {
        mDateTV = new RLTTextView(context);
        mDateTV.setTextColor(0xff999999);
        mDateTV.setTextSize(10);
        mDateTV.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams dateLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1F);
        dateLP.leftMargin = dateLP.rightMargin = PaddingUtils.PADDING_5;
        addView(mDateTV, dateLP);
    }

    private void addCopyLayout(Context context) {
        mCopyTV = new SolidTextView(context);
        // Text colours follow the selection states in STATES_SELECT, while the fill uses the
        // common colour list.
        mCopyTV.setTextColor(new ColorStateList(ColorStateListImpl.STATES_SELECT, new int[]{0xfff57e50, 0xffffffff}));
        mCopyTV.setTextSize(12);
        mCopyTV.setGravity(Gravity.CENTER);
        mCopyTV.setColorStateList(ColorStateListImpl.commonColorStateList);
        mCopyTV.setRadius(DisplayUtils.getIns().dip2px(100));
        mCopyTV.setPadding(PaddingUtils.PADDING_12,PaddingUtils.PADDING_6,PaddingUtils.PADDING_12,PaddingUtils.PADDING_6);
        mCopyTV.setText(StringUtils.getIns().getLanguageBean().mTextCopy);
        // The background is built from the unselected state a new view starts with.
        mCopyTV.setBackground(BackgroundGradientDrawable.buildCommonButtonBackground(mCopyTV.isSelected()));
        LinearLayout.LayoutParams copyLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F);
        copyLP.leftMargin = PaddingUtils.PADDING_5;
        addView(mCopyTV, copyLP);
    }


    /**
     * Rebinds the row. The update time goes through Long.valueOf before formatting. Unlike the
     * card layout there is no try/catch here, so an exception while reading or converting the
     * entry reaches the caller.
     */
    public void setContentItemBean(EntityArchiveBean contentItemBean, ContentConfigBean contentConfigBean) {
        mTitleTV.setText(contentItemBean.title);
        mDateTV.setText(TimeHelper.formatNormalArchiveTimeMMDD(Long.valueOf(contentItemBean.getUpdateDateTime())));
        setOnClickListener(v -> DlgContentDetail.checkAndShow(getContext(), contentItemBean.id, contentConfigBean));
        // Null when the row was built without the copy button. The listener captures the config
        // passed to this method, not the one stored at construction.
        if (mCopyTV != null) {
            mCopyTV.setOnClickListener(v -> ConfigHelper.getIns().copy(getContext(), contentItemBean.id, contentItemBean.code, contentConfigBean.toolId));
        }

    }

}
