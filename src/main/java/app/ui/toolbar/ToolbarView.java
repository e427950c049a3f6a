/*
 * Builds a horizontal toolbar and adds it to a parent: an optional leading icon button, a title
 * that takes the spare width, one icon or text button per menu item, and a small trailing gap. The
 * constructor pads the top by the status bar height and sets the minimum height to the content
 * height plus that inset. The add methods subtract the inset again, so each button is as tall as
 * the content area. The leading icon reports a dismiss and menu items report their item, both to
 * the same listener. Selection is pushed down to every child so the title colours can follow it.
 */
package app.ui.toolbar;

import app.model.icon.IconNameModel;
import app.ui.listener.MenuActionListener;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.widget.RippleImageView;
import app.ui.widget2.DirectionTextView;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ToolbarView extends LinearLayout {

	public boolean isDialog;

	public ImageView iconView;

	/**
	 * The context must be an Activity, since the visible display frame is read from its window.
	 * rect.top is used as the status bar inset, and the content height is Dimens.DP_38 for dialogs
	 * and Dimens.DP_55 otherwise.
	 */
	private ToolbarView(Context context, boolean isDialog, boolean fullScreen) {
		super(context);
		this.isDialog = isDialog;
		setGravity(Gravity.CENTER);
		final int contentHeight = isDialog ? Dimens.DP_38 : Dimens.DP_55;
		Rect rect = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		setPadding(0, statusBarHeight, 0, 0);
		setMinimumHeight(contentHeight + statusBarHeight);
		setBackgroundColor(-47261);
	}

	private void addIconButton(Context context, Drawable drawable, final MenuActionListener listener) {
		ImageView imageView = new RippleImageView(context);
		// getMinimumHeight includes the top inset set in the constructor, so the top padding is
		// taken off and this button is as wide as the content area is tall.
		imageView.setMinimumWidth(getMinimumHeight() - getPaddingTop());
		imageView.setMinimumHeight(getMinimumHeight() - getPaddingTop());
		imageView.setScaleType(ScaleType.CENTER);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The leading icon reports no item; it asks the listener to dismiss.
				listener.onMenuDismiss();
			}
		});
		imageView.setImageDrawable(drawable);
		addView(imageView);
		iconView = imageView;
	}

	/**
	 * Items with an icon get an image button whose drawable comes from IconCache, and the rest get
	 * a text button showing the name. Both get Dimens.DP_6_5 horizontal padding and wrap their
	 * content.
	 */
	private void addMenuItem(Context context, final IconNameModel menuItem, final MenuActionListener listener) {
		final int itemPadding = Dimens.DP_6_5;
		if (menuItem.icon != null) {
			ImageView imageView = new RippleImageView(context);
			imageView.setPadding(itemPadding, 0, itemPadding, 0);
			imageView.setScaleType(ScaleType.CENTER);
			imageView.setMinimumHeight(getMinimumHeight() - getPaddingTop());
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMenuItemSelected(menuItem);
				}
			});
			imageView.setImageDrawable(IconCache.getInstance().getDrawable(menuItem.icon));
			addView(imageView, new LinearLayout.LayoutParams(-2, -2));
		} else {
			TextView textView = new DirectionTextView(context);
			textView.setPadding(itemPadding, 0, itemPadding, 0);
			textView.setMinimumHeight(getMinimumHeight() - getPaddingTop());
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMenuItemSelected(menuItem);
				}
			});
			textView.setText(menuItem.name);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			addView(textView, new LinearLayout.LayoutParams(-2, -2));
		}
	}

	/**
	 * Zero width with weight 1 makes the title take all the width the other children leave, which
	 * pushes menu items added later to the end. Its start padding is dropped when a child, the
	 * icon button, already precedes it, so create must add the icon before the title. With no
	 * textColor, the title uses a list keyed on ColorStateLists.SELECTED_STATES over white and
	 * black.
	 */
	private void addTitle(Context context, String title, ColorStateList textColor) {
		final int PADDING = Dimens.DP_13;
		TextView titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setTextSize(isDialog ? 15.0f : 18.0f);
		titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		if (textColor != null) {
			titleView.setTextColor(textColor);
		} else {
			titleView.setTextColor(new ColorStateList(ColorStateLists.SELECTED_STATES, new int[]{Color.WHITE, Color.BLACK}));
		}
		titleView.setPadding((getChildCount() > 0) ? 0 : PADDING, 0, PADDING, 0);
		titleView.setText(title);
		titleView.getPaint().setFakeBoldText(true);
		addView(titleView, new LinearLayout.LayoutParams(0, -1, 1.0f));
	}

	/**
	 * Passes the selected state to every child, so children whose colours depend on it, such as
	 * the default title colours, switch along with the bar.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
			View child = getChildAt(i);
			child.setSelected(selected);
		}
	}

	/**
	 * The parent's context must be an Activity, as both the fullscreen flag check and the
	 * constructor cast it. Children go in a fixed order: icon, title, menu items, then a spacer
	 * Dimens.DP_6_5 wide that is added only when the list is non-empty. A null list adds no items
	 * and no spacer. The toolbar is attached to parent before it is returned.
	 */
	public static ToolbarView create(ViewGroup parent, Drawable drawable, String title, ColorStateList textColor, List<IconNameModel> menuItems, boolean isDialog, final MenuActionListener listener) {
		Context context = parent.getContext();
		boolean fullScreen = (((Activity)context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
		ToolbarView toolbar = new ToolbarView(context, isDialog, fullScreen);
		if (drawable != null) {
			toolbar.addIconButton(context, drawable, listener);
		}
		toolbar.addTitle(context, title, textColor);
		if (menuItems != null) {
			for (final IconNameModel menuItem : menuItems) {
				toolbar.addMenuItem(context, menuItem, listener);
			}
			if (!menuItems.isEmpty()) {
				toolbar.addView(new View(context), new LinearLayout.LayoutParams(Dimens.DP_6_5, 0));
			}
		}
		parent.addView(toolbar);
		return toolbar;
	}

	/**
	 * Passes a null text colour, so the title uses the default selection-based colours.
	 */
	public static ToolbarView createDefault(ViewGroup parent, Drawable drawable, String title, List<IconNameModel> menuItems, boolean isDialog, MenuActionListener listener) {
		return create(parent, drawable, title, null, menuItems, isDialog, listener);
	}

}
