/*
 * Fetches a shared archive's details by id behind a loading dialog and shows them in an
 * ArchiveDetailView. The dialog opens only from the cached callback, and only after checking that
 * an unpublished archive belongs to the signed-in user.
 */
package app.dialog.page;

import a.a.a.j.account.UserSession;
import app.clean.rules.ModuleInfo;
import app.common.AnalyticsHelper;
import app.common.ToastUtil;
import app.dialog.base.BaseDialog;
import app.dialog.basic.LoadingDialog;
import app.network.base.CallbackDispatcher;
import app.page.ApiResult;
import app.tool.request.ArchiveShareDetailQuery;
import app.ui.archive.item.ArchiveDetailView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class ArchiveDetailDialog extends BaseDialog<ArchiveDetailView> {

    private ModuleInfo detailBean;

    public ArchiveDetailDialog(Context context) {
        super(context);
    }

    public static void show2(Context context, String shareId) {
        // A null context or an empty id returns without showing the loading dialog or running the
        // query.
        if (context == null || TextUtils.isEmpty(shareId)) {
            return;
        }
        LoadingDialog.showNow(context);

        ArchiveShareDetailQuery query = new ArchiveShareDetailQuery();
        query.setId(shareId);
        query.setListener(new CallbackDispatcher<ModuleInfo>() {
            @Override
            public void onSuccess(ApiResult<ModuleInfo> bean) {
                super.onSuccess(bean);
                LoadingDialog.showLater(context);
            }

            @Override
            public void onCached(ApiResult<ModuleInfo> bean) {
                super.onCached(bean);
                LoadingDialog.showLater(context);

                ModuleInfo detailBean = bean.data;
                // An unpublished archive whose owner id differs from the current user id gets a
                // not-found toast instead of the dialog.
                if (detailBean.isUnpublished() && !TextUtils.equals(UserSession.getInstance().getUserId(), detailBean.userId)) {
                    ToastUtil.getInstance().showToast("该存档不存在或已删除");
                    return;
                }

                // setDetail must come before show, because bindView, run from onCreate during the
                // first show, passes the detail to the view.
                new ArchiveDetailDialog(context)
                        .setDetail(detailBean)
                        .show();
            }
        });
        query.execute();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public ArchiveDetailView createContentView() {
        return ArchiveDetailView.create(context);
    }

    @Override
    public void bindView(ArchiveDetailView convertView) {
        // The event is tracked on each bind, that is, each time the dialog's content is created.
        AnalyticsHelper.trackEvent("存档详情");
        convertView.closeButton.setOnClickListener(view -> onCloseClick(view));
        convertView.bindDetail(detailBean);
    }

    public ArchiveDetailDialog setDetail(ModuleInfo detailBean) {
        this.detailBean = detailBean;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base onDestroy already forwards to Destroyable content; this also calls the view's
        // own onDestroy directly.
        if (contentView != null) {
            contentView.onDestroy();
        }
    }
}
