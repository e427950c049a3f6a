/*
 * Shows a dialog page listing the user's own uploaded archives, built on DlgBaseLayout with an
 * UploadedPresenter. The title bar gains an upload button, and the content area holds a status tab
 * row over a frame in which a main archive list and a separate failed-archive list are stacked. A
 * tab click selects that tab and swaps or re-filters the lists, and choosing the failed tab also
 * calls ConfigHelper to cancel the unpassed-archive state. A red badge on the failed tab is shown
 * by showUnPassBadge and hidden by the observer's cancel callback, and onDestroy unregisters from
 * the observer and destroys both lists.
 */
package com.norvarix.plugin.core.widget.dlg.layout.upload.archive;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.up.UploadedModel;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgArchiveListLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgUnPassArchiveListLayout;
import com.norvarix.plugin.core.widget.text.RoundTextView;
import com.norvarix.plugin.core.widget.text.TitleView;
import com.norvarix.plugin.feature.dlg.archive.DlgUpload;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.observer.archive.UserUnPassArchiveObserver;
import com.norvarix.plugin.feature.presenter.up.UploadedPresenter;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.interfaces.archive.OnCancelUnPassArchiveListener;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;

import java.util.Objects;

public class DlgUploadedLayout extends DlgBaseLayout<UploadedPresenter>
    implements UploadedModel, OnCancelUnPassArchiveListener {
    /**
     * Upload button in the title bar; shown only when the config has upload open.
     */
    protected TextView upload;

    protected RoundTextView passing;
    protected RoundTextView pass;
    protected RoundTextView unPass;
    /**
     * Red dot on the failed tab; null until addTabLayout runs, which both badge callbacks check
     * for.
     */
    protected ImageView unPassBadge;

    /**
     * Two lists share one frame: this one serves the "draft" and "published" tabs by changing its
     * status, and the other serves "fail".
     */
    private DlgArchiveListLayout mArchiveListLayout;
    protected DlgUnPassArchiveListLayout mUnPassArchiveListLayout;

    public DlgUploadedLayout(Context context) {
        super(context);
        // Paired with removeListener in onDestroy, so the observer can reach cancelUnPassArchive
        // while this dialog lives.
        UserUnPassArchiveObserver.getIns().addListener(this);
    }

    /**
     * Supplies the presenter that the base layout works with, one per dialog.
     */
    @Override
    protected UploadedPresenter buildIPresenter() {
        return new UploadedPresenter();
    }

    /**
     * Keeps the base title, then adds the upload button at the top-end corner of mTitleLayout; a
     * click hands off to DlgUpload.checkAndShow with LOCATION_MY.
     */
    @Override
    protected void addTitleLayout(Context context) {
        super.addTitleLayout(context);
        //上传
        upload=new TitleView(context);
        upload.setText("上传");
        upload.setTextSize(12);
        upload.setGravity(Gravity.CENTER);
        upload.setTextColor(0xFFFFFFFF);
        mTitleLayout.addView(upload,new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP|Gravity.END
        ));
        upload.setOnClickListener(v -> DlgUpload.checkAndShow(mContext, DlgLocation.LOCATION_MY));
        // Visibility is read once here, so a later change to isUploadOpen does not show or hide
        // the button until the layout is built again.
        upload.setVisibility(ConfigHelper.getIns().getConfigBean().isUploadOpen()? VISIBLE:GONE);
    }

    /**
     * Runs the base content step first, then appends the tab panel into mDlgMaxContentLayout.
     */
    @Override
    protected void addContentItem(Context context, LinearLayout contentLayout) {
        super.addContentItem(context, contentLayout);
        addContentLayout(context);
    }

    @Override
    protected String getTitle() {
        // Title text comes from the current language bean in StringUtils.
        return StringUtils.getIns().getLanguageBean().mTextUploaded;
    }

    private void addContentLayout(Context context) {
        LinearLayout content = new CustomLinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mDlgMaxContentLayout.addView(content,new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ));

        // Order matters: addContentLayout calls setSelected on passing, so addTabLayout must have
        // created it first, or the call would throw on null.
        addTabLayout(context, content);
        addContentLayout(context,content,"draft",passing);
    }

    //TAB布局
    private void addTabLayout(Context context,ViewGroup root){
        LinearLayout tabLayout=new CustomLinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Full-width row, so the weighted frame below stretches to the row's right end and carries
        // the badge with it.
        LinearLayout.LayoutParams tabLayoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tabLayoutParams.topMargin=PaddingUtils.PADDING_12;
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
        // Each tab sends itself and its status key; selection compares views, so the key only
        // decides which list shows.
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

        // Zero width with weight 1 takes the row's remaining width after the first two tabs; the
        // failed tab sits at its start and the badge is pinned to its right edge.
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
        // dip2px(5) gives the badge's side length in pixels, which is reused as its top margin.
        int width=DisplayUtils.getIns().dip2px(5);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(width,width, Gravity.RIGHT|Gravity.END);
        layoutParams.topMargin=width;
        frameLayout.addView(unPassBadge,layoutParams);
        // Deferred until after layout, when unPass has a measured width; earlier, getWidth would
        // return 0. A tab 150px wide gives a 30px right margin, moving the badge that far in from
        // the frame's right edge.
        post(
            ()->{
                layoutParams.rightMargin=unPass.getWidth()/5;
                unPassBadge.setLayoutParams(layoutParams);
            }
        );
    }

    /**
     * Adds a frame that takes the remaining height (zero height, weight 1) and stacks both lists
     * in it. The main list gets the starting status and lazyLoad, and select is marked as the
     * active tab; the failed list gets the same status but stays GONE until its tab is clicked.
     */
    protected void addContentLayout(Context context,ViewGroup viewGroup,String status,View select) {
        FrameLayout frameLayout=new CustomFrameLayout(context);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1
        );
        viewGroup.addView(frameLayout,layoutParams);
        //普通档案
        mArchiveListLayout=new DlgArchiveListLayout(context);
        mArchiveListLayout.setSearch(false);
        mArchiveListLayout.setIsMine(true);
        mArchiveListLayout.setStatus(status);
        select.setSelected(true);
        mArchiveListLayout.lazyLoad();
        frameLayout.addView(mArchiveListLayout,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        //不通过档案
        mUnPassArchiveListLayout =new DlgUnPassArchiveListLayout(context);
        mUnPassArchiveListLayout.setSearch(false);
        mUnPassArchiveListLayout.setIsMine(true);
        mUnPassArchiveListLayout.setStatus(status);
        mUnPassArchiveListLayout.setVisibility(GONE);
        frameLayout.addView(mUnPassArchiveListLayout,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
    }

    //切换标签并显示对应列表
    protected void showAndSearchNow(View v, String status) {
        passing.setSelected(passing.equals(v));
        pass.setSelected(pass.equals(v));
        unPass.setSelected(unPass.equals(v));

        // "fail" brings up the failed list, and any other key reuses the main list under that
        // status. Each branch resets category to null and makes the other list INVISIBLE, which
        // keeps it in the frame's layout.
        if(Objects.equals(status, "fail")){
            // Both lists are assigned together in addContentLayout, so checking one covers the
            // other.
            if(mUnPassArchiveListLayout !=null) {
                mUnPassArchiveListLayout.setStatus(status);
                mUnPassArchiveListLayout.setCategory(null);
                mUnPassArchiveListLayout.setVisibility(VISIBLE);
                mArchiveListLayout.setVisibility(INVISIBLE);
            }

            //取消小红点
            ConfigHelper.getIns().cancelUserArchiveUnPass();
        }else{
            if(mArchiveListLayout !=null) {
                mArchiveListLayout.setStatus(status);
                mArchiveListLayout.setCategory(null);
                mArchiveListLayout.setVisibility(VISIBLE);
                mUnPassArchiveListLayout.setVisibility(INVISIBLE);
            }

        }
    }

    /**
     * Static factory that just calls the constructor.
     */
    public static DlgUploadedLayout newInstance(Context context) {
        return new DlgUploadedLayout(context);
    }

    /**
     * No action is taken here on request start, success, failure or finish.
     */
    @Override
    public void onRequestSuccess(ResponseBean<ArrayDataBean<EntityArchiveBean>> data, boolean refresh) {

    }

    @Override
    public void onRequestFail(ResponseBean<ArrayDataBean<EntityArchiveBean>> data) {

    }

    @Override
    public void onRequestFinish(ResponseBean<ArrayDataBean<EntityArchiveBean>> data) {

    }

    @Override
    public void onRequestStart() {

    }

    /**
     * Shows the red dot on the failed tab, and does nothing if the tab row has not been built yet.
     */
    @Override
    public void showUnPassBadge() {
        if(unPassBadge!=null){
            unPassBadge.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first, then unregistering from the observer, then each list's own
        // onDestroy.
        super.onDestroy();
        UserUnPassArchiveObserver.getIns().removeListener(this);
        if (mArchiveListLayout!=null){
            mArchiveListLayout.onDestroy();
        }
        if (mUnPassArchiveListLayout!=null){
            mUnPassArchiveListLayout.onDestroy();
        }
    }

    @Override
    public void cancelUnPassArchive() {
        // Hides the dot when the observer reports the unpassed state cancelled, with the same null
        // check as showUnPassBadge.
        if(unPassBadge!=null){
            unPassBadge.setVisibility(GONE);
        }
    }
}
