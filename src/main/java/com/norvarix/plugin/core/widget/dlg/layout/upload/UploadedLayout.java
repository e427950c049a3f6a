/*
 * Builds a vertical panel with a row of three selectable status tabs over a weighted content area,
 * plus a red badge on the third tab. The constructor registers with UserUnPassArchiveObserver,
 * then init adds the tab row and the content area, in that order, because the content step
 * receives the already-created passing tab. A tab click passes the clicked view and a status key
 * ("draft", "published" or "fail") to showAndSearchNow, which subclasses override to swap content.
 * The observer's cancel callback hides the badge, and onDestroy must be called to unregister.
 */
package com.norvarix.plugin.core.widget.dlg.layout.upload;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.text.RoundTextView;
import com.norvarix.plugin.feature.observer.archive.UserUnPassArchiveObserver;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.interfaces.archive.OnCancelUnPassArchiveListener;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class UploadedLayout extends LinearLayout implements OnCancelUnPassArchiveListener {
    protected TextView upload;

    protected RoundTextView passing;
    protected RoundTextView pass;
    protected RoundTextView unPass;
    /**
     * Small round dot beside the failed tab; it starts visible only when ConfigHelper reports an
     * unpassed archive.
     */
    protected ImageView unPassBadge;


    public UploadedLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(PaddingUtils.PADDING_14,0,PaddingUtils.PADDING_14,0);
        // Registered before init creates the badge, so a callback that arrives early finds
        // unPassBadge null, which cancelUnPassArchive checks for.
        UserUnPassArchiveObserver.getIns().addListener(this);
        init();
    }

    protected void init() {
        setOrientation(VERTICAL);
        //tab
        addTabLayout(getContext(),this);
        // Must follow addTabLayout, because passing is only assigned there and overrides call
        // setSelected on select. The base version does nothing with status or select, so no tab
        // starts selected here.
        addContentLayout(getContext(),this,"draft",passing);
    }

    //TAB布局
    protected void addTabLayout(Context context,ViewGroup root){
        LinearLayout tabLayout=new CustomLinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams tabLayoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tabLayoutParams.topMargin=PaddingUtils.PADDING_12;
        tabLayoutParams.bottomMargin=PaddingUtils.PADDING_10;
        root.addView(tabLayout,tabLayoutParams);

        LinearLayout.LayoutParams itemLP=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        itemLP.rightMargin=PaddingUtils.PADDING_10;
        //待审核
        passing=new RoundTextView(context);
        passing.setBgColorNormal(0xFFF2F2F2);
        passing.setBgColorSelect(0xFFFF4763);
        passing.setTextColor(ColorStateListImpl.TabColorStateList);
        passing.setText("待审核");
        passing.setTextSize(13);
        passing.setGravity(Gravity.CENTER);
        passing.setPadding(PaddingUtils.PADDING_12,PaddingUtils.PADDING_4,PaddingUtils.PADDING_12,PaddingUtils.PADDING_4);
        // Each tab passes itself as v, so showAndSearchNow can pick the selected tab by identity.
        passing.setOnClickListener(v -> showAndSearchNow(v,"draft"));
        tabLayout.addView(passing,itemLP);
        //通过
        pass=new RoundTextView(context);
        pass.setBgColorNormal(0xFFF2F2F2);
        pass.setBgColorSelect(0xFFFF4763);
        pass.setTextColor(ColorStateListImpl.TabColorStateList);
        pass.setText("通过");
        pass.setTextSize(13);
        pass.setGravity(Gravity.CENTER);
        pass.setPadding(PaddingUtils.PADDING_12,PaddingUtils.PADDING_4,PaddingUtils.PADDING_12,PaddingUtils.PADDING_4);
        pass.setOnClickListener(v -> showAndSearchNow(v,"published"));
        tabLayout.addView(pass,itemLP);

        // Zero width with weight 1 makes this frame take whatever width the row has left after the
        // first two tabs; it holds the failed tab and overlays the badge.
        FrameLayout frameLayout=new CustomFrameLayout(context);
        tabLayout.addView(frameLayout,new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        ));
        //未通过
        unPass=new RoundTextView(context);
        unPass.setBgColorNormal(0xFFF2F2F2);
        unPass.setBgColorSelect(0xFFFF4763);
        unPass.setTextColor(ColorStateListImpl.TabColorStateList);
        unPass.setText("不通过/下架");
        unPass.setTextSize(13);
        unPass.setGravity(Gravity.CENTER);
        unPass.setPadding(PaddingUtils.PADDING_12,PaddingUtils.PADDING_4,PaddingUtils.PADDING_12,PaddingUtils.PADDING_4);
        unPass.setOnClickListener(v -> showAndSearchNow(v,"fail"));
        frameLayout.addView(unPass,itemLP);
        //小红点
        unPassBadge=new ImageView(context);
        unPassBadge.setVisibility(ConfigHelper.getIns().hasUnPassArchive()? View.VISIBLE:View.GONE);
        GradientDrawable gd=new GradientDrawable();
        gd.setColor(0xFFDC5342);
        gd.setCornerRadius(100);
        gd.setStroke(3,0xffffffff);
        unPassBadge.setBackground(gd);
        // The badge is width by width pixels, and the same value is its top margin, so it sits one
        // badge height below the frame's top.
        int width=DisplayUtils.getIns().dip2px(5);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(width,width, Gravity.RIGHT|Gravity.END);
        layoutParams.topMargin=width;
        frameLayout.addView(unPassBadge,layoutParams);
        // Posted so it runs after layout, when unPass has a measured width; before that getWidth
        // returns 0. Example: a 150px-wide tab gives a 30px right margin, moving the badge that
        // far in from the frame's right edge.
        post(
            ()->{
                layoutParams.rightMargin=unPass.getWidth()/5;
                unPassBadge.setLayoutParams(layoutParams);
            }
        );
    }

    /**
     * Base content area: an empty frame with zero height and weight 1, so it fills the height left
     * below the tabs. Subclasses override this to fill the frame and select the given tab.
     */
    protected void addContentLayout(Context context,ViewGroup viewGroup,String status,View select) {
        FrameLayout frameLayout=new CustomFrameLayout(context);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1
        );
        viewGroup.addView(frameLayout,layoutParams);
    }

    //切换选中的标签
    protected void showAndSearchNow(View v, String status) {
        // Only the tab equal to v ends up selected, and clicking the current tab keeps it
        // selected; subclasses act on status.
        passing.setSelected(passing.equals(v));
        pass.setSelected(pass.equals(v));
        unPass.setSelected(unPass.equals(v));
    }



    @Override
    public void cancelUnPassArchive() {
        // Covers a callback that arrives before addTabLayout has created the badge.
        if(unPassBadge!=null){
            unPassBadge.setVisibility(GONE);
        }
    }

    public void onDestroy() {
        // Pairs with addListener in the constructor; skipping it leaves this layout registered for
        // badge callbacks after it is gone.
        UserUnPassArchiveObserver.getIns().removeListener(this);
    }

}
