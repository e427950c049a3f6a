/*
 * Builds a tool panel where the user picks archive files to pack: a hint line on top, the
 * selectable file list in the middle, and a bottom row with a select-all toggle and a submit
 * button. Submitting collects the paths of checked items and hands them to the panel's
 * ZipFilePresenter through startZip. When archive info arrives through onArchiveInfo, the panel
 * passes it to the listener given at creation and then fires its own close listener. The
 * page-loading callbacks of ArchiveListView are left empty here.
 */
package app.archive.choosefile;

import app.ui.archive.list.ArchiveListView;
import app.channel.page.BaseToolPanel;
import app.clean.rules.LocalFileItem;
import app.common.ScreenMetrics;
import app.dialog.basic.MessageDialog;
import app.docfile.DocumentFile;
import app.page.ApiResult;
import app.page.PageResult;
import app.photo.zip.ZipFilePresenter;
import app.ui.style.ColorPalette;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget2.DirectionTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFilePanel extends BaseToolPanel<ZipFilePresenter> implements ArchiveListView {
    /**
     * Created in addFileList during initContent; toggleSelectAll and submitSelection both use it,
     * so they rely on the content having been built first.
     */
    private ChoiceFileListView fileList;
    /**
     * Receives the archive info passed on by onArchiveInfo; it may be null, which that method
     * checks.
     */
    private ArchiveListView choiceListener;

    public ChoiceFilePanel(Context context) {
        super(context);
        drawBackground = false;
    }

    private void addSelectAllRow(Context context, LinearLayout contentLayout) {
        // The divider is added first so it sits between the file list and this row.
        addDividerLine(contentLayout);
        FrameLayout selectAllLayout = new RtlFrameLayout(context);
        selectAllLayout.setPadding(0, Dimens.DP_7, 0, Dimens.DP_7);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row spans the width minus 14dp side
        // margins and is only as tall as its buttons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = Dimens.DP_5;
        layoutParams.leftMargin = layoutParams.rightMargin = Dimens.DP_14;
        contentLayout.addView(selectAllLayout, layoutParams);


        TextView tvSelectAll = new DirectionTextView(context);
        tvSelectAll.setGravity(Gravity.CENTER);
        tvSelectAll.setTextColor(0xFF999999);
        tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(IconCache.getInstance().selectUnIcon(), null, null, null);
        tvSelectAll.setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(7));
        tvSelectAll.setText(LanguageManager.getInstance().getStrings().mTextSelectAll);
        tvSelectAll.setTextSize(13);
        // Starts unselected with the empty-check icon; each tap flips the state in
        // toggleSelectAll.
        tvSelectAll.setOnClickListener(v -> toggleSelectAll(tvSelectAll, v));
        selectAllLayout.addView(tvSelectAll, new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL));

        TextView tvSubmit = new DirectionTextView(context);
        tvSubmit.setText(LanguageManager.getInstance().getStrings().mTextConfirmSubmit);
        tvSubmit.setGravity(Gravity.CENTER);
        tvSubmit.setTextColor(Color.WHITE);
        tvSubmit.setTextSize(14);
        tvSubmit.setPadding(Dimens.DP_20, Dimens.DP_8, Dimens.DP_20, Dimens.DP_8);
        // Ripple over a centered rounded-rectangle fill, with the pale blue-gray list as the
        // ripple color.
        tvSubmit.setBackground(new RippleDrawable(ColorPalette.PALE_BLUE_GRAY_LIST, new RoundRectDrawable(0xFFFF4763).setCentered(true), null));
        tvSubmit.setOnClickListener(v -> submitSelection(tvSubmit, v));
        selectAllLayout.addView(tvSubmit, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private void addFileList(Context context, LinearLayout contentLayout) {
        fileList = new ChoiceFileListView(context);
        // Weight 1 lets the list take the vertical space left over by the hint and the bottom row.
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(-1, -1, 1f);
        listLayoutParams.leftMargin = listLayoutParams.rightMargin = Dimens.DP_14;
        contentLayout.addView(fileList, listLayoutParams);
    }

    private void addHintText(Context context, LinearLayout contentLayout) {
        TextView tvTip = new DirectionTextView(context);
        tvTip.setTextSize(13);
        tvTip.setTextColor(0xFF999999);
        tvTip.setText(LanguageManager.getInstance().getStrings().mTextChooseFileInfo);
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        listLayoutParams.leftMargin = listLayoutParams.rightMargin = Dimens.DP_14;
        listLayoutParams.topMargin = Dimens.DP_12;
        contentLayout.addView(tvTip, listLayoutParams);
    }

    private void toggleSelectAll(TextView tvSelectAll, View v) {
        // The view's own selected flag is the only select-all state. For example, a first tap sets
        // it to true, shows the checked icon and checks every item; a second tap reverses all
        // three.
        v.setSelected(!v.isSelected());
        tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(v.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon(), null, null, null);
        fileList.setAllSelected(v.isSelected());
    }

    private void submitSelection(TextView tvSubmit, View v) {
        List<LocalFileItem> localFileItems = fileList.getFiles();
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (LocalFileItem item : localFileItems) {
            // Only checked items count; with three items of which two are checked, two paths go to
            // startZip in list order.
            if (item.isSelected()) {
                selectedPaths.add(item.getFilePath());
                DocumentFile fromSingleUri = DocumentFile.fromSingleUri(context, Uri.parse(item.getFilePath()));
                System.out.println(fromSingleUri.isDirectory());
            }
        }
        // With nothing checked, a cancelable one-button message dialog asks the user to pick at
        // least one file, and no zip starts.
        if (selectedPaths.isEmpty()) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle);
            messageDialog.setSureText(LanguageManager.getInstance().getStrings().mTextSure);
            messageDialog.setCancelable(true);
            messageDialog.hideCancelButton();
            messageDialog.setContent("请至少选择一个模组文件！");
            messageDialog.show();
        } else {
            // The button stops taking clicks before the zip starts, so repeated taps cannot call
            // startZip again.
            tvSubmit.setClickable(false);
            presenter.startZip(selectedPaths);
        }
    }

    public static ChoiceFilePanel create(Context context, ArchiveListView choiceFileModel) {
        // setChoiceListener returns this, so the panel is created and wired in one expression.
        return new ChoiceFilePanel(context).setChoiceListener(choiceFileModel);
    }

    @Override
    public ZipFilePresenter createPresenter() {
        return new ZipFilePresenter();
    }

    public ChoiceFilePanel setChoiceListener(ArchiveListView choiceFileModel) {
        this.choiceListener = choiceFileModel;
        return this;
    }

    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        super.initContent(context, contentLayout);
        // Children are added top to bottom in call order: hint, then list, then the select-all
        // row.
        contentLayout.setOrientation(VERTICAL);

        addHintText(context, contentLayout);

        addFileList(context, contentLayout);

        addSelectAllRow(context, contentLayout);
    }

    @Override
    public String getToolName() {
        return LanguageManager.getInstance().getStrings().mTextChooseFile;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRefreshSuccess(ApiResult<PageResult<LocalFileItem>> result) {

    }

    @Override
    public void onLoadSuccess(ApiResult<PageResult<LocalFileItem>> result, boolean isAppend) {

    }

    @Override
    public void onLoadFailure(ApiResult<PageResult<LocalFileItem>> result) {

    }

    @Override
    public void onArchiveInfo(int archiveSize, String firstFileName) {
        // The listener gets the size and the first file name before the panel closes itself; each
        // step is skipped when its listener is null.
        if (choiceListener != null) {
            choiceListener.onArchiveInfo(archiveSize, firstFileName);
        }
        if (closeClickListener != null) {
            closeClickListener.onClick(this);
        }
    }
}
