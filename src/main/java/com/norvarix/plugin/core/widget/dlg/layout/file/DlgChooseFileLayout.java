/*
 * Dialog page for choosing files to submit. It stacks a description, a FileListLayout that loads
 * its own FileBean list, and a bottom bar with a select-all toggle and a submit button. Submit
 * gathers the paths of selected beans; if none are selected it shows a notice, otherwise it
 * disables the button and calls zipArchive on mIPresenterImp. As a ChoiceFileModel, the page
 * leaves the request callbacks empty and uses onResult to pass the archive size and path on to the
 * model given at creation, then fires the close listener.
 */
package com.norvarix.plugin.core.widget.dlg.layout.file;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.FileBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.file.ChoiceFileModel;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.document.DocumentFile;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.presenter.file.ChoiceFilePresenter;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.Colors;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * @Description: 选择文件layout
 */
public class DlgChooseFileLayout extends DlgBaseLayout<ChoiceFilePresenter> implements ChoiceFileModel {
    public DlgChooseFileLayout(Context context) {
        super(context);

        mShow = false;
    }

    /**
     * May be null; onResult checks before forwarding to it.
     */
    private ChoiceFileModel choiceFileModel;

    public DlgChooseFileLayout setFileModel(ChoiceFileModel choiceFileModel) {
        this.choiceFileModel = choiceFileModel;
        return this;
    }

    @Override
    protected String getTitle() {
        return StringUtils.getIns().getLanguageBean().mTextChooseFile;
    }

    @Override
    protected ChoiceFilePresenter buildIPresenter() {
        // A separate ChoiceFilePresenter from the one FileListLayout builds for loading its list.
        return new ChoiceFilePresenter();
    }


    @Override
    protected void addContentItem(Context context, LinearLayout baseLayout) {
        super.addContentItem(context, baseLayout);
        // Forces vertical stacking, so the three sections below lie top to bottom in call order.
        baseLayout.setOrientation(LinearLayout.VERTICAL);

        addTopDescLayout(context, baseLayout);
        addFolderLayout(context, baseLayout);
        addBottomLayout(context, baseLayout);
    }


    // 顶部提示
    private void addTopDescLayout(Context context, LinearLayout baseLayout) {
        RLTTextView rtvDesc = new RLTTextView(context);
        rtvDesc.setTextSize(13);
        rtvDesc.setTextColor(0xff999999);
        rtvDesc.setText(StringUtils.getIns().getLanguageBean().mTextChooseFileInfo);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = PaddingUtils.PADDING_14;
        layoutParams.topMargin = PaddingUtils.PADDING_12;
        baseLayout.addView(rtvDesc, layoutParams);
    }


    // 文件夹列表
    private FileListLayout fileListLayout;

    private void addFolderLayout(Context context, LinearLayout baseLayout) {
        fileListLayout = new FileListLayout(context);
        // Weight 1 lets the list take the height left between the description and the bottom bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = layoutParams.rightMargin = PaddingUtils.PADDING_14;
        baseLayout.addView(fileListLayout, layoutParams);
    }


    // 底部布局
    private void addBottomLayout(Context context, LinearLayout baseLayout) {
        // Separator line between the list and the bottom bar.
        addLineView(baseLayout);

        FrameLayout bottomLayout = new CustomFrameLayout(context);
        bottomLayout.setPadding(0, PaddingUtils.PADDING_7, 0, PaddingUtils.PADDING_7);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = PaddingUtils.PADDING_5;
        params.leftMargin = params.rightMargin = PaddingUtils.PADDING_14;
        baseLayout.addView(bottomLayout, params);

        // 全选
        TextView selectAllTextView = new RLTTextView(context);
        selectAllTextView.setGravity(Gravity.CENTER);
        selectAllTextView.setTextColor(0xff999999);
        selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(
                BitmapUtils.getIns().getIconPhotoUnselect(), null, null, null);
        selectAllTextView.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(7));
        selectAllTextView.setText(StringUtils.getIns().getLanguageBean().mTextSelectAll);
        selectAllTextView.setTextSize(13);
        selectAllTextView.setOnClickListener(v -> {
            // The view's selected flag holds the toggle state, the icon is swapped to match it,
            // and the same flag is then applied to every bean.
            v.setSelected(!v.isSelected());
            selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(
                    v.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect()
                            : BitmapUtils.getIns().getIconPhotoUnselect(), null, null, null);

            fileListLayout.selectAll(v.isSelected());
        });
        bottomLayout.addView(selectAllTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));


        // 提交按钮
        TextView confirmTextView = new RLTTextView(context);
        confirmTextView.setText(StringUtils.getIns().getLanguageBean().mTextConfirmSubmit);
        confirmTextView.setGravity(Gravity.CENTER);
        confirmTextView.setTextColor(Color.WHITE);
        confirmTextView.setTextSize(14);
        confirmTextView.setPadding(PaddingUtils.PADDING_20, PaddingUtils.PADDING_8, PaddingUtils.PADDING_20, PaddingUtils.PADDING_8);
        confirmTextView.setBackground(new RippleDrawable(Colors.RIPPLE_STATE_LIST, new BackgroundDrawable(0xffff4763).setCenter(true), null));

        confirmTextView.setOnClickListener(view -> {
            ArrayList<String> list = new ArrayList<>();
            // Reads the list's live beans, so this includes both select-all changes and per-row
            // selections made through the holders.
            for (FileBean bean : fileListLayout.getBeans()) {
                if (bean.isSelected()) {
                    // Each entry is the bean's path string exactly as stored, which is parsed as a
                    // Uri on the next line.
                    list.add(bean.getFilePath());

                    System.out.println(DocumentFile.fromSingleUri(mContext,Uri.parse(bean.getFilePath())).isDirectory());
                }
            }

            // With nothing selected, a notice with only a confirm button appears and the submit
            // button stays clickable.
            if (list.isEmpty()) {
                DlgNotice dlgNotice = new DlgNotice(mContext);

                dlgNotice.setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle);
                dlgNotice.setSureSequence(StringUtils.getIns().getLanguageBean().mTextSure);
                dlgNotice.setCancelable(true);
                // Hides the cancel button, so the notice has only its confirm button.
                dlgNotice.hideCancel();

                dlgNotice.setContentSequence("请至少选择一个模组文件！");
                dlgNotice.show();
                return;
            }

            // Disabling before the call keeps repeat taps from starting a second zip of the same
            // selection.
            confirmTextView.setClickable(false);
            mIPresenterImp.zipArchive(list);
        });
        bottomLayout.addView(confirmTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
    }

    // 不需要回调 do nothing
    @Override
    public void onRequestSuccess(ResponseBean<ArrayDataBean<FileBean>> responseBean, boolean refresh) {
    }

    @Override
    public void onRequestFail(ResponseBean<ArrayDataBean<FileBean>> responseBean) {
    }

    @Override
    public void onRequestFinish(ResponseBean<ArrayDataBean<FileBean>> responseBean) {
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onResult(int archiveSize, String filePath) {
        if (choiceFileModel != null) {
            choiceFileModel.onResult(archiveSize, filePath);
        }
        // The close listener is invoked with this page as the clicked view.
        if (mCloseClickListener != null) {
            mCloseClickListener.onClick(this);
        }
    }

    public static DlgChooseFileLayout newInstance(Context context, ChoiceFileModel choiceFileModel) {
        // Attaches the caller's model, so onResult has somewhere to deliver the zip result.
        return new DlgChooseFileLayout(context).setFileModel(choiceFileModel);
    }
}
