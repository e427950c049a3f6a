/*
 * Builds a file selection page from a bold info line, a FileListView that takes the leftover
 * height and an action bar holding a select-all toggle and a submit button. The toggle flips its
 * own selected state and pushes it to the list. Submit gathers the paths of the selected FileBean
 * items and hands them to the FilePresenter made by createPresenter, or shows a one-button dialog
 * when nothing is selected. Choices arriving through onItemChosen go to the listener set with
 * setListener and then to the base page's click listener. buildContent must run before either
 * button is pressed, since both handlers read fileList.
 */
package ui.filechooser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.tool.bean.archive.FileBean;
import com.ralrivia.tool.bean.response.base.ArrayDataBean;
import com.ralrivia.tool.bean.response.base.ResponseBean;

import app.core.main.callback.select.OnSelectListener;
import app.core.main.dialog.MessageDialog;
import app.core.main.presenter.file.FilePresenter;
import app.core.main.resource.ColorStates;
import app.core.main.resource.Dimens;
import app.core.main.resource.Drawables;
import app.core.main.resource.IconManager;
import app.core.main.resource.LocaleManager;
import app.core.main.resource.SelectorDrawable;
import app.core.main.ui.layout.ActionBarLayout;
import app.core.main.ui.page.base.BasePage;
import app.core.main.ui.text.ThemedTextView;
import app.core.main.uri.UriResolver;
import app.core.main.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FileChooserPage extends BasePage<FilePresenter> implements OnSelectListener {
    /**
     * Created in addFileList and read by both button handlers, so those only work after
     * buildContent has run.
     */
    private FileListView fileList;
    /**
     * Receives forwarded choices from onItemChosen; it may stay null, and then choices reach only
     * the base page's click listener.
     */
    private OnSelectListener listener;

    public FileChooserPage(Context context) {
        super(context);
        // Clears the base page's auto-load flag before any content is built.
        autoLoad = false;
    }

    /**
     * Adds a full-width action bar (-1 fills the parent, -2 wraps content) with a bottom margin,
     * then places the select-all toggle at its start edge and the submit button at its end edge,
     * both centred vertically.
     */
    private void addActionButtons(Context context, LinearLayout linearLayout) {
        ActionBarLayout actionBarLayout=new ActionBarLayout(context);
        actionBarLayout.setPadding(0, Dimens.barVerticalPadding, 0, Dimens.barVerticalPadding);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin=Dimens.barBottomMargin;
        linearLayout.addView(actionBarLayout, layoutParams);

        TextView selectAllBtn=new ThemedTextView(context);
        selectAllBtn.setGravity(Gravity.CENTER);
        selectAllBtn.setTextColor(-2780293);
        // Starts with the unchecked icon to match the unselected state that toggleSelectAll flips
        // on the first click.
        selectAllBtn.setCompoundDrawablesWithIntrinsicBounds(IconManager.getInstance().getUncheckedIcon(), null, null, null);
        int drawablePadding=DensityUtil.getInstance().dpToPx(7.0f);
        selectAllBtn.setCompoundDrawablePadding(drawablePadding);
        selectAllBtn.setText(LocaleManager.getInstance().getStrings().mTextSelectAll);
        selectAllBtn.setTextSize(13.0f);
        int[][] states= ColorStates.selectedStates;
        // This state list replaces the plain colour set above, so the text colour follows the
        // view's selected state, which toggleSelectAll changes.
        selectAllBtn.setTextColor(new ColorStateList(states, new int[]{-1, -2780293}));
        // The click handler gets the same button as both arguments, so the toggle reads and writes
        // the button's own selected state.
        selectAllBtn.setOnClickListener(view ->toggleSelectAll(selectAllBtn, view));
        FrameLayout.LayoutParams selectAllParams=new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_VERTICAL|Gravity.START);
        actionBarLayout.addView(selectAllBtn, selectAllParams);

        TextView submitBtn=new ThemedTextView(context);
        submitBtn.setText(LocaleManager.getInstance().getStrings().mTextConfirmSubmit);
        submitBtn.setGravity(Gravity.CENTER);
        submitBtn.setTextColor(-1);
        submitBtn.setTextSize(13.0f);
        int horizontalPadding=Dimens.buttonHorizontalPadding;
        int verticalPadding=Dimens.buttonVerticalPadding;
        submitBtn.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // A ripple over a selector-built background gives the submit button visible press
        // feedback.
        submitBtn.setBackgroundDrawable(new RippleDrawable(Drawables.rippleColor,
                new SelectorDrawable(-688560).build(true), null));
        submitBtn.setOnClickListener(view -> submitSelection(view));
        FrameLayout.LayoutParams submitParams=new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_VERTICAL|Gravity.END);
        actionBarLayout.addView(submitBtn, submitParams);
    }

    private void addFileList(Context context, LinearLayout linearLayout) {
        fileList=new FileListView(context);
        // Height -1 with weight 1 lets the list take all the height left between the info text and
        // the action bar.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(-1, -1, 1.0f);
        linearLayout.addView(fileList, layoutParams);
    }

    private void addInfoText(Context context, LinearLayout linearLayout) {
        TextView textView=new ThemedTextView(context);
        textView.setTextSize(13.0f);
        textView.setTextColor(-1);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(LocaleManager.getInstance().getStrings().mTextChooseFileInfo);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(-1, -2));
    }


    private void toggleSelectAll(TextView textView, View view) {
        // The state is flipped first and then read again, so the icon and the list both follow the
        // new state. Example: clicking an unselected button makes it selected, shows the checked
        // icon and calls setAllSelected(true).
        view.setSelected(!view.isSelected());
        Drawable icon=view.isSelected() ? IconManager.getInstance().getCheckedIcon() : IconManager.getInstance().getUncheckedIcon();
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        fileList.setAllSelected(view.isSelected());
    }


   private void submitSelection(View view){
        // Scans every bean in the list and keeps the paths of the selected ones in list order;
        // each kept path is also parsed as a Uri, resolved, and its name printed to standard
        // output.
        List<FileBean> fileBeans=fileList.getBeans();
        ArrayList<String> selectedList=new ArrayList<>();
        for(FileBean fileBean:fileBeans){
            if(fileBean.isSelected()){
                selectedList.add(fileBean.getFilePath());
                System.out.println(UriResolver.fromUri(context, Uri.parse(fileBean.getFilePath())).getName());
            }
        }

       // With an empty selection the presenter is never called; a cancelable single-button dialog
       // with a fixed message is shown instead.
       if(selectedList.isEmpty()){
           MessageDialog messageDialog=new MessageDialog(context);
           messageDialog.setTitleText(LocaleManager.getInstance().getStrings().mTextDlgTitle);
           messageDialog.setConfirmText(LocaleManager.getInstance().getStrings().mTextSure);
           messageDialog.setCancelable(true);
           messageDialog.useSingleButton();
           messageDialog.setContentText("请至少选择一个模组文件！");
           messageDialog.show();
           return;
       }

       // A non-empty path list goes to the presenter that the page created through
       // createPresenter.
       presenter.submitFiles(selectedList);
   }

    public static FileChooserPage newInstance(Context context, OnSelectListener onSelectListener) {
        // setListener returns the page itself, so creation and listener wiring fit in one
        // expression.
        return new FileChooserPage(context).setListener(onSelectListener);
    }

    @Override
    public void onItemChosen(int position, String value) {
        // The listener is copied to a local before the null check and told first; the base page's
        // clickListener is told afterwards, with this page as the clicked view.
        OnSelectListener onSelectListener=this.listener;
        if(onSelectListener!=null){
            onSelectListener.onItemChosen(position, value);
        }

        View.OnClickListener onClickListener=this.clickListener;
        if(onClickListener!=null){
            onClickListener.onClick(this);
        }
    }


    @Override
    public FilePresenter createPresenter() {
        return new FilePresenter();
    }


    public FileChooserPage setListener(OnSelectListener onSelectListener) {
        this.listener=onSelectListener;
        return this;
    }

    @Override
    public String getTitle() {
        return LocaleManager.getInstance().getStrings().mTextChooseFile;
    }

    @Override
    public void buildContent(Context context, LinearLayout linearLayout) {
        // The base content is built first, then the container is forced vertical so the parts
        // stack in the order added: info text, list, action bar.
        super.buildContent(context, linearLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addInfoText(context, linearLayout);
        addFileList(context, linearLayout);
        addActionButtons(context, linearLayout);
    }



    @Override
    public void onLoadSuccess(ResponseBean<ArrayDataBean<FileBean>> responseBean) {

    }

    @Override
    public void onPageLoaded(ResponseBean<ArrayDataBean<FileBean>> responseBean, boolean isRefresh) {
    }

    @Override
    public void onLoadFailed(ResponseBean<ArrayDataBean<FileBean>> responseBean) {
    }

    @Override
    public void onRequestStart() {

    }
}
