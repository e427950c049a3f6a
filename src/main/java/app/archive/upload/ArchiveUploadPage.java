/*
 * Builds an archive upload form in code and hands the collected values to ArchiveUploadPresenter.
 * addContent fills the page container with a ScrollView holding title, description, category,
 * optional standby, photo, optional file and author sections, then appends a submit bar below it.
 * The section builders store their inputs and grids in fields, and submitArchive and isFormEmpty
 * read those fields later, so both depend on addContent having run first. The presenter owns the
 * photo list: the grid adapter and the picker both use presenter.getPhotoList(), and
 * updatePhotoList, the ArchivePresentImpl callback, refreshes the grid. Submitting goes through
 * checkLoginThenSubmit, which checks login, validates the form locally and then calls
 * presenter.submit.
 */
package app.archive.upload;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.bean.community.PhotoBean;

import app.adapter.photo.PhotoGridAdapter;
import app.callback.archive.ArchivePresentImpl;
import app.callback.dialog.DialogListener;
import app.dialog.ArchiveFileDialog;
import app.launcher.file.FileChooseLauncher;
import app.launcher.photo.PhotoPickLauncher;
import app.listener.OnViewClickListener;
import app.listener.PermissionListener;
import app.manager.archive.ArchiveConfigManager;
import app.manager.user.UserManager;
import app.presenter.archive.ArchiveUploadPresenter;
import app.res.AppColors;
import app.res.Dimens;
import app.res.LanguageManager;
import app.res.RoundDrawable;
import app.ui.layout.ScrollGridView;
import app.ui.layout.ScrollLinearLayout;
import app.ui.page.BasePage;
import app.ui.text.AppEditText;
import app.ui.text.AppTextView;
import app.ui.widget.CategoryCheckLayout;
import app.ui.widget.PhotoCheckLayout;
import app.util.DisplayUtils;
import app.util.FileSizeUtils;
import app.util.StatUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view through ArchivePresentImpl, and createPresenter supplies the
 * presenter that the section builders and submitArchive call.
 */
public class ArchiveUploadPage extends BasePage<ArchiveUploadPresenter> implements ArchivePresentImpl {
    private AppEditText titleInput;
    private AppEditText descInput;
    private AppEditText authorInput;
    private TextView categoryLabel;
    private CategoryCheckLayout categoryGrid;
    private TextView standbyView;
    private CategoryCheckLayout standbyGrid;
    private PhotoCheckLayout standbyPhotoGrid;
    private ScrollGridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private TextView submitButton;
    private TextView uploadResultView;
    /**
     * True when the standby section shows photo checks instead of category checks. It stays false
     * when standbySwitch is off, and submitArchive reads it only while the switch is on.
     */
    private boolean photoMode;
    /**
     * Names of the checked standby photos. The onCheckChanged listener keeps them in check order
     * without duplicates, and the list itself is passed to presenter.submit.
     */
    private ArrayList<String> selectedPhotoNames = new ArrayList<>();

    /**
     * initPage runs after super returns, so by then Java has already run field initializers such
     * as selectedPhotoNames.
     */
    public ArchiveUploadPage(Context context) {
        super(context);
        initPage();
    }

    /**
     * Every label in this class follows one pattern: a bold formatted section name followed by a
     * small, accent-coloured bracketed note. Here the note is the "required" text.
     */
    private void addTitleSection(Context context, ViewGroup parent, String moduleName) {
        AppTextView label = new AppTextView(context);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextArchiveTitle, moduleName));
        int end1 = ssb.length();
        // Bold covers only the formatted section name, which is the range [0, end1).
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextBrackets, LanguageManager.getInstance().getLanguage().mTextRequired));
        int end2 = ssb.length();
        // For example, if the name formats to 6 characters and the bracketed note to 4, end1 is 6
        // and end2 is 10. The 9dp size and the colour then apply to characters 6 to 9 only.
        // INCLUSIVE_EXCLUSIVE means text appended after end2 would not pick up these spans.
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtils.getInstance().dp2px(9)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffd5937b), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        label.setText(ssb);
        label.setGravity(Gravity.START);
        // -1 is opaque white as an ARGB int.
        label.setTextColor(-1);
        label.setTextSize(13);
        // -1 is MATCH_PARENT for both width and height of the layout params.
        parent.addView(label, new LinearLayout.LayoutParams(-1, -1));

        addSubmitBarSpacer(context, parent);
        titleInput = new AppEditText(context);
        // 64 limits typing only. submitArchive separately requires at least 4 characters after
        // trimming.
        titleInput.setMaxLength(64);
        titleInput.setHint(LanguageManager.getInstance().getLanguage().mTextHintArchiveTitle);
        titleInput.setHintTextColor(0xFFcacaca);
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);
        titleInput.setSingleLine();
        titleInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        titleInput.setTextSize(12);
        titleInput.setPadding(Dimens.spaceMedium, Dimens.spaceMedium, Dimens.spaceMedium, Dimens.spaceMedium);
        parent.addView(titleInput, new LinearLayout.LayoutParams(-1, -1));

    }

    /**
     * Same label pattern as the title, but the bracket holds the "optional" text, and
     * submitArchive never rejects an empty description.
     */
    private void addDescSection(Context context, ViewGroup parent, String moduleName) {
        AppTextView label = new AppTextView(context);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextArchiveDesc, moduleName));
        int end1 = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextBrackets, LanguageManager.getInstance().getLanguage().mTextOptional));
        int end2 = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtils.getInstance().dp2px(9)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffd5937b), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        label.setText(ssb);
        label.setGravity(Gravity.START);
        label.setTextColor(-1);
        label.setTextSize(13);
        parent.addView(label, new LinearLayout.LayoutParams(-1, -1));

        addSubmitBarSpacer(context, parent);
        descInput = new AppEditText(context);
        descInput.setMaxLength(128);
        descInput.setHint(LanguageManager.getInstance().getLanguage().mTextHintArchiveDesc);
        descInput.setHintTextColor(0xFFcacaca);
        // The multi-line flag, setSingleLine(false) and no horizontal scrolling together let the
        // text wrap. TOP gravity keeps the first line at the top of the box.
        descInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        descInput.setSingleLine(false);
        descInput.setHorizontallyScrolling(false);
        descInput.setGravity(Gravity.START | Gravity.TOP);
        descInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        descInput.setTextSize(12);
        descInput.setPadding(Dimens.spaceMedium, Dimens.spaceMedium, Dimens.spaceMedium, Dimens.spaceMedium);
        descInput.setMinHeight(DisplayUtils.getInstance().dp2px(70));
        // Height is WRAP_CONTENT (-2), so the box grows past its 70dp minimum as lines are added.
        parent.addView(descInput, new LinearLayout.LayoutParams(-1, -2));

    }

    private void addCategorySection(Context context, ViewGroup parent, String moduleName) {
        // cateCountMax is formatted into the label's limit text and is also the selection cap
        // handed to the grid, so the text and the cap always agree.
        int cateCountMax = ArchiveConfigManager.getInstance().getMaxCategoryCount();
        categoryLabel = new AppTextView(context);
        SpannableStringBuilder cateSsb = new SpannableStringBuilder();
        cateSsb.append(String.format(LanguageManager.getInstance().getLanguage().mTextArchiveCatogery, moduleName));
        int end1 = cateSsb.length();
        cateSsb.setSpan(new StyleSpan(Typeface.BOLD), 0, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String mostText = String.format(LanguageManager.getInstance().getLanguage().mTextRequiredMost3, cateCountMax);
        cateSsb.append(String.format(LanguageManager.getInstance().getLanguage().mTextBrackets, mostText));
        int end2 = cateSsb.length();
        cateSsb.setSpan(new AbsoluteSizeSpan(DisplayUtils.getInstance().dp2px(9)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cateSsb.setSpan(new ForegroundColorSpan(0xffd5937b), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        categoryLabel.setText(cateSsb);
        categoryLabel.setGravity(Gravity.START);
        categoryLabel.setTextColor(-1);
        categoryLabel.setTextSize(13);
        parent.addView(categoryLabel, new LinearLayout.LayoutParams(-1, -1));

        categoryGrid = new CategoryCheckLayout(context);
        categoryGrid.setHorizontalSpacing(DisplayUtils.getInstance().dp2px(25));
        categoryGrid.setVerticalSpacing(DisplayUtils.getInstance().dp2px(13));
        categoryGrid.setPadding(0, Dimens.spaceNormal, 0, 0);
        // onCategoryClick only clears input focus. Checked categories are read from the grid
        // later, in submitArchive and isFormEmpty.
        categoryGrid.setCategoryList(ArchiveConfigManager.getInstance().getCategories(), cateCountMax, ArchiveUploadPage.this::onCategoryClick);
        parent.addView(categoryGrid, new LinearLayout.LayoutParams(-1, -2));
        // With no configured categories, both label and grid are hidden. submitArchive skips the
        // category requirement under the same size check.
        if (ArchiveConfigManager.getInstance().getCategories().size() == 0) {
            categoryLabel.setVisibility(View.GONE);
            categoryGrid.setVisibility(View.GONE);
        }

    }

    /**
     * Adds a config-named section whose checks are either standby categories or standby photos,
     * and records which one in photoMode.
     */
    private void addStandbySection(Context context, ViewGroup parent) {
        // With the switch off, nothing is added: standbyView, standbyGrid and standbyPhotoGrid
        // stay null and photoMode keeps its false default. The null check in submitArchive and its
        // own switch check handle that state.
        if (!ArchiveConfigManager.getInstance().getConfig().standbySwitch) return;
        addSubmitBarSpacer(context, parent);
        standbyView = new AppTextView(context);
        SpannableStringBuilder sbSsb = new SpannableStringBuilder();
        // The label text comes directly from the config's standbyName rather than from
        // LanguageManager, and it is not passed through String.format.
        sbSsb.append(ArchiveConfigManager.getInstance().getConfig().standbyName);
        int end1 = sbSsb.length();
        sbSsb.setSpan(new StyleSpan(Typeface.BOLD), 0, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sbSsb.append(String.format(LanguageManager.getInstance().getLanguage().mTextBrackets, LanguageManager.getInstance().getLanguage().mTextRequired));
        int end2 = sbSsb.length();
        sbSsb.setSpan(new AbsoluteSizeSpan(DisplayUtils.getInstance().dp2px(9)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sbSsb.setSpan(new ForegroundColorSpan(0xffd5937b), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        standbyView.setText(sbSsb);
        standbyView.setGravity(Gravity.START);
        standbyView.setTextColor(-1);
        standbyView.setTextSize(13);
        parent.addView(standbyView, new LinearLayout.LayoutParams(-1, -1));
        // category checks when standby categories exist, otherwise photo checks
        if (ArchiveConfigManager.getInstance().getStandbyCategories().size() > 0) {
            standbyGrid = new CategoryCheckLayout(context);
            standbyGrid.setHorizontalSpacing(DisplayUtils.getInstance().dp2px(25));
            standbyGrid.setVerticalSpacing(DisplayUtils.getInstance().dp2px(13));
            standbyGrid.setPadding(0, Dimens.spaceNormal, 0, 0);
            // The cap equals the full list size, so every standby category may be checked at once.
            // Clicks only clear input focus.
            standbyGrid.setCategoryList(ArchiveConfigManager.getInstance().getStandbyCategories(), ArchiveConfigManager.getInstance().getStandbyCategories().size(), ArchiveUploadPage.this::clearInputFocus);
            parent.addView(standbyGrid, new LinearLayout.LayoutParams(-1, -2));
            photoMode = false;
        } else {
            standbyPhotoGrid = new PhotoCheckLayout(context);
            standbyPhotoGrid.setHorizontalSpacing(DisplayUtils.getInstance().dp2px(10));
            standbyPhotoGrid.setVerticalSpacing(DisplayUtils.getInstance().dp2px(13));
            standbyPhotoGrid.setPadding(0, Dimens.spaceNormal, 0, 0);
            // The photo variant reports check changes through this listener instead of being read
            // back at submit time like the category grids.
            standbyPhotoGrid.setPhotoList(context, ArchiveConfigManager.getInstance().getStandbyPhotos(), new PhotoCheckLayout.OnItemListener<PhotoBean>() {
                @Override
                public String getImagePath(PhotoBean photoBean) {
                    return photoBean.filePath;
                }

                @Override
                public void onCheckChanged(PhotoBean item, boolean flag) {
                    String name = item.name;
                    // Checking adds the name once and unchecking removes it. Names are the key, so
                    // two photos sharing a name map to a single entry.
                    if (flag) {
                        if (!ArchiveUploadPage.this.selectedPhotoNames.contains(name)) {
                            ArchiveUploadPage.this.selectedPhotoNames.add(name);
                        }
                    } else {
                        ArchiveUploadPage.this.selectedPhotoNames.remove(name);
                    }
                }
            });
            parent.addView(standbyPhotoGrid, new LinearLayout.LayoutParams(-1, -2));
            photoMode = true;
        }
        if (!ArchiveConfigManager.getInstance().getConfig().standbySwitch) {
            standbyView.setVisibility(View.GONE);
            if (standbyGrid != null) standbyGrid.setVisibility(View.GONE);
            if (standbyPhotoGrid != null) standbyPhotoGrid.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the photo label, a picker button, the rules text and a three-column grid that stays
     * hidden until photos exist.
     */
    private void addPhotoSection(Context context, ViewGroup parent, String moduleName) {
        AppTextView label = new AppTextView(context);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextArchiveImageUp, moduleName));
        int end1 = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextBrackets, LanguageManager.getInstance().getLanguage().mTextRequired));
        int end2 = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtils.getInstance().dp2px(9)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffd5937b), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        label.setText(ssb);
        label.setGravity(Gravity.START);
        label.setTextColor(-1);
        label.setTextSize(13);
        parent.addView(label, new LinearLayout.LayoutParams(-1, -2));

        AppTextView chooseBtn = new AppTextView(context);
        chooseBtn.setText(LanguageManager.getInstance().getLanguage().mTextChoosePhoto);
        chooseBtn.setGravity(Gravity.CENTER);
        chooseBtn.setTextColor(-1);
        chooseBtn.setTextSize(11);
        chooseBtn.setPadding(Dimens.spaceNormal, Dimens.spaceSmall, Dimens.spaceNormal, Dimens.spaceSmall);
        chooseBtn.setBackgroundDrawable(new RippleDrawable(AppColors.rippleColor, new RoundDrawable(0xfff57e50).setFullRound(true), null));
        chooseBtn.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ArchiveUploadPage.this.clearInputFocus();
                // The presenter's current list is handed to the picker as the already-selected
                // photos.
                ArrayList<PhotoBean> selected = presenter.getPhotoList();
                // The literal 6 here matches the one fillPhotoInfo formats into the rules text, so
                // keep the two in step.
                PhotoPickLauncher.launch(context, false, 0, 6, ArchiveConfigManager.getInstance().getConfig().picSizeLimit, selected);
            }
        });
        LinearLayout.LayoutParams chooseParams = new LinearLayout.LayoutParams(-2, -2);
        // The chained assignment gives the button equal top and bottom margins.
        chooseParams.topMargin = chooseParams.bottomMargin = Dimens.spaceNormal;
        parent.addView(chooseBtn, chooseParams);

        AppTextView picRulesTxt = new AppTextView(context);
        picRulesTxt.setTextSize(10);
        picRulesTxt.setTextColor(0xffd5937b);
        picRulesTxt.setLineSpacing(0, 1.2f);
        fillPhotoInfo(picRulesTxt);
        parent.addView(picRulesTxt, new LinearLayout.LayoutParams(-1, -2));

        // The adapter is built over the presenter's own list object, so updatePhotoList only has
        // to notify it rather than pass new data.
        photoAdapter = new PhotoGridAdapter(hostContext, presenter.getPhotoList(), null);
        photoAdapter.setEditable(true);
        photoGrid = new ScrollGridView(context);
        photoGrid.setAdapter(photoAdapter);
        // Hidden until updatePhotoList receives a non-empty list. isFormEmpty treats this
        // visibility as the sign that photos were picked.
        photoGrid.setVisibility(View.GONE);
        photoGrid.setHorizontalSpacing(Dimens.gridSpacing);
        photoGrid.setNumColumns(3);
        photoGrid.setVerticalSpacing(Dimens.gridSpacing);
        LinearLayout.LayoutParams photoGridParams = new LinearLayout.LayoutParams(-1, -2);
        photoGridParams.topMargin = Dimens.spaceMedium;
        parent.addView(photoGrid, photoGridParams);
    }

    /**
     * Builds a label and a button with no click listener. Unlike the other labels, it applies no
     * bold span to the name part.
     */
    private void addVideoSection(Context context, ViewGroup parent) {
        AppTextView label = new AppTextView(context);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(LanguageManager.getInstance().getLanguage().mTextVideo);
        int end1 = ssb.length();
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextBrackets, LanguageManager.getInstance().getLanguage().mTextRequired));
        int end2 = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtils.getInstance().dp2px(9)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffd5937b), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        label.setText(ssb);
        label.setGravity(Gravity.START);
        label.setTextColor(-1);
        label.setTextSize(13);
        parent.addView(label, new LinearLayout.LayoutParams(-1, -1));

        AppTextView chooseBtn = new AppTextView(context);
        chooseBtn.setText(LanguageManager.getInstance().getLanguage().mTextChooseVideo);
        chooseBtn.setGravity(Gravity.CENTER);
        chooseBtn.setTextColor(-1);
        chooseBtn.setTextSize(11);
        chooseBtn.setPadding(Dimens.spaceNormal, Dimens.spaceTiny, Dimens.spaceNormal, Dimens.spaceTiny);
        chooseBtn.setBackgroundDrawable(new RippleDrawable(AppColors.rippleColor, new RoundDrawable(0xfff57e50).setFullRound(true), null));
        parent.addView(chooseBtn, new LinearLayout.LayoutParams(-2, -1));
    }

    /**
     * Built only when archiveInfo.supportChooseFile() is true. This is why uploadResultView may
     * stay null and is null-checked elsewhere.
     */
    private void addFileSection(Context context, ViewGroup parent, String moduleName) {
        AppTextView label = new AppTextView(context);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextArchiveFileUp, moduleName));
        int end1 = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextBrackets, LanguageManager.getInstance().getLanguage().mTextRequired));
        int end2 = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtils.getInstance().dp2px(9)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffd5937b), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        label.setText(ssb);
        label.setGravity(Gravity.START);
        label.setTextColor(-1);
        label.setTextSize(13);
        parent.addView(label, new LinearLayout.LayoutParams(-1, -1));

        AppTextView onTxt = new AppTextView(context);
        onTxt.setTextSize(10);
        onTxt.setTextColor(0xffd5937b);
        onTxt.setText(Html.fromHtml(archiveInfo.mArchivePathTips));
        // Html.fromHtml renders any tag markup in the tips, and the whole view is hidden when the
        // tips string is empty or null.
        onTxt.setVisibility(TextUtils.isEmpty(archiveInfo.mArchivePathTips) ? View.GONE : View.VISIBLE);
        onTxt.setPadding(0, Dimens.spaceMedium, Dimens.endPadding, Dimens.spaceMedium);
        parent.addView(onTxt, new LinearLayout.LayoutParams(-2, -1));

        AppTextView chooseBtn = new AppTextView(context);
        chooseBtn.setText(LanguageManager.getInstance().getLanguage().mTextChooseFile);
        chooseBtn.setGravity(Gravity.CENTER);
        chooseBtn.setTextColor(-1);
        chooseBtn.setTextSize(11);
        chooseBtn.setPadding(Dimens.spaceNormal, Dimens.spaceSmall, Dimens.spaceNormal, Dimens.spaceSmall);
        chooseBtn.setBackgroundDrawable(new RippleDrawable(AppColors.rippleColor, new RoundDrawable(0xfff57e50).setFullRound(true), null));
        chooseBtn.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                StatUtils.onEvent("存档上传");
                ArchiveUploadPage.this.clearInputFocus();
                // Permission is requested first. Only inside onPermissionSuc does the code call
                // login(null), with no callback, and open ArchiveFileDialog.
                FileChooseLauncher.requestPermission(hostContext, new PermissionListener() {
                    @Override
                    public void onPermissionSuc() {
                        super.onPermissionSuc();
                        UserManager.getInstance().login(null);
                        new ArchiveFileDialog(ArchiveUploadPage.this.hostContext).setListener(new DialogListener() {
                            @Override
                            public void onResult(int status, String msg) {
                                super.onResult(status, msg);
                                // An empty message is ignored, so any earlier result stays on
                                // screen. The null check guards the write to uploadResultView.
                                if (TextUtils.isEmpty(msg)|| uploadResultView ==null)
                                    return;
                                uploadResultView.setVisibility(View.VISIBLE);
                                uploadResultView.setText(msg);
                                // The message is shown and forwarded with its status to the
                                // presenter. Once it is visible, isFormEmpty reports the form as
                                // non-empty.
                                presenter.setArchiveFile(msg, status);
                            }
                        }).show();
                    }
                });
            }
        });
        parent.addView(chooseBtn, new LinearLayout.LayoutParams(-2, -1));

        // Assigned after the click listener is attached but in the same build call, so it exists
        // before any click can reach the listener.
        uploadResultView = new AppTextView(context);
        uploadResultView.setGravity(Gravity.START);
        uploadResultView.setTextSize(12);
        uploadResultView.setTextColor(-1);
        uploadResultView.setPadding(0, Dimens.spaceTiny, Dimens.endPadding, Dimens.spaceTiny);
        uploadResultView.setVisibility(View.GONE);
        parent.addView(uploadResultView, new LinearLayout.LayoutParams(-1, -1));
    }

    private void addAuthorSection(Context context, ViewGroup parent, String moduleName) {
        AppTextView label = new AppTextView(context);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextArchiveAuthor, moduleName));
        int end1 = ssb.length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(String.format(LanguageManager.getInstance().getLanguage().mTextBrackets, LanguageManager.getInstance().getLanguage().mTextOptional));
        int end2 = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtils.getInstance().dp2px(9)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xffd5937b), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        label.setText(ssb);
        label.setGravity(Gravity.START);
        label.setTextColor(-1);
        label.setTextSize(13);
        parent.addView(label, new LinearLayout.LayoutParams(-1, -2));

        addSubmitBarSpacer(context, parent);
        authorInput = new AppEditText(context);
        // 8 is both the typing limit and the number formatted into the hint, so change them
        // together. submitArchive trims the author but never validates it.
        authorInput.setMaxLength(8);
        authorInput.setHint(String.format(LanguageManager.getInstance().getLanguage().mTextHintArchiveAuthor, 8));
        authorInput.setHintTextColor(0xFFcacaca);
        authorInput.setInputType(InputType.TYPE_CLASS_TEXT);
        authorInput.setSingleLine();
        authorInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        authorInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        authorInput.setTextSize(12);
        authorInput.setPadding(Dimens.spaceMedium, Dimens.spaceMedium, Dimens.spaceMedium, Dimens.spaceMedium);
        parent.addView(authorInput, new LinearLayout.LayoutParams(-1, -1));

    }

    /**
     * Builds a fixed bar outside the ScrollView: a gradient strip on top and a full-width rounded
     * submit button beneath it.
     */
    private void addSubmitBar(Context context) {
        LinearLayout barWrap = new LinearLayout(context);
        barWrap.setBackgroundDrawable(new RoundDrawable(Color.TRANSPARENT));
        barWrap.setOrientation(LinearLayout.VERTICAL);
        // The gradient runs top to bottom from fully transparent to opaque, forming a
        // Dimens.shadowHeight-tall strip that fades into the bar.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00ffffff, 0xff854630});
        View barTop = new View(context);
        barTop.setBackground(gd);
        barWrap.addView(barTop, new LinearLayout.LayoutParams(-1, Dimens.shadowHeight));

        submitButton = new AppTextView(context);
        submitButton.setText(LanguageManager.getInstance().getLanguage().mTextSubmit);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(-1);
        submitButton.setTextSize(13);
        submitButton.setPadding(Dimens.buttonPadding, Dimens.buttonPadding, Dimens.buttonPadding, Dimens.buttonPadding);
        submitButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ArchiveUploadPage.this.checkLoginThenSubmit();
            }
        });
        submitButton.setBackground(new RoundDrawable(0xfff57e50).setRadius(100));
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(-1, -2);
        submitParams.leftMargin = submitParams.rightMargin = Dimens.sideMargin;
        submitParams.bottomMargin = Dimens.spaceNormal;
        barWrap.addView(submitButton, submitParams);

        // the bar overlaps the scroll content by the height of its gradient shadow
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, -2);
        // getLayoutParams is non-null here because addView above attached barTop with its params.
        // If shadowHeight were 8px, the topMargin would be -8, laying the strip over the last 8px
        // of the ScrollView.
        barParams.topMargin = -barTop.getLayoutParams().height;
        // Added after addScrollContent has placed the weighted ScrollView, so the bar ends up
        // below it. Reversing the calls in addContent would move it to the top.
        pageContainer.addView(barWrap, barParams);
    }

    /**
     * Only the title and description lose focus, and the author input is left as is. The null
     * checks allow calls before those sections are built.
     */
    private void clearInputFocus() {
        if (titleInput != null) titleInput.clearFocus();
        if (descInput != null) descInput.clearFocus();
    }

    private void submitArchive() {
        StatUtils.onEvent("存档上传提交");
        // The three inputs are dereferenced without null checks, so this relies on addContent
        // having built them. All three values are trimmed first.
        String name = titleInput.getText().toString().trim();
        String desc = descInput.getText().toString().trim();
        String author = authorInput.getText().toString().trim();
        // Blank input gets the first toast. For example, "  ab " trims to "ab", passes this check,
        // and fails the next with the four-character toast, while "abcd" passes both.
        if (name.length() < 1) {
            ToastUtils.getInstance().show(String.format("请填写%s名称~", archiveInfo.mArchiveModuleName));
            return;
        }
        if (name.length() < 4) {
            ToastUtils.getInstance().show(String.format("%s名称请输入至少4个字~", archiveInfo.mArchiveModuleName));
            return;
        }
        // A category is required only when the config lists any categories, matching the hiding
        // rule in addCategorySection.
        List<EntityCategoryBean> cates = categoryGrid.getCheckedCategoryBeans();
        if (ArchiveConfigManager.getInstance().getCategories().size() > 0 && cates.isEmpty()) {
            ToastUtils.getInstance().show("请选择分类~");
            return;
        }
        List<EntityCategoryBean> standbyCates = new ArrayList<>();
        // standbyCates stays empty whenever standbyGrid was never built, which happens when the
        // switch is off or the section is in photo mode.
        if (standbyGrid != null) standbyCates.addAll(this.standbyGrid.getCheckedCategoryBeans());
        if (ArchiveConfigManager.getInstance().getConfig().standbySwitch) {
            // photoMode selects which selection must be non-empty. In photo mode with no
            // configured standby photos, an empty selection still passes.
            if (photoMode) {
                if (ArchiveConfigManager.getInstance().getStandbyPhotos().size() > 0 && selectedPhotoNames.isEmpty()) {
                    ToastUtils.getInstance().show(String.format("请选择%s~", ArchiveConfigManager.getInstance().getConfig().standbyName));
                    return;
                }
            } else if (ArchiveConfigManager.getInstance().getStandbyCategories().size() > 0 && standbyCates.isEmpty()) {
                ToastUtils.getInstance().show(String.format("请选择%s~", ArchiveConfigManager.getInstance().getConfig().standbyName));
                return;
            }
        }
        // Description and author may be empty strings. Both standby selections are passed
        // whichever mode is active, with photoMode and the file-support flag sent alongside them.
        presenter.submit(name, desc, cates, standbyCates, selectedPhotoNames, photoMode, archiveInfo.supportChooseFile(), author);
    }

    /**
     * Formats the size limit through FileSizeUtils.format, together with the literal 6, into the
     * language template, then renders the template's HTML before setting the text.
     */
    private void fillPhotoInfo(TextView picRulesTxt) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(Html.fromHtml(String.format(LanguageManager.getInstance().getLanguage().mTextChoosePhotoInfo, FileSizeUtils.format(archiveInfo.picSizeLimit), 6)));
        picRulesTxt.setText(sb);
    }

    /**
     * Shared click hook for the main category grid; it changes no state other than input focus.
     */
    private void onCategoryClick() {
        clearInputFocus();
    }

    /**
     * Runs as the login callback, so validation and submission use the field values present when
     * that callback fires.
     */
    private void submitAfterLogin() {
        submitArchive();
    }

    /**
     * Static factory equivalent to the constructor, which builds the whole page immediately.
     */
    public static ArchiveUploadPage create(Context context) {
        return new ArchiveUploadPage(context);
    }

    /**
     * Logged-in users submit immediately. Otherwise login receives a callback that leads to
     * submitAfterLogin, and nothing is submitted until that callback runs.
     */
    private void checkLoginThenSubmit() {
        if (UserManager.getInstance().isLogin()) {
            submitArchive();
        } else {
            UserManager.getInstance().login(() -> submitAfterLogin());
        }
    }

    /**
     * Sections are appended in a fixed order. The file section appears only when
     * supportChooseFile() is true, the same flag submitArchive passes to the presenter.
     */
    private void addScrollContent(Context context) {
        ScrollView scroll = new ScrollView(context);
        scroll.setVerticalScrollBarEnabled(false);
        // Weight 1 makes the ScrollView take whatever height the submit bar leaves in
        // pageContainer.
        pageContainer.addView(scroll, new LinearLayout.LayoutParams(-1, -1, 1));
        LinearLayout wrap = new ScrollLinearLayout(context);
        wrap.setOrientation(LinearLayout.VERTICAL);
        wrap.setPadding(0, 0, 0, Dimens.spaceNormal);
        scroll.addView(wrap, new LinearLayout.LayoutParams(-1, -1));

        //添加标题部分
        String moduleName = archiveInfo.mArchiveModuleName;
        addTitleSection(context, wrap, moduleName);
        addSubmitBarSpacer(context, wrap);
        //添加简介部分
        addDescSection(context, wrap, moduleName);
        //添加分类部分
        addSubmitBarSpacer(context, wrap);
        addCategorySection(context, wrap, moduleName);
        //添加备用字段
        addStandbySection(context, wrap);
        //添加图片部分
        addSubmitBarSpacer(context, wrap);
        addPhotoSection(context, wrap, moduleName);
        //添加文件部分（如果有）
        if (archiveInfo.supportChooseFile()) {
            addSubmitBarSpacer(context, wrap);
            addFileSection(context, wrap, moduleName);
        }
        //添加作者部分
        addSubmitBarSpacer(context, wrap);
        addAuthorSection(context, wrap, moduleName);
    }

    @Override
    public void updatePhotoList(List<PhotoBean> filePaths) {
        // The adapter reads the presenter's list directly, so filePaths only decides visibility:
        // null or empty hides the grid, otherwise it is shown.
        photoAdapter.notifyDataSetChanged();
        if (filePaths != null && !filePaths.isEmpty()) {
            photoGrid.setVisibility(View.VISIBLE);
        } else {
            photoGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public ArchiveUploadPresenter createPresenter() {
        return new ArchiveUploadPresenter();
    }

    /**
     * Returns false at the first sign of input: non-blank title or description, any checked
     * category, or a visible photo grid. The author input and the standby choices are not
     * considered.
     */
    public boolean isFormEmpty() {
        if (!TextUtils.isEmpty(titleInput.getText().toString().trim())) {
            return false;
        }
        if (!TextUtils.isEmpty(descInput.getText().toString().trim())) {
            return false;
        }
        if (categoryGrid.getCheckedCategoryBeans().size() > 0) {
            return false;
        }
        if (photoGrid.getVisibility() == View.VISIBLE) {
            return false;
        }
        // A null uploadResultView means the file section was never built, and that counts as
        // empty, as does a blank result text.
        return uploadResultView == null || TextUtils.isEmpty(uploadResultView.getText().toString().trim());
    }

    @Override
    public String getTitle() {
        return LanguageManager.getInstance().getLanguage().mTextUpload;
    }

    @Override
    public void addContent(Context context, LinearLayout wrapper) {
        // super runs first. Then the scroll content and the submit bar are added in that order,
        // which the bar's negative top margin and placement rely on.
        super.addContent(context, wrapper);
        addScrollContent(context);
        addSubmitBar(context);
    }
}
