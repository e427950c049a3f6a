/*
 * Builds a scrollable form for uploading an archive, in this order: a title, a description,
 * category chips, an optional standby picker, a photo grid, an optional file chooser and an author
 * field. Under the form sit a divider and a submit button. initContent builds the form through
 * initContentLayout and keeps the input widgets in fields, which submitArchive later reads, checks
 * and hands to the presenter's validateAndSubmit. Photo and archive-file state lives in the
 * presenter: the grid shows the presenter's selected-photo list, and the file row writes its
 * choice back through setArchive. A submit tap goes through submitWithLoginCheck, which runs the
 * submit at once when the user is logged in and otherwise hands it to the user session to run
 * after login.
 */
package app.archive.publish.view;

import app.ui.listener.PermissionResultAdapter;
import app.ui.flow.ImageFlowLayout;
import app.ui.flow.SelectableFlowLayout;
import app.ui.widget2.SearchEditText;
import app.dialog.basic.ChoiceFileDialog;
import app.listener.photo.PhotoListenerManager;
import app.module.upload.ModuleUploadPresenter;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.style.RoundRectDrawable;
import app.ui.style.BackgroundDrawable;
import app.ui.style.IconCache;
import app.common.AnalyticsHelper;
import app.common.ScreenMetrics;
import app.common.FileUtils;
import app.common.ToastUtil;
import app.gallery.view.LoadingLabel;
import app.ui.widget.ExpandableGridView;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;
import app.photo.PhotoGridAdapter;
import app.permission.ui.StoragePermissionActivity;
import app.ui.listener.SafeClickListener;
import app.ui.archive.list.ArchiveListViewAdapter;
import app.plugin.config.ConfigManager;
import a.a.a.j.account.UserSession;
import app.community.photo.PhotoListView;
import app.channel.page.BaseToolPanel;
import app.clean.rules.ModuleCategory;
import a.a.a.i.community.PhotoSelectPage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel that owns the upload form widgets and forwards user actions to a ModuleUploadPresenter. As
 * a PhotoListView it receives onPhotosLoaded, which refreshes the photo grid.
 */
public class ArchivePublishView extends BaseToolPanel<ModuleUploadPresenter> implements PhotoListView {

    private SearchEditText titleInput;
    private SearchEditText descInput;
    private SearchEditText authorInput;
    private TextView categoryLabel;
    private SelectableFlowLayout categoryFlow;
    private TextView standbyTitle;
    /**
     * At most one of standbyGroupFlow and standbyPhotoGrid is created, chosen by
     * addStandbySection; both stay null when the standby switch is off, so readers must null-check
     * them.
     */
    private SelectableFlowLayout standbyGroupFlow;
    private ImageFlowLayout standbyPhotoGrid;
    /**
     * True when the standby section shows a photo grid (buildCategories was empty), false when it
     * shows group chips. It also stays false when the standby switch is off. submitArchive uses it
     * to pick which standby selection must be non-empty, and passes it on to the presenter.
     */
    private boolean usePhotoPicker;
    private ExpandableGridView photoGridView;
    private PhotoGridAdapter photoAdapter;
    private TextView submitButton;
    private LinearLayout filePathRow;
    /**
     * Only set when the file chooser section is built, so it stays null for tools without file
     * choosing; isFormEmpty and the chooser callback both allow for that.
     */
    private TextView pathText;
    /**
     * Names of photos picked in the standby photo grid, kept free of duplicates by onItemSelected.
     * It is passed to validateAndSubmit in every mode, and stays empty when the grid is not used.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();

    public ArchivePublishView(Context context) {
        super(context);
        lazyLoad();
    }

    /**
     * Adds the required title heading and the title input. The heading is mTextArchiveTitle
     * formatted with the module name n, followed by a bracketed required marker whose range bs..ns
     * gets an 11dp grey style. For example, a 6-character heading and a 4-character marker give
     * bs=6 and ns=10. An 8dp spacer then separates the heading from a single-line input capped at
     * 64 characters.
     */
    private void addTitleSection(Context ctx, ViewGroup p, String n) {
        TextView title = new DirectionTextView(ctx);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveTitle, n));
        int bs = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, bs, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextBrackets, LanguageManager.getInstance().getStrings().mTextRequired));
        int ns = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffb8b8b8),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        title.setText(ssb);
        title.setGravity(Gravity.START);
        title.setTextColor(0xff333333);
        title.setTextSize(14);
        p.addView(title,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        addSpacerWithMargin(ctx, p, 8);

        // titleInput is read by submitArchive, which requires at least 4 trimmed characters, so
        // the cap of 64 sets the accepted range at 4 to 64.
        titleInput = new SearchEditText(ctx);
        titleInput.setMaxLength(64);
        titleInput.setHint(LanguageManager.getInstance().getStrings().mTextHintArchiveTitle);
        titleInput.setHintTextColor(0xffcacaca);
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);
        titleInput.setSingleLine();
        titleInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        titleInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        titleInput.setTextSize(14);
        p.addView(titleInput,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * Adds the optional author heading and a single-line author input capped at 8 characters. The
     * same 8 is formatted into the hint so the shown limit matches the real one.
     */
    private void addAuthorSection(Context ctx, ViewGroup p, String n) {
        TextView author = new DirectionTextView(ctx);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveAuthor, n));
        int bs = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, bs, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextBrackets, LanguageManager.getInstance().getStrings().mTextOptional));
        int ns = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffb8b8b8),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        author.setText(ssb);
        author.setGravity(Gravity.START);
        author.setTextColor(0xff333333);
        author.setTextSize(14);
        p.addView(author,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        addSpacerWithMargin(ctx, p, 8);

        authorInput = new SearchEditText(ctx);
        authorInput.setMaxLength(8);
        authorInput.setHint(String.format(LanguageManager.getInstance().getStrings().mTextHintArchiveAuthor, 8));
        authorInput.setHintTextColor(0xffcacaca);
        authorInput.setInputType(InputType.TYPE_CLASS_TEXT);
        authorInput.setSingleLine();
        authorInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        authorInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        authorInput.setTextSize(14);
        p.addView(authorInput,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * Adds the optional description heading and a multi-line description input capped at 500
     * characters.
     */
    private void addDescSection(Context ctx, ViewGroup p, String n) {
        TextView desc = new DirectionTextView(ctx);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveDesc, n));
        int bs = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, bs, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextBrackets, LanguageManager.getInstance().getStrings().mTextOptional));
        int ns = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffb8b8b8),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        desc.setText(ssb);
        desc.setGravity(Gravity.START);
        desc.setTextColor(0xff333333);
        desc.setTextSize(14);
        p.addView(desc,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        addSpacerWithMargin(ctx, p, 8);

        descInput = new SearchEditText(ctx);
        descInput.setMaxLength(500);
        descInput.setHint(LanguageManager.getInstance().getStrings().mTextHintArchiveDesc);
        descInput.setHintTextColor(0xffc6c6c6);
        // The multi-line flag, setSingleLine(false) and the disabled horizontal scrolling together
        // make long text wrap onto new lines instead of scrolling sideways. Top gravity and a 75dp
        // minimum height keep it looking like a text area even when empty.
        descInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        descInput.setSingleLine(false);
        descInput.setHorizontallyScrolling(false);
        descInput.setGravity(Gravity.TOP | Gravity.START);
        descInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        descInput.setTextSize(14);
        descInput.setMinHeight(ScreenMetrics.getInstance().dpToPx(75));
        p.addView(descInput,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Adds the category heading and chips. maxSelection comes from the config limit and is used
     * twice: formatted into the heading's bracketed hint, and passed to the flow as the selection
     * cap. Selecting a chip runs clearInputFocus so the keyboard focus leaves the text fields.
     */
    private void addCategorySection(Context ctx, ViewGroup p, String n) {
        int maxSelection = ConfigManager.getInstance().getCategoryTotalLimit();
        categoryLabel = new DirectionTextView(ctx);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveCatogery, n));
        int bs = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, bs, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        String hint = String.format(LanguageManager.getInstance().getStrings().mTextRequiredMost3, maxSelection);
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextBrackets, hint));
        int ns = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffb8b8b8),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        categoryLabel.setText(ssb);
        categoryLabel.setGravity(Gravity.START);
        categoryLabel.setTextColor(0xff333333);
        categoryLabel.setTextSize(14);
        p.addView(categoryLabel,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        categoryFlow = new SelectableFlowLayout(ctx);
        categoryFlow.setHorizontalSpacing(ScreenMetrics.getInstance().dpToPx(8));
        categoryFlow.setVerticalSpacing(ScreenMetrics.getInstance().dpToPx(8));
        categoryFlow.setPadding(0, Dimens.DP_8, 0, 0);
        categoryFlow.setItemsWithLimit(ConfigManager.getInstance().getCategories(), maxSelection,
                () -> clearInputFocus());
        p.addView(categoryFlow,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The widgets are hidden rather than left out, so categoryFlow is never null and
        // submitArchive and isFormEmpty can call getSelectedItems on it. Its selection then stays
        // empty, which matches submitArchive only requiring a category when the list is non-empty.
        boolean categorySwitch = !ConfigManager.getInstance().getCategories().isEmpty();
        if(!categorySwitch) {
            categoryLabel.setVisibility(View.GONE);
            categoryFlow.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the standby picker only when the config's standbySwitch is on; otherwise it returns
     * before touching any field. The heading text is the configured standbyName plus a required
     * marker.
     */
    private void addStandbySection(Context ctx, ViewGroup p) {

        if(!ConfigManager.getInstance().getConfig().standbySwitch) {
            return;
        }

        addSpacerWithMargin(ctx, p, 18);

        standbyTitle = new DirectionTextView(ctx);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ConfigManager.getInstance().getConfig().standbyName);
        int bs = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, bs,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextBrackets, LanguageManager.getInstance().getStrings().mTextRequired));
        int ns = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffb8b8b8), bs, ns,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        standbyTitle.setText(ssb);
        standbyTitle.setGravity(Gravity.START);
        standbyTitle.setTextColor(0xff333333);
        standbyTitle.setTextSize(14);
        p.addView(standbyTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Mode choice: with no built categories the section becomes a photo grid over
        // getArchivePositions, tracked through selectedNames. Otherwise it becomes group chips
        // over buildCategories.
        if(ConfigManager.getInstance().buildCategories().isEmpty()) {
            usePhotoPicker = true;
            standbyPhotoGrid = new ImageFlowLayout(ctx);
            standbyPhotoGrid.setHorizontalSpacing(ScreenMetrics.getInstance().dpToPx(8));
            standbyPhotoGrid.setVerticalSpacing(ScreenMetrics.getInstance().dpToPx(8));
            standbyPhotoGrid.setPadding(0, Dimens.DP_8, 0, 0);
            standbyPhotoGrid.populate(ctx,
                    ConfigManager.getInstance().getArchivePositions(), new ImageFlowLayout.BaseHolder<PhotoBean>() {
                        @Override
                        public String getImageUrl(PhotoBean data) {
                            // The grid loads each entry's image from its filePath.
                            return data.filePath;
                        }

                        @Override
                        public void onItemSelected(PhotoBean data, boolean selected) {
                            String name = data.name;
                            if (selected) {
                                // The contains check keeps each name once even if a selected event
                                // repeats; remove drops the name on deselection, and does nothing
                                // if it was never added.
                                if (!selectedNames.contains(name)) {
                                    selectedNames.add(name);
                                }
                            } else {
                                selectedNames.remove(name);
                            }
                        }
                    });
            p.addView(standbyPhotoGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            usePhotoPicker = false;
            standbyGroupFlow = new SelectableFlowLayout(ctx);
            standbyGroupFlow.setHorizontalSpacing(ScreenMetrics.getInstance().dpToPx(8));
            standbyGroupFlow.setVerticalSpacing(ScreenMetrics.getInstance().dpToPx(8));
            standbyGroupFlow.setPadding(0, Dimens.DP_8, 0, 0);
            // The cap equals the number of groups, so any subset up to all of them may be chosen;
            // with 5 groups, up to 5 can be selected.
            standbyGroupFlow.setItemsWithLimit(ConfigManager.getInstance().buildCategories(),
                    ConfigManager.getInstance().buildCategories().size(), () -> clearInputFocus());
            p.addView(standbyGroupFlow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        boolean categorySwitch = ConfigManager.getInstance().getConfig().standbySwitch;
        if(!categorySwitch) {
            standbyTitle.setVisibility(View.GONE);
            if(standbyGroupFlow != null) {
                standbyGroupFlow.setVisibility(View.GONE);
            }
            if(standbyPhotoGrid != null) {
                standbyPhotoGrid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the required photo heading, a grid of selected photos with delete buttons, and a tips
     * line under the grid.
     */
    private void addPhotoSection(Context ctx, ViewGroup p, String n) {

        TextView title = new DirectionTextView(ctx);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveImageUp, n));
        int bs = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, bs, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextBrackets, LanguageManager.getInstance().getStrings().mTextRequired));
        int ns = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffb8b8b8),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        title.setText(ssb);
        title.setGravity(Gravity.START);
        title.setTextColor(0xff333333);
        title.setTextSize(14);
        p.addView(title,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The adapter is built over the list object getSelectedPhotos returned, after one extra
        // entry of type 2 with an empty path is appended. isFormEmpty relies on that single extra
        // entry when it treats a count of 1 as having no photos.
        final List<PhotoBean> list = presenter.getSelectedPhotos();
        PhotoBean bean = new PhotoBean();
        bean.type = 2;
        bean.filePath = "";
        list.add(bean);
        // A tap on a grid cell passes its index to openPhotoPicker, which clears focus and opens
        // the photo selector.
        photoAdapter = new PhotoGridAdapter(context, list, index -> {
            openPhotoPicker(ctx, index);
        });
        photoAdapter.setDeleteEnabled(true);
        photoGridView = new ExpandableGridView(ctx);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setHorizontalSpacing(ScreenMetrics.getInstance().dpToPx(6));
        photoGridView.setVerticalSpacing(ScreenMetrics.getInstance().dpToPx(6));
        // Columns have a fixed 65dp width and no stretching, so the count depends on available
        // width. For example, 300dp with 6dp spacing fits 4 columns (4×65+3×6=278), since 5 would
        // need 349.
        photoGridView.setNumColumns(GridView.AUTO_FIT);
        photoGridView.setStretchMode(GridView.NO_STRETCH);
        photoGridView.setColumnWidth(ScreenMetrics.getInstance().dpToPx(65));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        p.addView(photoGridView, params);

        TextView tips = new DirectionTextView(ctx);
        tips.setTextSize(11);
        tips.setTextColor(0xffb8b8b8);
        tips.setLineSpacing(0, 1.2f);
        fillPhotoTips(tips);
        p.addView(tips,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the file heading, a choose-file button, a path row that starts hidden and has a clear
     * icon, and optional HTML tips. The row is shown only after the chooser reports a non-empty
     * path.
     */
    private void addFilePathSection(Context ctx, ViewGroup p, String n) {
        TextView filepath = new DirectionTextView(ctx);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveFileUp, n));
        int bs = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, bs, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getStrings().mTextBrackets, LanguageManager.getInstance().getStrings().mTextRequired));
        int ns = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffb8b8b8),
                bs, ns, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        filepath.setText(ssb);
        filepath.setGravity(Gravity.START);
        filepath.setTextColor(0xff333333);
        filepath.setTextSize(14);
        p.addView(filepath,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        LoadingLabel btnChooseFile = createFileChooser(ctx);
        LinearLayout.LayoutParams btnChooseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        btnChooseParams.topMargin = Dimens.DP_8;
        btnChooseParams.bottomMargin = Dimens.DP_10;
        p.addView(btnChooseFile, btnChooseParams);

        filePathRow = new StatusOverlayView(ctx);
        filePathRow.setBackground(new RoundRectDrawable(0xfff7f7f7).setRadius(4));
        filePathRow.setPadding(Dimens.DP_10, Dimens.DP_8, Dimens.DP_10, Dimens.DP_8);
        filePathRow.setVisibility(View.GONE);

        pathText = new DirectionTextView(ctx);
        pathText.setGravity(Gravity.START);
        pathText.setTextSize(12);
        pathText.setTextColor(0xff333333);
        pathText.setCompoundDrawablesWithIntrinsicBounds(IconCache.getInstance().filepathIcon(),
                null, null, null);
        pathText.setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(8));
        // A zero width with weight 1 lets the path text take all space left over, so the clear
        // icon stays at the row's end even with long paths.
        filePathRow.addView(pathText,
                new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        ImageView cancel = new ImageView(ctx);
        cancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Clearing resets the presenter's archive to an empty path and size 0 and hides
                // the row. The emptied pathText also lets isFormEmpty count the file part as
                // blank.
                pathText.setText("");
                presenter.setArchive("", 0);
                filePathRow.setVisibility(View.GONE);
            }
        });
        cancel.setBackground(IconCache.getInstance().circleDelGrayIcon());
        filePathRow.addView(cancel);

        p.addView(filePathRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        TextView tips = new DirectionTextView(ctx);
        tips.setTextSize(11);
        tips.setTextColor(0xffb8b8b8);
        tips.setText(Html.fromHtml(toolInfo.mArchivePathTips));
        // The tips line is shown only when the tool supplies non-empty path tips; otherwise it is
        // added but takes no space.
        int vis = !TextUtils.isEmpty(toolInfo.mArchivePathTips) ? View.VISIBLE : View.GONE;
        tips.setVisibility(vis);
        tips.setPadding(0, Dimens.DP_6, 0, 0);
        p.addView(tips, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears focus from the title and description inputs. It is called from chip selection, the
     * file chooser and the photo picker so an open text field gives up focus before another
     * control takes over.
     */
    private void clearInputFocus() {
        if (titleInput != null) {
            titleInput.clearFocus();
        }
        if (descInput != null) {
            descInput.clearFocus();
        }
    }

    /**
     * Creates the choose-file button. A tap logs an analytics event, clears focus, then asks for
     * storage permission. Only after permission is granted does it open a ChoiceFileDialog, whose
     * archive callback fills the path row and stores the path and size in the presenter.
     */
    @NonNull
    private LoadingLabel createFileChooser(Context ctx) {
        LoadingLabel btnChooseFile = new LoadingLabel(ctx, LanguageManager.getInstance().getStrings().mTextChooseFile);
        btnChooseFile.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                AnalyticsHelper.trackEvent("存档上传");
                clearInputFocus();
                StoragePermissionActivity.requestStoragePermission(context,
                        new PermissionResultAdapter() {
                    @Override
                    public void onPermissionSuc() {
                        super.onPermissionSuc();
                        UserSession.getInstance().runWhenLoggedIn(null);
                        new ChoiceFileDialog(context).setChoiceFile(new ArchiveListViewAdapter() {
                            @Override
                            public void onArchiveInfo(int size, String filePath) {
                                super.onArchiveInfo(size, filePath);
                                // An empty path, or a form built without the file section, leaves
                                // the row and the presenter's previous archive unchanged.
                                if (!TextUtils.isEmpty(filePath) && pathText != null) {
                                    filePathRow.setVisibility(View.VISIBLE);
                                    pathText.setText(filePath);
                                    presenter.setArchive(filePath, size);
                                }
                            }
                        }).show();
                    }
                });
            }
        });
        return btnChooseFile;
    }

    /**
     * Creates the full-width rounded submit button with 20dp side margins. It is added to
     * contentLayout after the scroll view rather than inside it, so it stays below the scrolling
     * form.
     */
    private void addSubmitButton(Context context) {
        submitButton = new DirectionTextView(context);
        submitButton.setText(LanguageManager.getInstance().getStrings().mTextSubmit);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(13);
        submitButton.setPadding(Dimens.DP_9, Dimens.DP_9, Dimens.DP_9, Dimens.DP_9);
        submitButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Taps go through the login check instead of straight to submitArchive.
                submitWithLoginCheck();
            }
        });
        submitButton.setBackground(BackgroundDrawable.createRadiusBackground(100f, false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = Dimens.DP_20;
        params.topMargin = Dimens.DP_6;
        params.bottomMargin = Dimens.DP_10;
        contentLayout.addView(submitButton, params);
    }

    /**
     * Checks the form in order and stops at the first problem with a toast: empty title, then
     * title under 4 characters, then a missing category when categories are configured, then a
     * missing standby choice. Only when all pass does it call the presenter. Inputs are trimmed
     * first, so "  ab  " becomes "ab", fails the 4-character check and shows the second toast.
     */
    private void submitArchive() {
        AnalyticsHelper.trackEvent("存档上传提交");
        String name = titleInput.getText().toString().trim();
        String desc = descInput.getText().toString().trim();
        String author = authorInput.getText().toString().trim();
        if(name.length() < 1) {
            ToastUtil.getInstance().show(String.format("请填写%s名称~", toolInfo.mArchiveModuleName));
            return;
        }
        if(name.length() < 4) {
            ToastUtil.getInstance().show(String.format("%s名称请输入至少4个字~", toolInfo.mArchiveModuleName));
            return;
        }

        // categoryFlow is always created by initContentLayout, even when hidden, so no null check
        // is needed here.
        List<ModuleCategory> selectedCatogory = categoryFlow.getSelectedItems();
        if(ConfigManager.getInstance().getCategories().size() > 0
                && selectedCatogory.isEmpty()) {
            ToastUtil.getInstance().show("请选择分类~");
            return;
        }

        // Stays empty in photo-grid mode and when standby is off, because standbyGroupFlow is then
        // null.
        List<ModuleCategory> standbySelected = new ArrayList<>();
        if(standbyGroupFlow != null) {
            standbySelected.addAll(standbyGroupFlow.getSelectedItems());
        }

        // Standby is required only with the switch on and the active mode having options. With the
        // switch on, photo mode, 3 positions and nothing picked, this is true and the toast shows.
        // With the switch off it is false whatever else holds.
        boolean standbyEmpty = ConfigManager.getInstance().getConfig().standbySwitch
                && (usePhotoPicker ? ((ConfigManager.getInstance().getArchivePositions().size() > 0)
                && selectedNames.isEmpty())
                : ((ConfigManager.getInstance().buildCategories().size() > 0)
                && standbySelected.isEmpty()));
        if (standbyEmpty) {
            ToastUtil.getInstance().show(String.format("请选择%s~", ConfigManager.getInstance().getConfig().standbyName));
            return;
        }

        // Both standby selections and the mode flag go to the presenter together with the
        // file-support flag and the trimmed author.
        presenter.validateAndSubmit(name, desc, selectedCatogory, standbySelected, selectedNames, usePhotoPicker,
                toolInfo.isSupportChooseFile(), author);
    }


    /**
     * Fills the photo tips from an HTML template given the tool's formatted size limit and the
     * count 6, which is the same maximum openPhotoPicker passes to the selector.
     */
    private void fillPhotoTips(TextView tipsTextView) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        CharSequence html = Html.fromHtml(String.format(LanguageManager.getInstance().getStrings().mTextChoosePhotoInfo, FileUtils.formatSize(toolInfo.picSizeLimit), 6));
        ssb.append(html);
        tipsTextView.setText(ssb);
    }

    /**
     * Opens the photo selector with a maximum of 6, the config's size limit, and the presenter's
     * current selection list as the starting choice.
     */
    private void openPhotoPicker(Context context, int index) {
        clearInputFocus();
        ArrayList<PhotoBean> selectedPhotos = presenter.getSelectedPhotos();
        PhotoSelectPage.openSelect(context, false, 0, 6,
                ConfigManager.getInstance().getConfig().picSizeLimit, selectedPhotos);
    }

    private void submitAfterLogin() {
        submitArchive();
    }

    public static ArchivePublishView newInstance(Context ctx) {
        return new ArchivePublishView(ctx);
    }

    /**
     * Submits at once when logged in; otherwise it registers submitAfterLogin with the user
     * session to run later.
     */
    private void submitWithLoginCheck() {
        if (UserSession.getInstance().isLoggedIn()) {
            submitArchive();
        } else {
            UserSession.getInstance().runWhenLoggedIn(() -> submitAfterLogin());
        }
    }

    /**
     * Wraps a vertical form in a ScrollView added to contentLayout with weight 1, so the form
     * fills the space above the divider and button and scrolls. Sections are separated by 18dp
     * spacers, except that the category and standby sections share one spacer after both.
     */
    private void initContentLayout(Context context) {

        ScrollView contentScroll = new ScrollView(context);
        contentScroll.setVerticalScrollBarEnabled(false);
        contentLayout.addView(contentScroll, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));

        final LinearLayout contentView = new StatusOverlayView(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(Dimens.DP_14, Dimens.DP_12, Dimens.DP_14, Dimens.DP_13);
        contentScroll.addView(contentView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));


        // The module name is formatted into each section heading and into submitArchive's toasts.
        String n = toolInfo.mArchiveModuleName;

        addTitleSection(context, contentView, n);
        addSpacerWithMargin(context, contentView, 18);

        addDescSection(context, contentView, n);
        addSpacerWithMargin(context, contentView, 18);

        addCategorySection(context, contentView, n);
        addStandbySection(context, contentView);
        addSpacerWithMargin(context, contentView, 18);

        addPhotoSection(context, contentView, n);

        // The file section, and its leading spacer, are added only for tools that support choosing
        // a file; otherwise pathText and filePathRow stay null.
        if (toolInfo.isSupportChooseFile()) {
            addSpacerWithMargin(context, contentView, 18);
            addFilePathSection(context, contentView, n);
        }

        addSpacerWithMargin(context, contentView, 18);

        addAuthorSection(context, contentView, n);
    }

    /**
     * The list argument is not used; notifyDataSetChanged makes the grid re-read the list it was
     * built with in addPhotoSection.
     */
    @Override
    public void onPhotosLoaded(List<PhotoBean> list) {
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public String getToolName() {
        return LanguageManager.getInstance().getStrings().mTextUpload;
    }

    @Override
    public ModuleUploadPresenter createPresenter() {
        return new ModuleUploadPresenter();
    }

    /**
     * Runs the base teardown first and then unregisters the presenter when one exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter joins PhotoListenerManager when it loads, so the closed dialog takes it out.
        if (mPresenter != null) {
            PhotoListenerManager.getInstance().removeListener(mPresenter);
        }
    }

    /**
     * Returns false as soon as a title, description, category choice, photo or chosen file path is
     * found. The author and standby choices are not checked. A photo count of 1 counts as empty
     * because of the extra grid entry. Any exception, such as from fields not yet built, makes it
     * report the form as empty.
     */
    public boolean isFormEmpty() {
        try {
            if (!TextUtils.isEmpty(titleInput.getText().toString().trim())) return false;
            if (!TextUtils.isEmpty(descInput.getText().toString().trim())) return false;
            if (!categoryFlow.getSelectedItems().isEmpty()) return false;
            if (photoAdapter.getCount() > 1) return false;
            return pathText == null || TextUtils.isEmpty(pathText.getText().toString().trim());
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Order sets the layout: the scrolling form first, then the divider, then the submit button,
     * each appended to contentLayout below the previous one.
     */
    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        super.initContent(context, contentLayout);
        initContentLayout(context);
        addDividerLine(contentLayout);
        addSubmitButton(context);
    }
}
