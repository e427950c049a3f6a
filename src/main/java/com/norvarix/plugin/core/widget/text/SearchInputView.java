/*
 * A single-line search field that shows a leading search icon and swaps to a trailing clear icon
 * once text is entered. onLayout computes the clear icon's tap area from the view size and layout
 * direction. onTouchEvent uses that area across a DOWN and UP pair to empty the text and notify
 * the registered clear listener. The field requests focus as soon as it is built.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.core.listener.SimpleTextWatcher;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

/**
 * 搜索输入框
 */
public class SearchInputView extends EditText
{
	private boolean mPressedClose;
	private final RectF mRectF = new RectF();
	private OnSearchClearAction mOnSearchClearAction;

	public SearchInputView(Context context)
	{
		super(context);
		requestFocus();
		setSingleLine();
		setTextSize(12);
		setTextColor(0xff333333);
		setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
		setPadding(PaddingUtils.PADDING_10, 0, PaddingUtils.PADDING_10, 0);
		setCompoundDrawablesRelativeWithIntrinsicBounds(
			BitmapUtils.getIns().getSearchIcon(),
			null,
			null,
			null);
		setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(6));
		setHintTextColor(0xffc6c6c6);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setInputType(InputType.TYPE_CLASS_TEXT);
		// After the first edit the search icon is gone for good: empty text shows no icon, and
		// non-empty text shows only the trailing clear icon.
		addTextChangedListener(new SimpleTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				if (TextUtils.isEmpty(s)) {
					setCompoundDrawablesRelativeWithIntrinsicBounds(null,
						null,
						null,
						null);
				} else {
					setCompoundDrawablesRelativeWithIntrinsicBounds(null,
						null,
						BitmapUtils.getIns().getClearIcon(),
						null);
				}
			}
		});
		setBackground(BackgroundGradientDrawable.buildCommonBackground());
	}

	public void setOnSearchClearAction(OnSearchClearAction onSearchClearAction)
	{
		mOnSearchClearAction = onSearchClearAction;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		Drawable[] drawables = getCompoundDrawablesRelative();
		// Index 2 is the end drawable, so the area is recomputed only while the clear icon is
		// showing; otherwise the previous rectangle is kept.
		if (drawables != null && drawables.length > 2) {
			Drawable drawable = drawables[2];
			if (drawable != null) {
				int width = getWidth();
				int height = getHeight();
				int drawableWidth = drawable.getIntrinsicWidth();
				// The area spans the icon width plus the view height, which makes the target wider
				// than the icon. With width 300, height 40 and a 24px icon, left-to-right gives
				// 236 to 300, and right-to-left gives 0 to 64.
				if (PluginApplication.mApplication.isRlt()) {
					mRectF.left = 0;
					mRectF.top = 0;
					mRectF.right = height + drawableWidth;
					mRectF.bottom = height;
				} else {
					mRectF.left = width - height - drawableWidth;
					mRectF.top = 0;
					mRectF.right = width;
					mRectF.bottom = height;
				}
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		// These are the current event's coordinates, so the UP check below tests where the finger
		// lifted, not where it went down.
		final int downX = (int) event.getX();
		final int downY = (int) event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			// A DOWN inside the area is consumed while text exists, so the editor does not move the
			// cursor for it.
			mPressedClose = !TextUtils.isEmpty(getText()) && mRectF.contains(downX, downY);
			if (mPressedClose) {
				return true;
			}
		}
		// Clearing happens on an UP inside the area, only while text exists and only when the press
		// began in the area. Returning true keeps the editor from handling that UP.
		if (!TextUtils.isEmpty(getText())) {
			if (MotionEvent.ACTION_UP == action && mPressedClose && mRectF.contains(downX, downY)) {
				mPressedClose = false;
				// Clearing fires the text watcher, which removes the clear icon; the rectangle
				// keeps its bounds, but the empty-text checks disable it.
				getText().clear();
				if (mOnSearchClearAction != null) {
					mOnSearchClearAction.onClearAction();
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Callback run after a tap on the clear icon has emptied the text.
	 */
	public interface OnSearchClearAction
	{
		void onClearAction();
	}
}
