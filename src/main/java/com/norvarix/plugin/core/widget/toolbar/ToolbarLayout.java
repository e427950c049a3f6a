/*
 * Builds a colored toolbar row and attaches it to a given parent view. The static
 * attachToolbarLayout methods read the Activity window and create the layout. They then add
 * children in a fixed order: an optional back icon, a title that takes the leftover width, one
 * view per menu item, and a small trailing spacer when the menu list is not empty. Child sizes
 * come from the layout's minimum height minus its top padding, so the constructor must set both
 * before any child is added. Clicks go to the shared OnToolbarListener, and selection state is
 * pushed down to every child.
 */
package com.norvarix.plugin.core.widget.toolbar;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.menu.MenuItemBean;
import com.norvarix.plugin.core.listener.OnToolbarListener;
import com.norvarix.plugin.core.widget.custom.CustomImageView;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.PaddingUtils;

import java.util.List;

public class ToolbarLayout extends LinearLayout {

    /**
     * Holds the back icon view once addLeftIcon has run; it stays null when the toolbar was built
     * without an icon.
     */
    protected ImageView mBackIconView;

    /**
     * Selects the smaller dialog sizes for the base height and the title text.
     */
    protected boolean isDialog;

    /**
     * The context is cast to Activity, so any other context type throws ClassCastException here.
     */
    private ToolbarLayout(Context context, boolean isDialog, boolean isFullScreen) {
        super(context);
        this.isDialog = isDialog;
        setGravity(Gravity.CENTER);
        int minis = isDialog ? PaddingUtils.PADDING_38:PaddingUtils.PADDING_55;
        Rect frame = new Rect();
        // 获取状态栏高度
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int  statusBarHeight= frame.top;

        setPadding(0,statusBarHeight,0,0);
        // The top padding reserves the status bar area, and the minimum height adds that inset on
        // top of the base height. For example, a frame top of 63 gives padding 63 and minimum
        // height PADDING_55 + 63, which children turn back into PADDING_55 by subtracting the
        // padding.
        setMinimumHeight(minis+statusBarHeight);
        setBackgroundColor(0xFFFF4763);
    }

    private void addLeftIcon(Context context, Drawable drawable, final OnToolbarListener listener) {
        ImageView mBackIconView = new CustomImageView(context);
        // Square touch target sized from the minimum height less the status bar inset in the top
        // padding.
        mBackIconView.setMinimumWidth(getMinimumHeight() - getPaddingTop());
        mBackIconView.setMinimumHeight(getMinimumHeight() - getPaddingTop());
        mBackIconView.setScaleType(ImageView.ScaleType.CENTER);
        mBackIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
        mBackIconView.setImageDrawable(drawable);
        addView(mBackIconView);
        // The local variable shadows the field, so the field is set only here, after the view has
        // been added.
        this.mBackIconView = mBackIconView;
    }

    private void addTitleView(Context context, String title, ColorStateList colorStateList) {
        int smallpadding = PaddingUtils.PADDING_13;
        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextSize(isDialog?15:18);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        } else {
            // Without a caller-supplied list, uses a two-color list over
            // ColorStateListImpl.STATES_SELECT so the title color follows setSelected.
            textView.setTextColor(new ColorStateList(ColorStateListImpl.STATES_SELECT, new int[]{Color.WHITE, Color.BLACK}));
        }
        // A child already present can only be the back icon, so the start padding is dropped next
        // to it and kept when the title comes first.
        textView.setPadding(getChildCount() > 0 ? 0 : smallpadding, 0, smallpadding, 0);
        textView.setText(title);
        textView.getPaint().setFakeBoldText(true);
        // Zero width with weight 1 makes the title take all the width left after the icon and the
        // menu items.
        addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void addMenuItem(Context context, MenuItemBean menuItemBean, final OnToolbarListener onToolbarListener) {
        int padding = PaddingUtils.PADDING_6f5;
        // An item with an icon becomes an image view whose drawable comes from BitmapUtils;
        // otherwise its name is shown as white text. Both report the same bean on click.
        if (menuItemBean.icon != null) {
            ImageView view = new CustomImageView(context);
            view.setPadding(padding, 0, padding, 0);
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setMinimumHeight(getMinimumHeight() - getPaddingTop());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarListener.onMenuItemClick(menuItemBean);
                }
            });
            view.setImageDrawable(BitmapUtils.getIns().getDrawable(menuItemBean.icon));
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else {
            TextView view = new RLTTextView(context);
            view.setPadding(padding, 0, padding, 0);
            view.setMinimumHeight(getMinimumHeight() - getPaddingTop());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarListener.onMenuItemClick(menuItemBean);
                }
            });
            view.setText(menuItemBean.name);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER_VERTICAL);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Propagates selection to each direct child, so the title's ColorStateList and the item
        // views switch state together with the toolbar.
        super.setSelected(selected);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setSelected(selected);
        }
    }

    public static ToolbarLayout attachToolbarLayout(ViewGroup viewGroup,
                                                    Drawable icon,
                                                    String title,
                                                    List<MenuItemBean> listMenu,
                                                    boolean isDialog,
                                                    final OnToolbarListener onToolbarListener) {
        // Passes a null color list, which makes the title fall back to its default colors.
        return attachToolbarLayout(viewGroup,icon,title,null,listMenu,isDialog,onToolbarListener);
    }

    public static ToolbarLayout attachToolbarLayout(ViewGroup viewGroup,
                                                    Drawable icon,
                                                    String title,
                                                    ColorStateList colorStateList,
                                                    List<MenuItemBean> listMenu,
                                                    boolean isDialog,
                                                    final OnToolbarListener onToolbarListener) {
        Context context = viewGroup.getContext();
        // Masks the window flags to test only the FLAG_FULLSCREEN bit.
        boolean isFullScreen = (((Activity) context).getWindow().getAttributes().flags&WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ToolbarLayout toolbarLayout = new ToolbarLayout(context,isDialog,isFullScreen);
        if (icon != null) {
            toolbarLayout.addLeftIcon(context, icon, onToolbarListener);
        }
        toolbarLayout.addTitleView(context, title, colorStateList);
        if (listMenu != null) {
            for (final MenuItemBean menuItemBean : listMenu) {
                toolbarLayout.addMenuItem(context, menuItemBean, onToolbarListener);
            }
            // The spacer is added only when at least one item exists, giving end padding after the
            // last item; an empty or null list adds nothing.
            if (!listMenu.isEmpty()) {
                View divateView = new View(context);
                toolbarLayout.addView(divateView, new LayoutParams(PaddingUtils.PADDING_6f5, 0));
            }
        }
        viewGroup.addView(toolbarLayout);
        return toolbarLayout;
    }
}
