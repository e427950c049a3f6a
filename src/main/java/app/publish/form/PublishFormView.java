/*
 * Builds a scrollable publish form (title, description, category chips, an optional content-code
 * box and a photo grid) with a submit button below it. initContent runs initContentLayout, which
 * adds the sections in a fixed order and keeps the inputs, picker and photo adapter in fields.
 * submitForm and isFormEmpty later read those same fields. The presenter supplies the
 * selected-photo list that the grid shows and the picker edits. onPhotosLoaded refreshes the grid
 * when that list changes. The content-code section exists only when the model is copyable, so
 * codeInput stays null otherwise and every reader checks for that.
 */
package app.publish.form;

import a.a.a.j.account.UserSession;
import app.archive.config.ContentConfig;
import app.channel.page.BaseToolPanel;
import app.clean.rules.ModuleCategory;
import app.common.AnalyticsHelper;
import app.common.FileUtils;
import app.common.ScreenMetrics;
import app.common.ToastUtil;
import app.community.photo.PhotoListView;
import app.helper.ContextUtil;
import app.listener.photo.PhotoListenerManager;
import app.photo.PhotoGridAdapter;
import app.photo.upload.PhotoUploadPresenter;
import app.plugin.config.ConfigManager;
import a.a.a.i.community.PhotoPreviewPage;
import a.a.a.i.community.PhotoSelectPage;
import app.ui.flow.SelectableFlowLayout;
import app.ui.style.BackgroundDrawable;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.widget.ExpandableGridView;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.DirectionTextView;
import app.ui.widget2.SearchEditText;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容发布表单页
 * <p>
 * 包含完整的发布表单UI和逻辑：标题、描述、分类、启用码/内容、图片上传、提交按钮。
 * 不含状态列表（草稿/已发布），仅负责发布动作。
 * </p>
 */
public class PublishFormView extends BaseToolPanel<PhotoUploadPresenter> implements PhotoListView {

    // ==================== 表单字段 ====================

    private TextView submitButton;
    private SearchEditText titleInput, descInput;
    /**
     * Null unless addContentSection ran (model.isCopyable()); submitForm and isFormEmpty treat
     * null as "no code field" and skip the code rule.
     */
    private EditText codeInput;
    private SelectableFlowLayout categoryPicker;
    private TextView categoryLabel;
    /**
     * Wraps the presenter's photo list plus the trailing add-photo placeholder, so its count is
     * one more than the real photos.
     */
    private PhotoGridAdapter photoAdapter;
    private ExpandableGridView photoGrid;

    /**
     * 构造 PublishFormView 实例
     *
     * @param context 上下文
     */
    public PublishFormView(Context context) {
        // Widgets are not built here; they appear only when the base class calls initContent, so
        // the form fields are null until then.
        super(context);
        lazyLoad();
    }

    /**
     * 获取配置
     *
     * @param view 参数
     * @return 配置
     */
    public static ContentConfig configOfTitle(PublishFormView view) { return view.model; }
    /**
     * Each of these accessors hands back the view's own model or context unchanged; the anonymous
     * ClickableSpan handlers below reach the config and context through them.
     */
    public static Context contextOfCode(PublishFormView view) { return view.context; }
    public static ContentConfig configOfPhoto(PublishFormView view) { return view.model; }
    public static ContentConfig configOfDesc(PublishFormView view) { return view.model; }
    public static Context contextOfPhoto(PublishFormView view) { return view.context; }
    public static ContentConfig configOfCode(PublishFormView view) { return view.model; }

    /**
     * 新增内容分区
     *
     * @param context   上下文
     * @param container 容器布局
     * @param sceneName 场景名称
     */
    private void addContentSection(Context context, LinearLayout container, String sceneName) {
        // Label reads as the bold upload-button name followed by a smaller grey suffix: a tappable
        // example link when example images exist, otherwise a fixed hint. The multi-line code box
        // follows it.
        TextView uploadLabel = new DirectionTextView(context);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(model.contentUploadButtonName);
        int uploadEnd = spanBuilder.length();
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, uploadEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // With a non-empty example list, the suffix becomes the bracketed link text; its span runs
        // from uploadEnd to exampleEnd, so only the suffix is small and grey while the name keeps
        // the bold span.
        if (!model.getHowToGetExampleImgs().isEmpty()) {
            String viewExample = String.format(LanguageManager.getInstance().getStrings().mTextBrackets, "查看示例");
            spanBuilder.append(viewExample);
            int exampleEnd = spanBuilder.length();
            spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)), uploadEnd, exampleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(0xFFB8B8B8), uploadEnd, exampleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (!model.getHowToGetExampleImgs().isEmpty()) {
                // The tap re-checks the list before opening the preview at index 0, so an emptied
                // list at click time opens nothing.
                ContextUtil.applySpan(spanBuilder, new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!configOfTitle(PublishFormView.this).getHowToGetExampleImgs().isEmpty()) {
                            PhotoPreviewPage.openPreview((Activity) contextOfCode(PublishFormView.this), configOfPhoto(PublishFormView.this).getHowToGetExampleImgs(), 0);
                        }
                    }
                }, uploadEnd, exampleEnd);
                ContextUtil.applySpan(spanBuilder, new ForegroundColorSpan(0xFFB8B8B8), uploadEnd, exampleEnd);
            }
            // ClickableSpan only receives taps when the TextView has a LinkMovementMethod; without
            // this the example link would render but do nothing.
            uploadLabel.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // No examples: a plain grey hint with no click handling, so no movement method is set
            // on this branch.
            spanBuilder.append("(请填写有效的内容)");
            int hintEnd = spanBuilder.length();
            spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)), uploadEnd, hintEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(0xFFB8B8B8), uploadEnd, hintEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        uploadLabel.setText(spanBuilder);
        uploadLabel.setGravity(Gravity.START);
        uploadLabel.setTextColor(0xFF333333);
        uploadLabel.setTextSize(14);
        container.addView(uploadLabel, new LinearLayout.LayoutParams(-1, -1));

        addSpacer(context, container);

        // Multi-line, top-start aligned, at least 70dp tall; the IME shows a Done action instead
        // of inserting a new line.
        codeInput = new SearchEditText(context);
        codeInput.setHint(LanguageManager.getInstance().getStrings().mTextHintContentCode);
        codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        codeInput.setSingleLine(false);
        codeInput.setHorizontallyScrolling(false);
        codeInput.setGravity(Gravity.START | Gravity.TOP);
        codeInput.setTextSize(14);
        codeInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeInput.setMinHeight(ScreenMetrics.getInstance().dpToPx(70));
        container.addView(codeInput, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * 新增图片分区
     *
     * @param context   上下文
     * @param container 容器布局
     * @param sceneName 场景名称
     */
    private void addPhotoSection(Context context, ViewGroup container, String sceneName) {
        TextView photoTitle = new DirectionTextView(context);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveImageUp, sceneName));
        int titleEnd = spanBuilder.length();
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, titleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Grid list style marks photos as optional, any other style as required; only the
        // bracketed label changes here.
        String optionalLabel = model.isListStyleGrid() ? LanguageManager.getInstance().getStrings().mTextOptional : LanguageManager.getInstance().getStrings().mTextRequired;
        String photoNotice = String.format(LanguageManager.getInstance().getStrings().mTextBrackets, optionalLabel);
        spanBuilder.append(photoNotice);
        int noticeEnd = spanBuilder.length();
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)), titleEnd, noticeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(0xFFB8B8B8), titleEnd, noticeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        photoTitle.setText(spanBuilder);
        photoTitle.setGravity(Gravity.START);
        photoTitle.setTextColor(0xFF333333);
        photoTitle.setTextSize(14);
        container.addView(photoTitle, new LinearLayout.LayoutParams(-1, -2));

        List<PhotoBean> photoList = presenter.getSelectedPhotos();
        // 末尾的“添加图片”占位项
        PhotoBean addPhotoItem = new PhotoBean();
        addPhotoItem.type = 2;
        addPhotoItem.filePath = "";
        photoList.add(addPhotoItem);
        photoAdapter = new PhotoGridAdapter(this.context, photoList, position -> openPhotoPicker(context, position));
        photoAdapter.setDeleteEnabled(true);

        photoGrid = new ExpandableGridView(context);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setHorizontalSpacing(ScreenMetrics.getInstance().dpToPx(6));
        photoGrid.setVerticalSpacing(ScreenMetrics.getInstance().dpToPx(6));
        // -1 is GridView.AUTO_FIT and 0 is NO_STRETCH, so columns stay 65dp and their count
        // follows the width: for example a 300dp-wide grid fits (300 + 6) / (65 + 6) = 4 columns.
        photoGrid.setNumColumns(-1);
        photoGrid.setStretchMode(0);
        photoGrid.setColumnWidth(ScreenMetrics.getInstance().dpToPx(65));
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(-2, -2);
        container.addView(photoGrid, gridParams);

        // Small grey tip under the grid; fillPhotoTip fills its text and click handling.
        TextView photoTip = new DirectionTextView(context);
        photoTip.setTextSize(11);
        photoTip.setTextColor(0xFFB8B8B8);
        photoTip.setLineSpacing(0, 1.2f);
        fillPhotoTip(photoTip);
        container.addView(photoTip, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * 新增分类分区
     *
     * @param context   上下文
     * @param container 容器布局
     * @param sceneName 场景名称
     */
    private void addCategorySection(Context context, ViewGroup container, String sceneName) {
        // The same limit goes into the label text and into the picker, so what the label says
        // matches what the picker enforces.
        int maxCategories = ConfigManager.getInstance().getCategoryTotalLimit();
        categoryLabel = new DirectionTextView(context);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveCatogery, sceneName));
        int labelEnd = spanBuilder.length();
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, labelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String maxText = String.format(LanguageManager.getInstance().getStrings().mTextRequiredMost3, maxCategories);
        String noticeText = String.format(LanguageManager.getInstance().getStrings().mTextBrackets, maxText);
        spanBuilder.append(noticeText);
        int noticeEnd = spanBuilder.length();
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)), labelEnd, noticeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(0xFFB8B8B8), labelEnd, noticeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        categoryLabel.setText(spanBuilder);
        // 8388611 is Gravity.START and -13421773 equals 0xFF333333, the same values the other
        // section labels use.
        categoryLabel.setGravity(8388611);
        categoryLabel.setTextColor(-13421773);
        categoryLabel.setTextSize(14);
        container.addView(categoryLabel, new LinearLayout.LayoutParams(-1, -1));

        categoryPicker = new SelectableFlowLayout(context);
        categoryPicker.setHorizontalGap(ScreenMetrics.getInstance().dpToPx(8));
        categoryPicker.setVerticalGap(ScreenMetrics.getInstance().dpToPx(8));
        categoryPicker.setPadding(0, Dimens.DP_8, 0, 0);
        // Each selection change calls clearInputFocus, taking focus off the title and description
        // fields.
        categoryPicker.setItemsWithLimit(ConfigManager.getInstance().getContentCategories(), maxCategories, this::clearInputFocus);
        container.addView(categoryPicker, new LinearLayout.LayoutParams(-1, -2));
        // With no categories from the config, the label and picker are set GONE (8); submitForm
        // skips the category rule in the same case.
        if (ConfigManager.getInstance().getContentCategories().isEmpty()) {
            categoryLabel.setVisibility(8);
            categoryPicker.setVisibility(8);
        }
    }

    /**
     * 新增标题分区
     *
     * @param context   上下文
     * @param container 容器布局
     * @param sceneName 场景名称
     */
    private void addTitleSection(Context context, ViewGroup container, String sceneName) {
        TextView titleLabel = new DirectionTextView(context);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveTitle, sceneName));
        int labelEnd = spanBuilder.length();
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, labelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String requiredText = String.format(LanguageManager.getInstance().getStrings().mTextBrackets, LanguageManager.getInstance().getStrings().mTextRequired);
        spanBuilder.append(requiredText);
        int requiredEnd = spanBuilder.length();
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)), labelEnd, requiredEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(0xFFB8B8B8), labelEnd, requiredEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        titleLabel.setText(spanBuilder);
        titleLabel.setGravity(Gravity.START);
        titleLabel.setTextColor(0xFF333333);
        titleLabel.setTextSize(14);
        container.addView(titleLabel, new LinearLayout.LayoutParams(-1, -1));
        addSpacerWithMargin(context, container, 8);

        titleInput = new SearchEditText(context);
        // Title is capped at 30 characters; submitForm separately requires at least 3 after
        // trimming.
        titleInput.setMaxLength(30);
        titleInput.setHint(LanguageManager.getInstance().getStrings().mTextHintContentTitle);
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);
        titleInput.setSingleLine();
        titleInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        titleInput.setTextSize(14);
        container.addView(titleInput, new LinearLayout.LayoutParams(-1, -1));
    }

    /**
     * 新增描述分区
     *
     * @param context   上下文
     * @param container 容器布局
     * @param sceneName 场景名称
     */
    private void addDescSection(Context context, ViewGroup container, String sceneName) {
        TextView descLabel = new DirectionTextView(context);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(String.format(LanguageManager.getInstance().getStrings().mTextArchiveDesc, sceneName));
        int labelEnd = spanBuilder.length();
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, labelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String optionalText = String.format(LanguageManager.getInstance().getStrings().mTextBrackets, LanguageManager.getInstance().getStrings().mTextOptional);
        spanBuilder.append(optionalText);
        int optionalEnd = spanBuilder.length();
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(11)), labelEnd, optionalEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(0xFFB8B8B8), labelEnd, optionalEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        descLabel.setText(spanBuilder);
        descLabel.setGravity(8388611);
        descLabel.setTextColor(-13421773);
        descLabel.setTextSize(14);
        container.addView(descLabel, new LinearLayout.LayoutParams(-1, -1));
        addSpacerWithMargin(context, container, 8);

        descInput = new SearchEditText(context);
        // Description is capped at 500 characters and never required by submitForm.
        descInput.setMaxLength(500);
        descInput.setHint(LanguageManager.getInstance().getStrings().mTextHintArchiveDesc);
        descInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        descInput.setSingleLine(false);
        descInput.setHorizontallyScrolling(false);
        descInput.setGravity(Gravity.START | Gravity.TOP);
        descInput.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        descInput.setTextSize(14);
        descInput.setMinHeight(ScreenMetrics.getInstance().dpToPx(70));
        container.addView(descInput, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * 新增提交按钮
     *
     * @param context 上下文
     */
    private void addSubmitButton(Context context) {
        submitButton = new DirectionTextView(context);
        submitButton.setText(LanguageManager.getInstance().getStrings().mTextSubmit);
        // Gravity 17 is CENTER and color -1 is opaque white.
        submitButton.setGravity(17);
        submitButton.setTextColor(-1);
        submitButton.setTextSize(13);
        int buttonPadding = Dimens.DP_9;
        submitButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        submitButton.setBackground(BackgroundDrawable.createRadiusBackground(100, false));
        submitButton.setOnClickListener(this::onSubmitClick);

        // Full width minus 20dp on each side; added straight to contentLayout, outside the
        // ScrollView, so it does not scroll with the form.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        buttonParams.leftMargin = buttonParams.rightMargin = Dimens.DP_20;
        buttonParams.bottomMargin = Dimens.DP_10;
        buttonParams.topMargin = Dimens.DP_6;
        contentLayout.addView(submitButton, buttonParams);
    }

    /**
     * 清理输入聚焦
     */
    private void clearInputFocus() {
        // Null checks let this run as a picker callback even if a field was never created.
        if (titleInput != null) {
            titleInput.clearFocus();
        }
        if (descInput != null) {
            descInput.clearFocus();
        }
    }

    /**
     * 填充照片提示
     *
     * @param tipLabel 提示标签
     */
    private void fillPhotoTip(TextView tipLabel) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // The format string takes the tool's per-picture size limit, formatted by FileUtils, and
        // the count 6, which matches the maximum passed to PhotoSelectPage in openPhotoPicker;
        // change them together.
        spanBuilder.append(Html.fromHtml(String.format(LanguageManager.getInstance().getStrings().mTextChoosePhotoInfo,
                FileUtils.formatSize(toolInfo.picSizeLimit), 6)));

        // The tappable suffix is added only when user-upload example images exist; the tap checks
        // again before opening the preview at index 0.
        if (!configOfDesc(this).getUserUploadExampleImgs().isEmpty()) {
            int tipStart = spanBuilder.length();
            spanBuilder.append("点击查看示例");
            int tipEnd = spanBuilder.length();

            ContextUtil.applySpan(spanBuilder, new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (!configOfPhoto(PublishFormView.this).getUserUploadExampleImgs().isEmpty()) {
                        PhotoPreviewPage.openPreview((Activity) contextOfPhoto(PublishFormView.this), configOfCode(PublishFormView.this).getUserUploadExampleImgs(), 0);
                    }
                }
            }, tipStart, tipEnd);
            ContextUtil.applySpan(spanBuilder, new ForegroundColorSpan(0xFFB8B8B8), tipStart, tipEnd);
        }
        // Set on both branches; needed for the ClickableSpan, and harmless when there is none.
        tipLabel.setMovementMethod(LinkMovementMethod.getInstance());
        tipLabel.setText(spanBuilder);
    }

    /**
     * 打开图片选择器
     *
     * @param context  上下文
     * @param position 位置
     */
    private void openPhotoPicker(Context context, int position) {
        // Focus is dropped first so no input keeps the keyboard up when the picker opens.
        clearInputFocus();
        ArrayList<PhotoBean> photoList = presenter.getSelectedPhotos();
        // Opens the picker on the presenter's current selection with a maximum of 6 and the size
        // limit read from ConfigManager's config.
        PhotoSelectPage.openSelect(context, false, 0, 6,
                ConfigManager.getInstance().getConfig().picSizeLimit, photoList);
    }

    /**
     * 提交按钮点击
     *
     * @param button 按钮视图
     */
    private void onSubmitClick(View button) { UserSession.getInstance().runWhenLoggedIn(this::submitForm); }

    /**
     * 创建
     *
     * @param context 上下文
     * @param config  配置
     * @return 视图实例
     */
    public static PublishFormView create(Context context, ContentConfig config) {
        // The returned anonymous subclass answers createModel with the given config; the form
        // reads model throughout.
        return new PublishFormView(context) {
            @Override
            public ContentConfig createModel() {
                return config;
            }
        };
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // Reached only through onSubmitClick's runWhenLoggedIn callback; the event is recorded
        // before any check, so invalid attempts count too.
        AnalyticsHelper.trackEvent("内容上传提交");
        String title = titleInput.getText().toString().trim();
        String desc = descInput.getText().toString().trim();
        // Without a content section the code is an empty string and the code rule below is
        // skipped.
        String code = codeInput != null ? codeInput.getText().toString().trim() : "";
        String moduleName = model.contentModuleName;

        // Trimmed title: "" gets the "fill in the name" toast, while "ab" has length 2 and gets
        // the "at least 3 characters" toast; the first failing rule shows a toast and ends the
        // method.
        if (title.length() < 1) {
            ToastUtil.getInstance().show(String.format("请填写%s名称~", moduleName));
            return;
        }
        if (title.length() < 3) {
            ToastUtil.getInstance().show(String.format("%s名称请输入至少3个字~", moduleName));
            return;
        }

        // Categories are required only when the config offers some; with none offered an empty
        // list passes through.
        List<ModuleCategory> categories = categoryPicker.getSelectedItems();
        if (!ConfigManager.getInstance().getContentCategories().isEmpty() && categories.isEmpty()) {
            ToastUtil.getInstance().show("请选择分类~");
            return;
        }

        // Checked last, so title and category errors show first.
        if (codeInput != null && code.isEmpty()) {
            ToastUtil.getInstance().show(String.format("请填写%s~", model.contentUploadButtonName));
            return;
        }

        // Photos are not counted here; the presenter gets the grid-style flag, tool id, trimmed
        // texts, chosen categories and code.
        presenter.startUpload(model.isListStyleGrid(), model.toolId, title, desc, categories, code);
    }

    /**
     * 初始化内容
     *
     * @param context 上下文
     */
    private void initContentLayout(Context context) {
        // Weight 1 with match-parent height lets the scroll area take the space left after the
        // divider and submit button that initContent adds below it.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        contentLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, -1, 1));

        LinearLayout holder = new StatusOverlayView(context);
        holder.setOrientation(LinearLayout.VERTICAL);
        int horizontalPadding = Dimens.DP_14;
        holder.setPadding(horizontalPadding, Dimens.DP_12, horizontalPadding, Dimens.DP_13);
        scrollView.addView(holder, new LinearLayout.LayoutParams(-1, -1));

        // The module name fills each section label; order here is the on-screen order, with a
        // spacer before every section after the first.
        String sceneName = model.contentModuleName;
        addTitleSection(context, holder, sceneName);
        addSpacer(context, holder);
        addDescSection(context, holder, sceneName);
        addSpacer(context, holder);
        addCategorySection(context, holder, sceneName);

        // The content-code section and codeInput exist only for copyable models.
        if (model.isCopyable()) {
            addSpacer(context, holder);
            addContentSection(context, holder, sceneName);
        }

        addSpacer(context, holder);
        addPhotoSection(context, holder, sceneName);
    }

    /**
     * 照片列表更新后刷新图片网格
     *
     * @param photoList 照片列表
     */
    @Override
    public void onPhotosLoaded(List<PhotoBean> photoList) {
        // The adapter shares the list, so a notify is enough to redraw; the grid is made visible
        // (0) for a non-empty list and never hidden here.
        photoAdapter.notifyDataSetChanged();
        if (photoList != null && !photoList.isEmpty()) {
            photoGrid.setVisibility(0);
        }
    }

    /**
     * 获取工具名称
     *
     * @return 标题文字
     */
    @Override
    public String getToolName() {
        return LanguageManager.getInstance().getStrings().mTextUpload;
    }

    /**
     * 创建 Presenter
     *
     * @return Presenter 实例
     */
    @Override
    public PhotoUploadPresenter createPresenter() {
        return new PhotoUploadPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter joins PhotoListenerManager when it loads, so the closed dialog takes it out.
        if (mPresenter != null) {
            PhotoListenerManager.getInstance().removeListener(mPresenter);
        }
    }

    /**
     * 表单是否为空
     *
     * @return true 表示未填写任何内容
     */
    public boolean isFormEmpty() {
        // Any trimmed text, any chosen category, any photo or any code makes the form non-empty;
        // the first match returns false.
        if (!TextUtils.isEmpty(titleInput.getText().toString().trim())) return false;
        if (!TextUtils.isEmpty(descInput.getText().toString().trim())) return false;
        if (!categoryPicker.getSelectedItems().isEmpty()) return false;
        // A count of 1 is just the add placeholder; one real photo gives 2.
        if (photoAdapter.getCount() > 1) return false;
        if (codeInput != null && !TextUtils.isEmpty(codeInput.getText().toString().trim())) return false;
        return true;
    }

    /**
     * 初始化内容
     *
     * @param context      上下文
     * @param contentLayout 内容布局
     */
    @Override
    public void initContent(Context context, LinearLayout contentLayout) {
        // Base setup runs first, then the scrollable form, then a divider and the submit button,
        // which sit below the scroll area in that order.
        super.initContent(context, contentLayout);
        initContentLayout(context);
        addDividerLine(contentLayout);
        addSubmitButton(context);
    }
}
