/*
 * Builds a confirmation card: a bold centred title, an optional content text that starts hidden,
 * and a row holding a cancel button and a wider confirm button. The constructor is private, so
 * instances come only from newInstance. All four child views are public fields, so callers fill in
 * the text, show the content view when needed and attach click handlers.
 */
package com.norvarix.plugin.core.widget.dlg;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.Colors;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class DlgNoticeLayout extends CustomLinearLayout {
    public TextView mTitleView;
    /**
     * Starts GONE. Callers must set it VISIBLE to show a message, otherwise only the title and
     * buttons appear.
     */
    public TextView mContentView;
    public SolidTextView mCancelView;
    public SolidTextView mSureView;

    /**
     * Private, so only newInstance can build the card. The children are added in title, content,
     * buttons order, which is also their top-to-bottom order.
     */
    private DlgNoticeLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The 12dp corner radius is converted to pixels here before it is passed to setRadius.
        setBackground(new BackgroundDrawable(0xFFFFFFFF).setRadius(DisplayUtils.getIns().dip2px(12)));
        // Only top padding is set. Spacing at the bottom and sides of the button row comes from
        // that row's own margins.
        setPaddingRelative(0, PaddingUtils.PADDING_15, 0, 0);

        addTitleView(context);
        addContentView(context);
        addBtnLayout(context);
    }

    private void addTitleView(Context context) {
        mTitleView = new RLTTextView(context);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setTextSize(16);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTypeface(null, Typeface.BOLD);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mTitleView, layoutParams);
    }

    private void addContentView(Context context) {
        mContentView = new RLTTextView(context);
        mContentView.setTextColor(0xFF525252);
        mContentView.setTextSize(15);
        // While GONE, the view takes no space, and its 15dp top margin is dropped as well, so a
        // title-only card has no empty gap.
        mContentView.setVisibility(GONE);
        mContentView.setGravity(Gravity.CENTER);
        // A weight of 1 lets the content take any spare vertical space when the card's height is
        // bounded by its parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        layoutParams.topMargin = DisplayUtils.getIns().dip2px(15);
        mContentView.setPadding(PaddingUtils.PADDING_20, 0, PaddingUtils.PADDING_20, 0);
        addView(mContentView, layoutParams);
    }

    private void addBtnLayout(Context context) {
        LinearLayout linearLayout = new CustomLinearLayout(context);

        linearLayout.setGravity(Gravity.CENTER);
        int btnHeight = DisplayUtils.getIns().dip2px(36);
        mCancelView = new SolidTextView(context);
        mCancelView.setTextSize(13);
        mCancelView.setTextColor(0xFF666666);
        mCancelView.setCircle(true);
        mCancelView.setGravity(Gravity.CENTER);
        mCancelView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        mCancelView.setColorStateList(Colors.COMMON_BUTTON);
        mCancelView.setTypeface(null, Typeface.BOLD);
        // A zero width with weight 1 here, against weight 2 for the confirm button, splits the row
        // 1:2. For example, 300px left after the 10dp margin gives 100px to cancel and 200px to
        // confirm.
        linearLayout.addView(mCancelView, new LinearLayout.LayoutParams(0, btnHeight, 1));

        mSureView = new SolidTextView(context);
        mSureView.setTextSize(13);
        mSureView.setCircle(true);
        mSureView.setTextColor(0xFFFFFFFF);
        mSureView.setGravity(Gravity.CENTER);
        mSureView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        mSureView.setColorStateList(Colors.NORMAL_BG);
        mSureView.setTypeface(null, Typeface.BOLD);
        mSureView.setColorStateList(Colors.COMMON_RED_BUTTON);

        LayoutParams sureParams = new LayoutParams(0, btnHeight, 2);
        sureParams.gravity = Gravity.CENTER;
        // The left margin spaces the confirm button apart from the cancel button and is subtracted
        // before the weights divide the row.
        sureParams.leftMargin = PaddingUtils.PADDING_10;
        linearLayout.addView(mSureView, sureParams);

        // The button row gets 20-unit margins on all four sides, and these supply the card's
        // bottom and side spacing.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = PaddingUtils.PADDING_20;
        layoutParams.topMargin = PaddingUtils.PADDING_20;
        layoutParams.rightMargin = PaddingUtils.PADDING_20;
        layoutParams.leftMargin = PaddingUtils.PADDING_20;
        addView(linearLayout, layoutParams);
    }

    /**
     * The only way to create the card, because the constructor is private.
     */
    public static DlgNoticeLayout newInstance(Context context) {
        return new DlgNoticeLayout(context);
    }
}
