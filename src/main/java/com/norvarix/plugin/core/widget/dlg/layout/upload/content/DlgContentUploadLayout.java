/*
 * Builds an upload dialog for a content item with a scrolling form and a submit button below it.
 * The form has a required title, an optional description, category choices, a code field that
 * appears only when the config allows it, and an image grid. Pressing submit goes through a login
 * step, then validates the fields in a fixed order and passes the values to the presenter's
 * checkSubmit. The image grid shows the presenter's selected-photo list with one placeholder entry
 * appended, and refreshPic redraws it when the selection changes. checkCanBack reports whether the
 * form is still untouched, and onDestroy unregisters the presenter from the photo-choice observer.
 */
package com.norvarix.plugin.core.widget.dlg.layout.upload.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.model.up.UploadModel;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.custom.NoScrollGridView;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.tags.CategoryCheckGridView;
import com.norvarix.plugin.core.widget.text.CustomerEditeText;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.feature.adapter.photo.ImageAdapter;
import com.norvarix.plugin.feature.fragment.community.ChoicePhotoFragment;
import com.norvarix.plugin.feature.fragment.community.PictureFragment;
import com.norvarix.plugin.feature.observer.photo.OnPhotoChoiceObserver;
import com.norvarix.plugin.feature.presenter.content.ContentUploadPresenter;
import com.norvarix.plugin.helper.SystemHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.util.ArrayList;
import java.util.List;

public class DlgContentUploadLayout extends DlgBaseLayout<ContentUploadPresenter> implements UploadModel {

    /**
     * Created in addSubmitLayout; its click handler routes through the login helper before
     * submit() runs.
     */
    private TextView submit;
    private CustomerEditeText contentTitle;
    private CustomerEditeText contentDescEdit;
    /**
     * Stays null unless contentHasCopyBtn() is true, so submit() and checkCanBack() both check it
     * for null before reading it.
     */
    private EditText codeDescEdit;
    /**
     * Holds the selected photos plus a trailing placeholder, so its count is one more than the
     * number of real photos.
     */
    private ImageAdapter mPicAdapter;
    private NoScrollGridView mPicGridLayout;
    private TextView categoryTitleTV;
    /**
     * Supplies the checked categories to submit() and checkCanBack(); it is hidden when the
     * configured category list is empty.
     */
    private CategoryCheckGridView categoryCheckGridView;

    public DlgContentUploadLayout(Context context) {
        super(context);
        lazyLoad();
    }

    @Override
    protected ContentUploadPresenter buildIPresenter() {
        return new ContentUploadPresenter();
    }

    @Override
    protected String getTitle() {
        return StringUtils.getIns().getLanguageBean().mTextUpload;
    }

    @Override
    protected void addContentItem(Context context, LinearLayout contentLayout) {
        // The base content comes first, then the scroll area, a divider and the submit button, so
        // the button sits outside the ScrollView and stays visible below the form.
        super.addContentItem(context, contentLayout);
        addContentLayout(context);
        addLineView(contentLayout);
        addSubmitLayout(context);
    }

    private void addContentLayout(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // Width and height are MATCH_PARENT with weight 1, so the scroll area takes whatever
        // height is left after the divider and submit button.
        mDlgMaxContentLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, -1, 1));

        LinearLayout contentLayout = new CustomLinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(PaddingUtils.PADDING_14, PaddingUtils.PADDING_12, PaddingUtils.PADDING_14, PaddingUtils.PADDING_13);
        scrollView.addView(contentLayout, new LinearLayout.LayoutParams(-1, -1));

        // Every section heading formats this module name into its language template.
        String moduleName = contentConfigBean.contentModuleName;

        addContentTitleLayout(context, contentLayout, moduleName);
        addMarginView(context, contentLayout);
        addDescribeLayout(context, contentLayout, moduleName);

        addMarginView(context, contentLayout);
        addContentTagLayout(context, contentLayout, moduleName);

        // The code section and its margin are added only when the config asks for a copy button;
        // otherwise codeDescEdit stays null.
        if (contentConfigBean.contentHasCopyBtn()) {
            addMarginView(context, contentLayout);
            addContentCodeLayout(context, contentLayout, moduleName);
        }

        addMarginView(context, contentLayout);
        addContentImageLayout(context, contentLayout, moduleName);
    }

    private void addContentTitleLayout(Context context, ViewGroup root, String moduleName) {
        TextView archiveTitle = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveTitle, moduleName));
        // start marks where the heading ends. Bold covers 0..start, and the bracketed note
        // appended next gets the small grey spans from start to end. For a 6-char heading and a
        // 4-char note, bold covers 0–6 and grey covers 6–10.
        int start = title.length();
        // The span is set before the next append, and its end is exclusive, so the note appended
        // after it does not pick up the bold style.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, StringUtils.getIns().getLanguageBean().mTextRequired));
        int end = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffb8b8b8), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        archiveTitle.setText(title);
        archiveTitle.setGravity(Gravity.START);
        archiveTitle.setTextColor(0xff333333);
        archiveTitle.setTextSize(14);
        root.addView(archiveTitle, new LinearLayout.LayoutParams(-1, -1));
        addMarginView(context, root, 8);

        contentTitle = new CustomerEditeText(context);
        // Input is capped at 30 characters here, while submit() requires at least 3 after
        // trimming.
        contentTitle.setMaxLength(30);
        contentTitle.setHint(StringUtils.getIns().getLanguageBean().mTextHintContentTitle);
        contentTitle.setInputType(InputType.TYPE_CLASS_TEXT);
        contentTitle.setSingleLine();
        contentTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        contentTitle.setTextAlignment(EditText.TEXT_ALIGNMENT_GRAVITY);
        contentTitle.setTextSize(14);
        root.addView(contentTitle, new LinearLayout.LayoutParams(-1, -1));
    }

    private void addDescribeLayout(Context context, ViewGroup root, String moduleName) {
        TextView desc = new RLTTextView(context);

        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveDesc, moduleName));
        int start = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, StringUtils.getIns().getLanguageBean().mTextOptional));
        int end = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffb8b8b8), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        desc.setText(title);
        desc.setGravity(Gravity.START);
        desc.setTextColor(0xff333333);
        desc.setTextSize(14);
        root.addView(desc, new LinearLayout.LayoutParams(-1, -1));
        addMarginView(context, root, 8);

        contentDescEdit = new CustomerEditeText(context);
        // Allows up to 500 characters over several lines, with a minimum height of 70dp so the box
        // is visible before anything is typed.
        contentDescEdit.setMaxLength(500);
        contentDescEdit.setHint(StringUtils.getIns().getLanguageBean().mTextHintArchiveDesc);
        contentDescEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentDescEdit.setSingleLine(false);
        contentDescEdit.setHorizontallyScrolling(false);
        contentDescEdit.setGravity(Gravity.START | Gravity.TOP);
        contentDescEdit.setTextAlignment(EditText.TEXT_ALIGNMENT_GRAVITY);
        contentDescEdit.setTextSize(14);
        contentDescEdit.setMinHeight(DisplayUtils.getIns().dip2px(70));
        root.addView(contentDescEdit, new LinearLayout.LayoutParams(-1, -2));
    }

    private void addContentTagLayout(Context context, ViewGroup root, String moduleName) {
        // The same limit goes into the heading text and to the grid, so the shown maximum matches
        // what the grid accepts.
        int limitSize = ConfigHelper.getIns().getCategoryLimit();

        categoryTitleTV = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveCatogery, moduleName));
        int start = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String limit = String.format(StringUtils.getIns().getLanguageBean().mTextRequiredMost3,limitSize);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, limit));
        int end = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffb8b8b8), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        categoryTitleTV.setText(title);
        categoryTitleTV.setGravity(Gravity.START);
        categoryTitleTV.setTextColor(0xff333333);
        categoryTitleTV.setTextSize(14);
        root.addView(categoryTitleTV, new LinearLayout.LayoutParams(-1, -1));

        categoryCheckGridView = new CategoryCheckGridView(context);
        categoryCheckGridView.setHorizontalSpacing(DisplayUtils.getIns().dip2px(8));
        categoryCheckGridView.setVerticalSpacing(DisplayUtils.getIns().dip2px(8));
        categoryCheckGridView.setPadding(0, PaddingUtils.PADDING_8, 0, 0);
        // clearEditFocus is passed as the grid's callback, so the title and description fields
        // lose focus when it fires.
        categoryCheckGridView.setEntityBeans(ConfigHelper.getIns().getContentCategory(),
                limitSize, this::clearEditFocus);
        root.addView(categoryCheckGridView, new LinearLayout.LayoutParams(-1, -2));

        // With no configured categories both views are hidden, and submit() then skips the
        // category check because it tests the same empty list.
        if (ConfigHelper.getIns().getContentCategory().isEmpty()) {
            categoryTitleTV.setVisibility(View.GONE);
            categoryCheckGridView.setVisibility(View.GONE);
        }
    }

    private void addContentCodeLayout(Context context, LinearLayout contentLayout, String moduleName) {
        TextView desc = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        // The heading here is the configured button name rather than a formatted template.
        title.append(contentConfigBean.contentUploadButtonName);
        int start = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // With an example image, the bracketed note becomes a tappable link; without one, a fixed
        // note is appended without the bracket template.
        if (!contentConfigBean.getHow2GetExampleImg().isEmpty()) {
            String exampleLabel = "查看示例";
            title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, exampleLabel));
            int end = title.length();
            title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setSpan(new ForegroundColorSpan(0xffb8b8b8), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (!contentConfigBean.getHow2GetExampleImg().isEmpty()) {
                // Tapping the note opens the example image in the picture viewer at index 0. The
                // click handler checks for an empty value again before launching.
                SystemHelper.setSpan(title, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!contentConfigBean.getHow2GetExampleImg().isEmpty()) {
                            PictureFragment.startViewPictureActivity((Activity) mContext, contentConfigBean.getHow2GetExampleImg(), 0);
                        }
                    }
                }, start, end);
                SystemHelper.setSpan(title, new ForegroundColorSpan(0xffb8b8b8), start, end);
            }
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the note
            // would render but ignore touches.
            desc.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            title.append("(请填写有效的内容)");
            int end = title.length();
            title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setSpan(new ForegroundColorSpan(0xffb8b8b8), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        desc.setText(title);
        desc.setGravity(Gravity.START);
        desc.setTextColor(0xff333333);
        desc.setTextSize(14);
        contentLayout.addView(desc, new LinearLayout.LayoutParams(-1, -1));
        addMarginView(context, contentLayout);

        codeDescEdit = new CustomerEditeText(context);
        codeDescEdit.setHint(StringUtils.getIns().getLanguageBean().mTextHintContentCode);
        codeDescEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        codeDescEdit.setSingleLine(false);
        codeDescEdit.setHorizontallyScrolling(false);
        codeDescEdit.setGravity(Gravity.START | Gravity.TOP);
        codeDescEdit.setTextSize(14);
        codeDescEdit.setTextAlignment(EditText.TEXT_ALIGNMENT_GRAVITY);
        // Sets the keyboard action to Done even though the field accepts multiple lines.
        codeDescEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeDescEdit.setMinHeight(DisplayUtils.getIns().dip2px(70));
        contentLayout.addView(codeDescEdit, new LinearLayout.LayoutParams(-1, -2));
    }

    private void addContentImageLayout(Context context, ViewGroup root, String moduleName) {
        TextView titleTV = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveImageUp, moduleName));
        int start = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The image section is marked optional when contentItemLayoutSingle() is true and required
        // otherwise; the same flag is the first argument to checkSubmit.
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets,
                contentConfigBean.contentItemLayoutSingle() ? StringUtils.getIns().getLanguageBean().mTextOptional : StringUtils.getIns().getLanguageBean().mTextRequired));
        int end = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffb8b8b8), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleTV.setText(title);
        titleTV.setGravity(Gravity.START);
        titleTV.setTextColor(0xff333333);
        titleTV.setTextSize(14);
        root.addView(titleTV, new LinearLayout.LayoutParams(-1, -2));

        // The list returned by the presenter gets one extra entry of type 2 with an empty path.
        // checkCanBack relies on that extra entry when it compares the adapter count with 1.
        List<PhotoBean> list = mIPresenterImp.getPhotoListSelected();
        PhotoBean photoBean = new PhotoBean();
        photoBean.type = 2;
        photoBean.filePath = "";
        list.add(photoBean);
        // The position argument is ignored. Each callback clears the edit focus and opens the
        // photo chooser with the presenter's current selection, the MAX_UPLOAD_PIC_SIZE maximum
        // and the configured per-picture size limit.
        mPicAdapter = new ImageAdapter(mContext, list, position -> {
            clearEditFocus();
            ArrayList<PhotoBean> selectList = mIPresenterImp.getPhotoListSelected();
            ChoicePhotoFragment.startChoicePhotoFragment(context, false, 0, ConfigBean.MAX_UPLOAD_PIC_SIZE,
                    ConfigHelper.getIns().getConfigBean().picSizeLimit, selectList);
        });
        mPicAdapter.setEnableDelete(true);
        mPicGridLayout = new NoScrollGridView(context);
        mPicGridLayout.setAdapter(mPicAdapter);
        mPicGridLayout.setHorizontalSpacing(DisplayUtils.getIns().dip2px(6));
        mPicGridLayout.setVerticalSpacing(DisplayUtils.getIns().dip2px(6));
        // Columns are 65dp wide with 6dp gaps and no stretching. AUTO_FIT fits as many columns as
        // the width allows, and the NoScrollGridView is used inside the outer ScrollView.
        mPicGridLayout.setNumColumns(GridView.AUTO_FIT);
        mPicGridLayout.setStretchMode(GridView.NO_STRETCH);
        mPicGridLayout.setColumnWidth(DisplayUtils.getIns().dip2px(65));
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(mPicGridLayout, layoutParams);

        //提示文案布局
        TextView introduce = new RLTTextView(context);
        introduce.setTextSize(11);
        introduce.setTextColor(0xffb8b8b8);
        introduce.setLineSpacing(0, 1.2f);
        initPickPicNotice(introduce);
        root.addView(introduce, new LinearLayout.LayoutParams(-1, -2));
    }

    private void initPickPicNotice(TextView textView) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The template may contain HTML markup. It receives the size limit as readable text and
        // MAX_UPLOAD_PIC_SIZE, the same maximum passed to ChoicePhotoFragment.
        ssb.append(Html
                .fromHtml(String.format(StringUtils.getIns().getLanguageBean().mTextChoosePhotoInfo, FileUtils
                        .coverSize2String(mConfigBean.picSizeLimit), ConfigBean.MAX_UPLOAD_PIC_SIZE)));
        // When an example image is configured, a fixed link label is appended after the HTML
        // notice. Its start and end are taken from the builder length before and after the append,
        // so only the label is clickable.
        if (!contentConfigBean.getHow2UploadExampleImg().isEmpty()) {
            String exampleLink = "点击查看示例";
            int start = ssb.length();
            ssb.append(exampleLink);
            int end = ssb.length();
            SystemHelper.setSpan(ssb, new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (!contentConfigBean.getHow2UploadExampleImg().isEmpty()) {
                        PictureFragment.startViewPictureActivity((Activity) mContext, contentConfigBean.getHow2UploadExampleImg(), 0);
                    }
                }
            }, start, end);
            SystemHelper.setSpan(ssb, new ForegroundColorSpan(0xffb8b8b8), start, end);
        }
        // The movement method is set even when no link was appended; it is needed for the
        // ClickableSpan when one exists.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);
    }

    private void addSubmitLayout(Context context) {
        submit = new RLTTextView(context);
        submit.setText(StringUtils.getIns().getLanguageBean().mTextSubmit);
        submit.setGravity(Gravity.CENTER);
        submit.setTextColor(0xffffffff);
        submit.setTextSize(13);
        submit.setPadding(PaddingUtils.PADDING_9, PaddingUtils.PADDING_9, PaddingUtils.PADDING_9, PaddingUtils.PADDING_9);
        submit.setBackground(BackgroundGradientDrawable.buildCommonButtonBackground(100, false));
        // submit() is not called directly; it runs only when the login helper invokes the
        // callback, presumably after the user is signed in.
        submit.setOnClickListener(v -> AuthorizedHelper.getIns().login(() -> submit()));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // The button is inset 20 on both sides, with 6 above and 10 below, inside the dialog's
        // outer content layout.
        layoutParams.leftMargin = layoutParams.rightMargin = PaddingUtils.PADDING_20;
        layoutParams.bottomMargin = PaddingUtils.PADDING_10;
        layoutParams.topMargin = PaddingUtils.PADDING_6;
        mDlgMaxContentLayout.addView(submit, layoutParams);
    }

    private void submit() {
        // The analytics event fires before any validation, so attempts that fail a check below are
        // counted too.
        UMConfigureHelper.onEvent("内容上传提交");
        // Every field is trimmed, so whitespace-only input counts as empty in the checks below.
        String name = contentTitle.getText().toString().trim();
        String desc = contentDescEdit.getText().toString().trim();
        String code = "";
        if (codeDescEdit != null) {
            code = codeDescEdit.getText().toString().trim();
        }
        String contentModuleName = contentConfigBean.contentModuleName;

        // Checks run in order and each failure shows a toast and returns. A title of "ab" has
        // length 2, so it passes the first test and fails the second; three characters or more go
        // on to the category check.
        if (name.length() < 1) {
            ToastUtils.getIns().showShortToast(String.format("请填写%s名称~", contentModuleName));
            return;
        }
        else if (name.length() < 3) {
            ToastUtils.getIns().showShortToast(String.format("%s名称请输入至少3个字~", contentModuleName));
            return;
        }
        // Categories are required only when the configured list is non-empty. An empty list means
        // the grid was hidden, so no choice could be made.
        List<EntityCategoryBean> checkedCategoryBeans = categoryCheckGridView.getCheckedCategoryBeans();
        if (!ConfigHelper.getIns().getContentCategory().isEmpty() && checkedCategoryBeans.isEmpty()) {
            ToastUtils.getIns().showShortToast("请选择分类~");
            return;
        }
        // The code is required only when its field exists; otherwise code stays the empty string
        // it started as and is still passed to the presenter.
        if (codeDescEdit != null && code.isEmpty()) {
            ToastUtils.getIns().showShortToast(String.format("请填写%s~", contentConfigBean.contentUploadButtonName));
            return;
        }
        // Photos are not passed here; the presenter holds the selected list itself.
        mIPresenterImp.checkSubmit(contentConfigBean.contentItemLayoutSingle(),
                contentConfigBean.toolId, name, desc, checkedCategoryBeans, code);
    }

    @Override
    public void refreshPic(List<PhotoBean> list) {
        // Redraws the adapter's current data. The grid is made visible for a non-empty list but
        // never hidden here.
        mPicAdapter.notifyDataSetChanged();
        if (list != null && !list.isEmpty()) {
            mPicGridLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the title, description, categories, photos and optional code field
     * are all empty or blank. The first non-empty item returns false at once.
     */
    public boolean checkCanBack() {
        if (!TextUtils.isEmpty(contentTitle.getText().toString().trim())) return false;

        if (!TextUtils.isEmpty(contentDescEdit.getText().toString().trim())) return false;

        if (!categoryCheckGridView.getCheckedCategoryBeans().isEmpty()) return false;

        // the adapter always holds one placeholder item for the "add picture" cell
        if (mPicAdapter.getCount() > 1) return false;

        // A missing code field counts as empty, so a form without the code section depends only on
        // the earlier checks.
        return codeDescEdit == null
                || TextUtils.isEmpty(codeDescEdit.getText().toString().trim());
    }

    /**
     * The code field is not cleared here; only the title and description lose focus. The null
     * checks make it safe to call before those fields exist.
     */
    private void clearEditFocus() {
        if (contentTitle != null)
            contentTitle.clearFocus();
        if (contentDescEdit != null)
            contentDescEdit.clearFocus();
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first. The null check covers a presenter that was never created.
        super.onDestroy();
        // The presenter joins OnPhotoChoiceObserver when it loads, so the closed dialog takes it out.
        if (mIPresenterImp != null) {
            OnPhotoChoiceObserver.getInst().removeListener(mIPresenterImp);
        }
    }

    /**
     * Returns an anonymous subclass whose getContentConfigBean returns the given bean, so the
     * dialog reads its module name, button name, example images and tool id from it.
     */
    public static DlgContentUploadLayout newInstance(Context context, ContentConfigBean configBean) {
        return new DlgContentUploadLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return configBean;
            }
        };
    }
}
