/*
 * Marquee text view preset for titles: dark grey 16sp text with an 11dp start padding only.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;

import com.norvarix.plugin.utils.DisplayUtils;

public class TitleView extends MarqueeTextView
{
	public TitleView(Context context)
	{
		super(context);
		setTextColor(0xff333333);
		int padding = DisplayUtils.getIns().dip2px(11);
		setPaddingRelative(padding, 0, 0, 0);
		setTextSize(16);
	}

}
