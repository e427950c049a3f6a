/*
 * Fetches a content item by id and shows it in one of three ways, chosen by
 * ContentConfig.contentDetailType. showDetail shows the loading spinner and runs
 * ToolContentQueryById. In the cached-result callback it removes the spinner and refuses
 * unpublished items to anyone but their owner. It then opens a WebViewDialog for type 2, passes
 * the redirect URL to SystemUtils.openUrl for type 3, or opens this dialog with the item and its
 * config for any other type. An instance only binds the ModuleInfo into an ArchiveDetailView built
 * from the config.
 */
package app.dialog.content;

import app.archive.config.ContentConfig;
import app.clean.rules.ModuleInfo;
import app.common.AnalyticsHelper;
import app.common.ToastUtil;
import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.dialog.basic.LoadingDialog;
import app.dialog.basic.WebViewDialog;
import app.helper.SystemUtils;
import a.a.a.j.account.UserSession;
import app.network.base.CallbackDispatcher;
import app.page.ApiResult;
import app.tool.request.ToolContentQueryById;
import app.ui.archive.detail.ArchiveDetailView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class ContentDetailDialog extends BaseDialog<ArchiveDetailView> {

    private ModuleInfo detailBean;
    private ContentConfig configBean;

    public ContentDetailDialog(Context context) {
        super(context);
    }

    public static void showDetail(Context context, String id, ContentConfig configBean) {
        // Tracked before the argument check, so calls with a null context or an empty id are still
        // counted.
        AnalyticsHelper.trackEvent("内容详情");

        if (context == null || TextUtils.isEmpty(id)) return;

        // Every path through the callbacks below calls LoadingDialog.showLater, which dismisses
        // this spinner again.
        LoadingDialog.showNow(context);

        ToolContentQueryById request = new ToolContentQueryById();
        request.setId(id);
        request.setListener(new CallbackDispatcher<ModuleInfo>() {
            @Override
            public void onSuccess(ApiResult<ModuleInfo> moduleInfoApiResult) {
                super.onSuccess(moduleInfoApiResult);
                // This callback only removes the spinner; opening the detail happens only in
                // onCached.
                LoadingDialog.showLater(context);
            }

            @Override
            public void onCached(ApiResult<ModuleInfo> bean) {
                super.onCached(bean);
                LoadingDialog.showLater(context);
                ModuleInfo data = bean.data;
                // Only the owner may view an unpublished item
                if (data.isUnpublished() && !TextUtils.equals(UserSession.getInstance().getUserId(), data.userId)) {
                    // The item is refused with a toast and nothing is opened.
                    ToastUtil.getInstance().showToast("该存档不存在或已删除");
                    return;
                }
                // For example, type 2 opens the redirect URL inside the app under
                // LOCATION_CONTENT, type 3 hands the URL to SystemUtils.openUrl, and 0 or any
                // other value falls through to the native detail dialog.
                int contentDetailType = configBean.contentDetailType;
                if (contentDetailType == 2) {
                    new WebViewDialog(context)
                            .setTitle("详情")
                            .setUrl(data.redirectUrl)
                            .setLocation(LocationType.LOCATION_CONTENT)
                            .show();
                } else if (contentDetailType == 3) {
                    SystemUtils.openUrl(context, data.redirectUrl);
                } else {
                    new ContentDetailDialog(context)
                        .setDetailBean(data)
                        .setConfigBean(configBean)
                        .show();
                }
            }
        });
        request.execute();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public ArchiveDetailView createContentView() {
        // configBean is read here, so setConfigBean must run before the view is built; showDetail
        // sets both beans before calling show.
        return ArchiveDetailView.newInstance(context, configBean);
    }

    @Override
    public void bindView(final ArchiveDetailView convertView) {
        convertView.presenter2.setOnClickListener(this::onCloseClick);
        convertView.bindDetail(detailBean);
    }

    public ContentDetailDialog setDetailBean(ModuleInfo bean) {
        detailBean = bean;
        return this;
    }

    public ContentDetailDialog setConfigBean(ContentConfig configBean) {
        this.configBean = configBean;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) {
            contentView.onDestroy();
        }
    }
}
