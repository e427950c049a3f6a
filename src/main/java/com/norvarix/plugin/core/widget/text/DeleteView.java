/*
 * Builds a small circular blue label with white centered text and adds it to a given LinearLayout.
 * The constructor is private, so the static helper is the only way to get one, and it always
 * attaches the view before returning it.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.norvarix.plugin.resource.Colors;
import com.norvarix.plugin.utils.DisplayUtils;

public class DeleteView extends SolidTextView
{
	private DeleteView(Context context)
	{
		super(context);
		setTextSize(10);
		setCircle(true);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setColorStateList(Colors.BLUE_BG);
		// The 11dp horizontal padding widens the circle around short labels; vertical padding is
		// zero because the height comes from the parent row.
		int padding = DisplayUtils.getIns().dip2px(11);
		setPaddingRelative(padding, 0, padding, 0);
	}

	public static DeleteView addDeleteView(Context context, LinearLayout linearLayout)
	{
		DeleteView deleteView = new DeleteView(context);
		linearLayout.addView(deleteView,
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return deleteView;
	}
}
