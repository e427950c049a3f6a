/*
 * Shows the details of one archive in a dialog. checkAndShow fetches the archive by id with
 * ProtocolArchiveDetail while a loading dialog is up, and on success builds a DlgArchiveDetail,
 * hands it the result through setArchiveDetailBean and shows it. The bean must be set before show,
 * because BaseAlertDialog calls initViews from onCreate during the first show, and initViews
 * passes the bean to the layout.
 */
package com.norvarix.plugin.feature.dlg.archive;

import android.content.Context;
import android.text.TextUtils;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.ProtocolArchiveDetail;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveDetailLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.common.DlgLoading;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

public class DlgArchiveDetail extends BaseAlertDialog<DlgArchiveDetailLayout> {
    /**
     * Read once in initViews, so setting a different bean after the first show does not change
     * what the layout displays.
     */
    private EntityArchiveBean mArchiveBean;

    public DlgArchiveDetail(Context context) {
        super(context);
    }

    public DlgArchiveDetail setArchiveDetailBean(EntityArchiveBean archiveBean) {
        this.mArchiveBean = archiveBean;
        return this;
    }


    @Override
    protected void initViews(DlgArchiveDetailLayout convertView) {
        // Reports the archive-details event through UMConfigureHelper each time the content is
        // built.
        UMConfigureHelper.onEvent("存档详情");
        convertView.mBackIcon.setOnClickListener((v) -> dismiss());
        convertView.setEntityData(mArchiveBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // convertView stays null when onCreate never ran, for example when the dialog is dismissed
        // without ever being shown.
        if (convertView != null) {
            convertView.onDestroy();
        }
    }

    @Override
    protected DlgArchiveDetailLayout buildDlgContent() {
        return DlgArchiveDetailLayout.newInstance(mContext);
    }


    public static void checkAndShow(Context context, String archiveId) {
        // Nothing is requested for a null context or a null or empty id.
        if (context == null || TextUtils.isEmpty(archiveId)) return;
        DlgLoading.show(context);
        ProtocolArchiveDetail protocolArchiveDetail = new ProtocolArchiveDetail();
        protocolArchiveDetail.setArchiveId(archiveId);
        protocolArchiveDetail.setListener(new SimpleIProtocolListener<EntityArchiveBean>() {
            @Override
            public void onFailure(ResponseBean<EntityArchiveBean> responseBean) {
                super.onFailure(responseBean);
                // A failed request only closes the loading dialog; no detail dialog appears.
                DlgLoading.dismiss(context);
            }

            @Override
            public void onSuccess(ResponseBean<EntityArchiveBean> responseBean) {
                super.onSuccess(responseBean);
                DlgLoading.dismiss(context);
                EntityArchiveBean mArchiveDetailBean = responseBean.data;
                // A forbidden archive is shown only to its owner: when the signed-in user id
                // differs from the archive's userId, a toast says the archive is missing or
                // deleted and no dialog opens.
                if (mArchiveDetailBean.isForbid()
                    && !TextUtils.equals(AuthorizedHelper.getIns().getUserId(), mArchiveDetailBean.userId)) {
                    ToastUtils.getIns().showShortToast("该存档不存在或已删除");
                    return;
                }
                new DlgArchiveDetail(context).setArchiveDetailBean(mArchiveDetailBean).show();
            }
        });

        protocolArchiveDetail.postRequest();
    }
}
