/*
 * Builds an archive upload form inside a dialog and hands the entered values to an UploadPresenter
 * for submission. addContentItem, a hook overridden from the base dialog layout, stacks a
 * scrolling column of sections above a fixed submit button: title, description, categories, an
 * optional position picker, photos, an optional archive file and author. Field values live in the
 * views themselves. The only extra state is which position picker was built and the ids picked in
 * its image form. Photo and file choices go to the presenter as they happen, and gotoSubmit
 * validates the text, category and position fields before calling checkSubmit.
 */
package com.norvarix.plugin.core.widget.dlg.layout.upload.archive;

import android.content.Context;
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

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.listener.OnMultiClickListener;
import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;
import com.norvarix.plugin.core.model.file.SimpleChoiceFileModel;
import com.norvarix.plugin.core.model.up.UploadModel;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.custom.NoScrollGridView;
import com.norvarix.plugin.core.widget.dlg.base.DlgBaseLayout;
import com.norvarix.plugin.core.widget.image.ChooseFileView;
import com.norvarix.plugin.core.widget.tags.CategoryCheckGridView;
import com.norvarix.plugin.core.widget.tags.ImageGridView;
import com.norvarix.plugin.core.widget.text.CustomerEditeText;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.feature.adapter.photo.ImageAdapter;
import com.norvarix.plugin.feature.dlg.common.DlgChooseFile;
import com.norvarix.plugin.feature.fragment.community.ChoicePhotoFragment;
import com.norvarix.plugin.feature.fragment.permission.RequestStorageFragment;
import com.norvarix.plugin.feature.observer.photo.OnPhotoChoiceObserver;
import com.norvarix.plugin.feature.presenter.up.UploadPresenter;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>上传主页布局</p>
 */
public class DlgUploadLayout extends DlgBaseLayout<UploadPresenter> implements UploadModel {
    /**
     * Read back in gotoSubmit and checkCanBack; each stays null until its section builder runs,
     * which is why clearEditFocus checks them first.
     */
    private CustomerEditeText archiveTitle, archiveAuthor, descEdit;
    /**
     * categoryCheckGridView is always built; archivePositionGV exists only when the position
     * switch is on and the text position list is non-empty, so later reads check it for null.
     */
    private CategoryCheckGridView categoryCheckGridView, archivePositionGV;
    private NoScrollGridView mPicGridLayout;

    /**
     * Adapter over the presenter's selected-photo list plus one trailing placeholder item; its
     * count is what checkCanBack uses to detect chosen photos.
     */
    private ImageAdapter mPicAdapter;
    /**
     * archiveFilePath's text doubles as state: the chooser callback fills it, the delete button
     * clears it, and checkCanBack treats empty text as no file attached.
     */
    private TextView submit, categoryTitleTV, archivePositionTV, archiveFilePath;
    private LinearLayout archiveFilePathLayout;
    /**
     * Built instead of archivePositionGV when the position switch is on but the text position list
     * is empty; its items come from getArchiveImagePosition.
     */
    private ImageGridView archivePositionIGV;
    /**
     * Names of the PhotoBeans ticked in the image position grid, kept free of duplicates by the
     * selected callback; stays empty when the text grid is used, and is passed as it is to
     * checkSubmit.
     */
    private ArrayList<String> mSelectedPositionIds = new ArrayList<>();
    /**
     * True when the image grid was built and false for the text grid. It stays false when the
     * position switch is off. gotoSubmit uses it to decide which selection to validate.
     */
    private boolean isArchivePositionImage;


    public DlgUploadLayout(Context context) {
        super(context);
        lazyLoad();
    }

    /**
     * Presenter type for this layout; the layout reaches it through mIPresenterImp for photo
     * lists, archive file info and checkSubmit.
     */
    @Override
    protected UploadPresenter buildIPresenter() {
        return new UploadPresenter();
    }

    @Override
    protected String getTitle() {
        return StringUtils.getIns().getLanguageBean().mTextUpload;
    }

    /**
     * The scrolling form and then the submit button both go into mDlgMaxContentLayout. The scroll
     * view takes the leftover height by weight, so the button stays below it and does not scroll
     * with the fields.
     */
    @Override
    protected void addContentItem(Context context, LinearLayout layout) {
        super.addContentItem(context, layout);
        //内容可滑动布局
        addContentLayout(context);
        //分割线
        addLineView(layout);
        //提交按钮
        addSubmitLayout(context);
    }

    /**
     * Builds every form section in display order inside one vertical column wrapped in a
     * ScrollView; the module name from the config is passed to each section so its heading can be
     * formatted with it.
     */
    private void addContentLayout(Context context) {
        //可滑动容器
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // MATCH_PARENT both ways with weight 1, so the scroll view fills whatever height
        // mDlgMaxContentLayout leaves after the submit button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 1);
        mDlgMaxContentLayout.addView(scrollView, params);
        //内容区域布局
        LinearLayout layout = new CustomLinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(PaddingUtils.PADDING_14, PaddingUtils.PADDING_12, PaddingUtils.PADDING_14, PaddingUtils.PADDING_13);
        scrollView.addView(layout, new LinearLayout.LayoutParams(-1, -1));
        String moduleName = mConfigBean.mArchiveModuleName;
        //存档标题布局
        addArchiveTitleLayout(context, layout, moduleName);
        addMarginView(context, layout, 18);
        //描述
        addDescribeLayout(context, layout, moduleName);
        addMarginView(context, layout, 18);
        //存档分类
        addArchiveTagLayout(context, layout, moduleName);
        //存档位置
        addArchivePositionLayout(context, layout);
        // The position section supplies its own leading gap only when it is shown, so with it off
        // this single gap separates categories from photos.
        addMarginView(context, layout, 18);
        //存档图片
        addArchiveImageLayout(context, layout, moduleName);
        //上传存档
        if (mConfigBean.supportChooseFile()) {
            // The gap sits inside the check so no empty space is left when file choosing is not
            // supported.
            addMarginView(context, layout, 18);
            addUploadArchiveFileLayout(context, layout, moduleName);
        }
        //发布人
        addMarginView(context, layout, 18);
        addAuthorLayout(context, layout, moduleName);
    }

    /**
     * 存档标题布局
     */
    private void addArchiveTitleLayout(Context context, ViewGroup layout, String moduleName) {
        // Each section heading uses this pattern: the formatted name is bolded over [0, len), then
        // a bracketed note is appended and drawn at 11dp in light grey over [len, targetLen). For
        // example, a 6-character name followed by a 4-character note gives bold over 0–6 and grey
        // over 6–10.
        TextView titleTV = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveTitle, moduleName));
        int len = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, StringUtils.getIns().getLanguageBean().mTextRequired));
        int targetLen = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffB8B8B8), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleTV.setText(title);
        titleTV.setGravity(Gravity.START);
        titleTV.setTextColor(0xff333333);
        titleTV.setTextSize(14);
        layout.addView(titleTV, new LinearLayout.LayoutParams(-1, -1));
        //间距
        addMarginView(context, layout, 8);
        //内容
        archiveTitle = new CustomerEditeText(context);
        // The 64 cap only limits typing; the 4-character minimum is enforced at submit time in
        // gotoSubmit.
        archiveTitle.setMaxLength(64);
        archiveTitle.setHint(StringUtils.getIns().getLanguageBean().mTextHintArchiveTitle);
        archiveTitle.setHintTextColor(0xffCACACA);
        archiveTitle.setInputType(InputType.TYPE_CLASS_TEXT);
        archiveTitle.setSingleLine();
        archiveTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        archiveTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        archiveTitle.setTextSize(14);
        layout.addView(archiveTitle, new LinearLayout.LayoutParams(-1, -1));
    }


    /**
     * 描述
     */
    private void addDescribeLayout(Context context, ViewGroup layout, String moduleName) {
        // Same heading pattern with the optional note; gotoSubmit reads the description but
        // requires nothing of it.
        TextView titleTV = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveDesc, moduleName));
        int len = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, StringUtils.getIns().getLanguageBean().mTextOptional));
        int targetLen = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffB8B8B8), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleTV.setText(title);
        titleTV.setGravity(Gravity.START);
        titleTV.setTextColor(0xff333333);
        titleTV.setTextSize(14);
        layout.addView(titleTV, new LinearLayout.LayoutParams(-1, -1));
        //间距
        addMarginView(context, layout, 8);
        //内容
        descEdit = new CustomerEditeText(context);
        // Up to 500 characters over several lines. The multi-line input type, setSingleLine(false)
        // and no horizontal scrolling let text wrap, the 75dp minimum keeps a visible box when
        // empty, and the wrap-content height lets the box grow.
        descEdit.setMaxLength(500);
        descEdit.setHint(StringUtils.getIns().getLanguageBean().mTextHintArchiveDesc);
        descEdit.setHintTextColor(0xffC6C6C6);
        descEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        descEdit.setSingleLine(false);
        descEdit.setHorizontallyScrolling(false);
        descEdit.setGravity(Gravity.START | Gravity.TOP);
        descEdit.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        descEdit.setTextSize(14);
        descEdit.setMinHeight(DisplayUtils.getIns().dip2px(75));
        layout.addView(descEdit, new LinearLayout.LayoutParams(-1, -2));
    }


    /**
     * 存档标签
     */
    private void addArchiveTagLayout(Context context, ViewGroup layout, String moduleName) {
        //标签限制
        int limitSize = ConfigHelper.getIns().getCategoryLimit();
        // limitSize is used twice: formatted into the heading note and passed to setEntityBeans
        // with the category list, so the note and the grid get the same number.
        categoryTitleTV = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveCatogery, moduleName));
        int len = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String limit = String.format(StringUtils.getIns().getLanguageBean().mTextRequiredMost3, limitSize);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, limit));
        int targetLen = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffB8B8B8), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        categoryTitleTV.setText(title);
        categoryTitleTV.setGravity(Gravity.START);
        categoryTitleTV.setTextColor(0xff333333);
        categoryTitleTV.setTextSize(14);
        layout.addView(categoryTitleTV, new LinearLayout.LayoutParams(-1, -1));
        //标签区域
        categoryCheckGridView = new CategoryCheckGridView(context);
        categoryCheckGridView.setHorizontalSpacing(DisplayUtils.getIns().dip2px(8));
        categoryCheckGridView.setVerticalSpacing(DisplayUtils.getIns().dip2px(8));
        categoryCheckGridView.setPadding(0, PaddingUtils.PADDING_8, 0, 0);
        // The grid gets clearEditFocus as its callback, the same hook the text position grid
        // receives, so interacting with either grid can take focus from the text fields.
        categoryCheckGridView.setEntityBeans(ConfigHelper.getIns().getCategory(), limitSize, this::clearEditFocus);
        layout.addView(categoryCheckGridView, new LinearLayout.LayoutParams(-1, -2));
        // With no configured categories both heading and grid are hidden; gotoSubmit then skips
        // the category requirement, since it only demands a choice when getCategory() is
        // non-empty.
        if (ConfigHelper.getIns().getCategory().isEmpty()) {
            categoryTitleTV.setVisibility(View.GONE);
            categoryCheckGridView.setVisibility(View.GONE);
        }
    }

    /**
     * 存档位置
     */
    private void addArchivePositionLayout(Context context, ViewGroup layout) {
        //是否开启存档位置
        if (!ConfigHelper.getIns().getConfigBean().standbySwitch) return;
        // Everything from here on, including this leading gap, is built only when standbySwitch is
        // on. Otherwise no position view exists, archivePositionGV and archivePositionIGV stay
        // null, and gotoSubmit skips the position checks.
        addMarginView(context, layout, 18);
        archivePositionTV = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        // The heading is the configured standbyName as it stands, not a formatted language string;
        // the same name fills gotoSubmit's reminder toast.
        title.append(ConfigHelper.getIns().getConfigBean().standbyName);
        int len = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, StringUtils.getIns().getLanguageBean().mTextRequired));
        int targetLen = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffB8B8B8), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        archivePositionTV.setText(title);
        archivePositionTV.setGravity(Gravity.START);
        archivePositionTV.setTextColor(0xff333333);
        archivePositionTV.setTextSize(14);
        layout.addView(archivePositionTV, new LinearLayout.LayoutParams(-1, -1));
        // A non-empty text position list wins: the image grid is built only when that list is
        // empty. For example, with two text positions and five image positions, only the two text
        // chips appear.
        if (!ConfigHelper.getIns().getArchivePosition().isEmpty()) {
            archivePositionGV = new CategoryCheckGridView(context);
            archivePositionGV.setHorizontalSpacing(DisplayUtils.getIns().dip2px(8));
            archivePositionGV.setVerticalSpacing(DisplayUtils.getIns().dip2px(8));
            archivePositionGV.setPadding(0, PaddingUtils.PADDING_8, 0, 0);
            // The list's own size goes where the category grid receives limitSize, so the number
            // matches how many positions are offered.
            archivePositionGV.setEntityBeans(ConfigHelper.getIns().getArchivePosition(), ConfigHelper.getIns().getArchivePosition().size(), this::clearEditFocus);
            layout.addView(archivePositionGV, new LinearLayout.LayoutParams(-1, -2));
            isArchivePositionImage = false;
        } else {
            archivePositionIGV = new ImageGridView(context);
            archivePositionIGV.setHorizontalSpacing(DisplayUtils.getIns().dip2px(8));
            archivePositionIGV.setVerticalSpacing(DisplayUtils.getIns().dip2px(8));
            archivePositionIGV.setPadding(0, PaddingUtils.PADDING_8, 0, 0);
            // Image positions show each PhotoBean's filePath, while ticks are tracked by its name
            // in mSelectedPositionIds.
            archivePositionIGV.setImageDatas(context, ConfigHelper.getIns().getArchiveImagePosition(), new ImageGridView.SimpleHolder<PhotoBean>() {
                @Override
                public String getImageUrl(PhotoBean photoBean) {
                    return photoBean.filePath;
                }

                @Override
                public void selected(PhotoBean photoBean, boolean isSelected) {
                    // The name serves as the id. Adding checks contains first, so a repeated
                    // select adds nothing, and a deselect removes the entry. For example, select
                    // A, select A, deselect A leaves the list empty.
                    String id = photoBean.name;
                    if (isSelected) {
                        if (!mSelectedPositionIds.contains(id)) {
                            mSelectedPositionIds.add(id);
                        }
                    } else {
                        mSelectedPositionIds.remove(id);
                    }
                }
            });
            layout.addView(archivePositionIGV, new LinearLayout.LayoutParams(-1, -2));
            isArchivePositionImage = true;
        }
        if (!ConfigHelper.getIns().getConfigBean().standbySwitch) {
            archivePositionTV.setVisibility(View.GONE);
            if (archivePositionGV != null) {
                archivePositionGV.setVisibility(View.GONE);
            }
            if (archivePositionIGV != null) {
                archivePositionIGV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 存档图片
     */
    private void addArchiveImageLayout(Context context, ViewGroup layout, String moduleName) {
        // Photo section heading, marked required in its note, though gotoSubmit itself checks no
        // photo count.
        TextView archiveImageTitle = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveImageUp, moduleName));
        int len = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, StringUtils.getIns().getLanguageBean().mTextRequired));
        int targetLen = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffB8B8B8), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        archiveImageTitle.setText(title);
        archiveImageTitle.setGravity(Gravity.START);
        archiveImageTitle.setTextColor(0xff333333);
        archiveImageTitle.setTextSize(14);
        layout.addView(archiveImageTitle, new LinearLayout.LayoutParams(-1, -2));

        // An extra PhotoBean of type 2 with an empty path is appended at the end of the list the
        // adapter shows; checkCanBack counts on that single extra item when it treats a count
        // above 1 as photos chosen.
        List<PhotoBean> list = mIPresenterImp.getPhotoListSelected();
        //末尾占位项
        PhotoBean photoBean = new PhotoBean();
        photoBean.type = 2;
        photoBean.filePath = "";
        list.add(photoBean);
        // A click clears focus and opens the photo chooser with the presenter's current selection,
        // the upload cap and the per-picture size limit from the config.
        mPicAdapter = new ImageAdapter(mContext, list, position -> {
            clearEditFocus();
            ArrayList<PhotoBean> selectList = mIPresenterImp.getPhotoListSelected();
            // initPickPicNotice shows the same MAX_UPLOAD_PIC_SIZE, so the notice matches the
            // picker.
            ChoicePhotoFragment.startChoicePhotoFragment(context, false, 0, ConfigBean.MAX_UPLOAD_PIC_SIZE, ConfigHelper.getIns().getConfigBean().picSizeLimit, selectList);
        });
        mPicAdapter.setEnableDelete(true);

        mPicGridLayout = new NoScrollGridView(context);
        mPicGridLayout.setAdapter(mPicAdapter);
        mPicGridLayout.setHorizontalSpacing(DisplayUtils.getIns().dip2px(6));
        mPicGridLayout.setVerticalSpacing(DisplayUtils.getIns().dip2px(6));
        // AUTO_FIT with NO_STRETCH packs as many fixed 65dp columns as fit, with 6dp gaps, and the
        // grid's width wraps its content.
        mPicGridLayout.setNumColumns(GridView.AUTO_FIT);
        mPicGridLayout.setStretchMode(GridView.NO_STRETCH);
        mPicGridLayout.setColumnWidth(DisplayUtils.getIns().dip2px(65));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);

        layout.addView(mPicGridLayout, params);
        //提示注意
        TextView notice = new RLTTextView(context);
        notice.setTextSize(11);
        notice.setTextColor(0xffB8B8B8);
        notice.setLineSpacing(0.f, 1.2f);
        initPickPicNotice(notice);

        layout.addView(notice, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * 上传存档
     */
    private void addUploadArchiveFileLayout(Context context, ViewGroup layout, String moduleName) {
        // Built only when supportChooseFile is true, so archiveFilePath and archiveFilePathLayout
        // stay null otherwise; checkCanBack allows for that.
        TextView archiveFileTitle = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveFileUp, moduleName));
        int len = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, StringUtils.getIns().getLanguageBean().mTextRequired));
        int targetLen = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffB8B8B8), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        archiveFileTitle.setText(title);
        archiveFileTitle.setGravity(Gravity.START);
        archiveFileTitle.setTextColor(0xff333333);
        archiveFileTitle.setTextSize(14);
        layout.addView(archiveFileTitle, new LinearLayout.LayoutParams(-1, -1));
        // The button starts the permission and file-picking flow set up in getChooseFileView.
        ChooseFileView chooseFileView = getChooseFileView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
        params.topMargin = PaddingUtils.PADDING_8;
        params.bottomMargin = PaddingUtils.PADDING_10;
        layout.addView(chooseFileView, params);

        //选中的文件布局
        archiveFilePathLayout = new CustomLinearLayout(context);
        archiveFilePathLayout.setBackground(new BackgroundDrawable(0xfff7f7f7).setRadius(4));
        archiveFilePathLayout.setPadding(PaddingUtils.PADDING_10, PaddingUtils.PADDING_8, PaddingUtils.PADDING_10, PaddingUtils.PADDING_8);
        archiveFilePathLayout.setVisibility(View.GONE);
        //存档文件路径
        archiveFilePath = new RLTTextView(context);
        archiveFilePath.setGravity(Gravity.START);
        archiveFilePath.setTextSize(12);
        archiveFilePath.setTextColor(0xff333333);
        archiveFilePath.setCompoundDrawablesWithIntrinsicBounds(BitmapUtils.getIns().getIconFilePath(), null, null, null);
        archiveFilePath.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(8));
        // Width 0 with weight 1 gives the path the row's free width, leaving the delete icon at
        // the end.
        archiveFilePathLayout.addView(archiveFilePath, new LinearLayout.LayoutParams(0, -1, 1));
        //删除按钮
        ImageView archiveFileDel = new ImageView(context);
        archiveFileDel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Delete resets three things together: the shown path, the presenter's archive
                // info (empty path and size 0) and the row's visibility; checkCanBack then reads
                // the emptied text as no file.
                archiveFilePath.setText("");
                mIPresenterImp.setArchiveInfo("", 0);
                archiveFilePathLayout.setVisibility(View.GONE);
            }
        });
        archiveFileDel.setBackground(BitmapUtils.getIns().getIconDelGray());
        archiveFilePathLayout.addView(archiveFileDel);

        layout.addView(archiveFilePathLayout, new LinearLayout.LayoutParams(-1, -1));
        //存档上传提示
        TextView archiveFileTips = new RLTTextView(context);
        archiveFileTips.setTextSize(11);
        archiveFileTips.setTextColor(0xffB8B8B8);
        // Tips come from the config as HTML; the view is hidden when that string is null or empty.
        archiveFileTips.setText(Html.fromHtml(mConfigBean.mArchivePathTips));
        archiveFileTips.setVisibility(TextUtils.isEmpty(mConfigBean.mArchivePathTips) ? View.GONE : View.VISIBLE);
        archiveFileTips.setPadding(0, PaddingUtils.PADDING_6, 0, 0);
        layout.addView(archiveFileTips, new LinearLayout.LayoutParams(-2, -1));
    }

    /**
     * 选择文件按钮
     */
    private ChooseFileView getChooseFileView(Context context) {
        // Click flow: log an analytics event, clear focus, then request storage permission. Only
        // onPermissionSuc is overridden, so other outcomes get the default callback behaviour. On
        // success the flow calls login with no follow-up action and opens DlgChooseFile.
        ChooseFileView chooseFileView = new ChooseFileView(context, StringUtils.getIns().getLanguageBean().mTextChooseFile);
        chooseFileView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                UMConfigureHelper.onEvent("存档上传");
                clearEditFocus();
                RequestStorageFragment.startRequestStorageActivity(mContext, new SimpleOnRequestPermissionsResultCallback() {
                    @Override
                    public void onPermissionSuc() {
                        super.onPermissionSuc();
                        AuthorizedHelper.getIns().login(null);
                        new DlgChooseFile(mContext).setChoiceFileModel(new SimpleChoiceFileModel() {
                            @Override
                            public void onResult(int archiveSize, String filePath) {
                                super.onResult(archiveSize, filePath);
                                // An empty path from the chooser changes nothing; a real one shows
                                // the row, displays the path and stores path and size on the
                                // presenter.
                                if (!TextUtils.isEmpty(filePath)) {
                                    //选了文件
                                    if (archiveFilePath == null) {
                                        return;
                                    }
                                    archiveFilePathLayout.setVisibility(View.VISIBLE);
                                    archiveFilePath.setText(filePath);
                                    mIPresenterImp.setArchiveInfo(filePath, archiveSize);
                                }
                            }
                        }).show();
                    }
                });
            }
        });
        return chooseFileView;
    }


    /**
     * 发布人
     */
    private void addAuthorLayout(Context context, ViewGroup layout, String moduleName) {
        // Author heading with the optional note; gotoSubmit forwards the author without checking
        // it.
        TextView titleTV = new RLTTextView(context);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextArchiveAuthor, moduleName));
        int len = title.length();
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(String.format(StringUtils.getIns().getLanguageBean().mTextBrackets, StringUtils.getIns().getLanguageBean().mTextOptional));
        int targetLen = title.length();
        title.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(11)), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0xffB8B8B8), len, targetLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleTV.setText(title);
        titleTV.setGravity(Gravity.START);
        titleTV.setTextColor(0xff333333);
        titleTV.setTextSize(14);
        layout.addView(titleTV, new LinearLayout.LayoutParams(-1, -2));
        //间距
        addMarginView(context, layout, 8);
        //内容
        archiveAuthor = new CustomerEditeText(context);
        // The 8-character cap appears twice, as the max length and as the number formatted into
        // the hint, so both must change together.
        archiveAuthor.setMaxLength(8);
        archiveAuthor.setHint(String.format(StringUtils.getIns().getLanguageBean().mTextHintArchiveAuthor, 8));
        archiveAuthor.setHintTextColor(0xffCACACA);
        archiveAuthor.setInputType(InputType.TYPE_CLASS_TEXT);
        archiveAuthor.setSingleLine();
        archiveAuthor.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        archiveAuthor.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        archiveAuthor.setTextSize(14);
        layout.addView(archiveAuthor, new LinearLayout.LayoutParams(-1, -1));
    }

    /**
     * 提交按钮
     */
    private void addSubmitLayout(Context context) {
        // The submit button is added to mDlgMaxContentLayout after the scroll view, so it sits
        // outside the scrolling form.
        submit = new RLTTextView(context);
        submit.setText(StringUtils.getIns().getLanguageBean().mTextSubmit);
        submit.setGravity(Gravity.CENTER);
        submit.setTextColor(0xffffffff);
        submit.setTextSize(13);
        submit.setPadding(PaddingUtils.PADDING_9, PaddingUtils.PADDING_9, PaddingUtils.PADDING_9, PaddingUtils.PADDING_9);
        submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                submit();
            }
        });
        submit.setBackground(BackgroundGradientDrawable.buildCommonButtonBackground(100, false));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // 20-unit side margins with a small gap above and a larger one below keep the button inset
        // from the dialog edges.
        layoutParams.leftMargin = layoutParams.rightMargin = (PaddingUtils.PADDING_20);
        layoutParams.bottomMargin = (PaddingUtils.PADDING_10);
        layoutParams.topMargin = (PaddingUtils.PADDING_6);
        mDlgMaxContentLayout.addView(submit, layoutParams);
    }


    /**
     * 点击提交按钮
     */
    private void submit() {
        // A logged-in user goes straight to gotoSubmit; otherwise gotoSubmit is passed to login as
        // its follow-up action.
        if (AuthorizedHelper.getIns().isLogin()) {
            gotoSubmit();
        } else {
            // 提示用户登录
            AuthorizedHelper.getIns().login(() -> gotoSubmit());
        }
    }

    private void gotoSubmit() {
        // Checks run in a fixed order, and the first failure shows a toast and returns: empty
        // title, title under 4 characters, missing category, missing position. Text is trimmed
        // first, so "   " counts as empty and " ab " counts as 2 characters and fails the
        // 4-character check.
        UMConfigureHelper.onEvent("存档上传提交");
        String name = archiveTitle.getText().toString().trim();
        String description = descEdit.getText().toString().trim();
        String author = archiveAuthor.getText().toString().trim();
        if (name.length() < 1) {
            ToastUtils.getIns().showShortToast(String.format("请填写%s名称~", mConfigBean.mArchiveModuleName));
            return;
        }
        if (name.length() < 4) {
            ToastUtils.getIns().showShortToast(String.format("%s名称请输入至少4个字~", mConfigBean.mArchiveModuleName));
            return;
        }
        // A category is required only when categories are configured; when none exist the grid is
        // hidden and an empty selection passes.
        List<EntityCategoryBean> checkedCategoryBeans = categoryCheckGridView.getCheckedCategoryBeans();
        if (ConfigHelper.getIns().getCategory().size() > 0 && checkedCategoryBeans.isEmpty()) {
            ToastUtils.getIns().showShortToast("请选择分类~");
            return;
        }
        // Always a list, never null: it stays empty when the text position grid was not built, so
        // checkSubmit can take it in every case.
        List<EntityCategoryBean> checkedPositionBeans = new ArrayList<>();
        if (archivePositionGV != null) {
            checkedPositionBeans.addAll(archivePositionGV.getCheckedCategoryBeans());
        }
        //开启了存档位置
        if (ConfigHelper.getIns().getConfigBean().standbySwitch) {
            // The check follows the picker that was built: image mode looks at
            // mSelectedPositionIds and text mode at the checked chips. Each demands a choice only
            // if its source list is non-empty.
            if (isArchivePositionImage) {
                if (ConfigHelper.getIns().getArchiveImagePosition().size() > 0 && mSelectedPositionIds.isEmpty()) {
                    ToastUtils.getIns().showShortToast(String.format("请选择%s~", ConfigHelper.getIns().getConfigBean().standbyName));
                    return;
                }
            } else {
                if (ConfigHelper.getIns().getArchivePosition().size() > 0 && checkedPositionBeans.isEmpty()) {
                    ToastUtils.getIns().showShortToast(String.format("请选择%s~", ConfigHelper.getIns().getConfigBean().standbyName));
                    return;
                }
            }
        }

        // Both position forms are forwarded along with isArchivePositionImage so the presenter can
        // tell which one applies; photos and the archive file are not checked here, and
        // supportChooseFile is passed through to the presenter.
        mIPresenterImp.checkSubmit(name, description, checkedCategoryBeans, checkedPositionBeans,
                mSelectedPositionIds, isArchivePositionImage, mConfigBean.supportChooseFile(), author);
    }


    //------------------------------- 图片选择结果回调 --------------------------------

    @Override
    public void refreshPic(List<PhotoBean> list) {
        // The list argument is not read; the adapter redraws from the list it was built with.
        mPicAdapter.notifyDataSetChanged();
    }


    /**
     * 选图须知
     */
    private void initPickPicNotice(TextView textView) {
        // The language string is filled with the size limit, turned into text by coverSize2String,
        // and the upload cap, then parsed as HTML so its markup is rendered.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(Html.fromHtml(String.format(StringUtils.getIns().getLanguageBean().mTextChoosePhotoInfo,
                FileUtils.coverSize2String(mConfigBean.picSizeLimit),
                ConfigBean.MAX_UPLOAD_PIC_SIZE)));
        textView.setText(ssb);
    }

    //------------------------------- 返回判断 --------------------------------

    public boolean checkCanBack() {
        // Returns false as soon as the title, description, categories, photos or archive file
        // holds user input, and true otherwise; author and position choices are not examined. Any
        // exception, such as from a field not yet built, is swallowed, and the method returns
        // true.
        try {
            if (!TextUtils.isEmpty(archiveTitle.getText().toString().trim())) return false;
            if (!TextUtils.isEmpty(descEdit.getText().toString().trim())) return false;
            if (!categoryCheckGridView.getCheckedCategoryBeans().isEmpty()) return false;
            // The adapter holds one trailing placeholder, so more than one item means at least one
            // photo was picked.
            if (mPicAdapter.getCount() > 1) return false;
            // No file row at all, when file choosing is unsupported, counts the same as an empty
            // path.
            return archiveFilePath == null || TextUtils.isEmpty(archiveFilePath.getText().toString().trim());
        } catch (Exception ignore) {
        }
        return true;
    }

    /**
     * Null checks let this run from grid and chooser callbacks even before the text fields exist.
     */
    private void clearEditFocus() {
        if (archiveTitle != null) {
            archiveTitle.clearFocus();
        }
        if (descEdit != null) {
            descEdit.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter joins OnPhotoChoiceObserver when it loads, so the closed dialog takes it out.
        if (mIPresenterImp != null) {
            OnPhotoChoiceObserver.getInst().removeListener(mIPresenterImp);
        }
    }

    /**
     * Same as calling the constructor directly.
     */
    public static DlgUploadLayout newInstance(Context context) {
        return new DlgUploadLayout(context);
    }

}
