/*
 * Fills the base tab panel's content area with two archive lists stacked in one frame and switches
 * between them as tabs are clicked. The pending and passed tabs share one list whose status is
 * changed, while the failed tab shows a separate list and calls ConfigHelper to cancel the
 * unpassed-archive state. onDestroy releases both lists after the base unregisters from the
 * observer.
 */
package com.norvarix.plugin.core.widget.dlg.layout.upload.archive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.layout.upload.UploadedLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgArchiveListLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgUnPassArchiveListLayout;
import com.norvarix.plugin.helper.config.ConfigHelper;

import java.util.Objects;

public class ArchiveUploadedLayout extends UploadedLayout {

    /**
     * Both lists are assigned from the base constructor through init, before this constructor's
     * body runs. They must keep no field initializer, or Java would reset them to null right
     * after.
     */
    private DlgArchiveListLayout mArchiveListLayout;
    protected DlgUnPassArchiveListLayout mUnPassArchiveListLayout;

    public ArchiveUploadedLayout(Context context) {
        super(context);
    }

    /**
     * Starts on the tab passed as select (passing, with status "draft"). The main list gets that
     * status and lazyLoad, while the failed list gets the same status but stays GONE until its tab
     * is clicked. Both fill the same frame, so visibility alone decides which one shows.
     */
    @Override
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
        mArchiveListLayout.setPaddingHorizontal(0);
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
        mUnPassArchiveListLayout.setPaddingHorizontal(0);
        frameLayout.addView(mUnPassArchiveListLayout,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
    }

    //切换标签并显示对应列表
    @Override
    protected void showAndSearchNow(View v, String status) {
        passing.setSelected(passing.equals(v));
        pass.setSelected(pass.equals(v));
        unPass.setSelected(unPass.equals(v));

        // "fail" shows the failed list, and any other key ("draft" or "published") reuses the main
        // list under the new status. Each branch resets category to null and makes the other list
        // INVISIBLE, which keeps its place in the frame.
        if(Objects.equals(status, "fail")){
            // Both lists are assigned together in addContentLayout, so one null check guards both.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base only unregisters from the observer, so each list gets its own onDestroy here.
        if (mArchiveListLayout!=null){
            mArchiveListLayout.onDestroy();
        }
        if (mUnPassArchiveListLayout != null){
            mUnPassArchiveListLayout.onDestroy();
        }
    }
}
