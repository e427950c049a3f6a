/*
 * A TextView whose text direction follows the current locale rather than its characters.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.widget.TextView;

public class RLTTextView extends TextView
{
	public RLTTextView(Context context)
	{
		super(context);
		setTextDirection(TEXT_DIRECTION_LOCALE);
	}
}
