/*
 * Builds the white panel that holds a tool menu, a 1dp divider and the caller's content views. In
 * landscape the children run horizontally: the menu, then a vertical divider. In portrait they run
 * vertically: a horizontal divider, then the menu. The menu's options are read from ConfigHelper
 * once, at construction. Content views are then inserted at a caller-chosen child index, so the
 * index decides which side of the divider and menu the content lands on.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.feature.floating.listener.OnFwMainToolManuListener;
import com.norvarix.plugin.feature.floating.widget.FwMainToolMainMenu;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.utils.DisplayUtils;

public class BaseDlgLayout extends CustomLinearLayout {
    private final Context mContext;
    /**
     * This stays false when the one-argument constructor is used, so addDlgContentView then takes
     * the portrait branch.
     */
    private boolean isLandscape;
    private String mLocation;

    private FwMainToolMainMenu mainToolMainMenu;

    public BaseDlgLayout(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDlgLayout(Context context,
                         boolean isLandscape,
                         String location,
                         OnFwMainToolManuListener mainToolManuListener) {
        super(context);
        mContext = context;
        this.isLandscape = isLandscape;
        this.mLocation = location;
        setBackground(new BackgroundDrawable(0xFFFFFFFF));
        setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // This order fixes the child positions. Landscape has [menu, divider] and portrait has
        // [divider, menu], and addDlgContentView indexes into these.
        if (isLandscape) {
            addToolMenuLayout(isLandscape, mainToolManuListener);
            addLineView(true);
        } else {
            addLineView(false);
            addToolMenuLayout(isLandscape, mainToolManuListener);
        }
    }

    private void addToolMenuLayout(boolean isLandscape,
                                   OnFwMainToolManuListener mainToolManuListener) {
        // The flags are read once. A later configuration change does not rebuild this menu.
        ConfigBean configBean = ConfigHelper.getIns().getConfigBean();
        boolean showUser = configBean.isUploadOpen();
        boolean isHelperCenterOpen = configBean.isHelperCenterOpen();
        boolean isShowRestart = configBean.isShowRestart();
        mainToolMainMenu = new FwMainToolMainMenu(mContext, isLandscape, showUser, isHelperCenterOpen, isShowRestart, mLocation);
        LayoutParams toolMenuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mainToolMainMenu, toolMenuParams);

        // The listener is attached after the menu has been added, so any callbacks it triggers
        // reach the caller's listener.
        mainToolMainMenu.setOnFwMainToolManuListener(mainToolManuListener);
    }

    /**
     * In landscape the content fills the panel. In portrait a zero height with weight 1 gives it
     * the height left over after the divider and menu. For example, with portrait children
     * [divider, menu], index 0 gives [content, divider, menu]. An index greater than the child
     * count makes addView throw IndexOutOfBoundsException.
     */
    public void addDlgContentView(View contentView,
                                  int width,
                                  int index,
                                  int toolBarSize) {
        LayoutParams params;
        if (isLandscape) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        }
        addView(contentView, index, params);
    }

    private void addLineView(boolean isLandscape) {
        View view = new View(mContext);
        view.setBackgroundColor(0xFFeeeeee);
        int width = DisplayUtils.getIns().dip2px(1);
        // The divider is a 1dp-wide vertical line in landscape and a full-width 1dp-tall line in
        // portrait.
        LayoutParams params = new LayoutParams(isLandscape ? width : LayoutParams.MATCH_PARENT, isLandscape ? LayoutParams.WRAP_CONTENT : width);
        addView(view, params);
    }
}
