/*
 * Fetches one archive entry by id and presents it in one of three ways, chosen by the config's
 * contentDetailType: a web dialog, a URL opened through AppManager, or this native detail dialog.
 * checkAndShow drives the flow. It logs an event, shows a loading dialog and posts a
 * ProtocolContentDetail request. On success it applies an access check before picking the view.
 * The native dialog needs its archive and config set through the chained setters before show,
 * because initViews and buildDlgContent read them.
 */
package com.norvarix.plugin.feature.dlg.content;

import android.content.Context;
import android.text.TextUtils;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.ProtocolContentDetail;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentDetailLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.dlg.common.DlgLoading;
import com.norvarix.plugin.feature.dlg.common.DlgWebView;
import com.norvarix.plugin.helper.AppManager;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

public class DlgContentDetail extends BaseAlertDialog<DlgContentDetailLayout> {
    private EntityArchiveBean mArchiveBean;
    private ContentConfigBean contentConfigBean;

    public DlgContentDetail(Context context) {
        super(context);
    }

    public DlgContentDetail setArchiveDetailBean(EntityArchiveBean mArchiveDetailBean) {
        this.mArchiveBean = mArchiveDetailBean;
        return this;
    }

    public DlgContentDetail setConfigBean(ContentConfigBean configBean) {
        contentConfigBean = configBean;
        return this;
    }

    @Override
    protected void initViews(DlgContentDetailLayout convertView) {
        convertView.mBackIcon.setOnClickListener(v -> {
            dismiss();
        });
        // Fills the layout with the archive given to setArchiveDetailBean, so that setter must be
        // called before the views are initialised.
        convertView.setEntityData(mArchiveBean);
    }

    @Override
    protected DlgContentDetailLayout buildDlgContent() {
        return DlgContentDetailLayout.newInstance(mContext, contentConfigBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check keeps cleanup from failing when no layout was assigned.
        if (convertView != null) {
            convertView.onDestroy();
        }
    }

    public static void checkAndShow(Context context, String id, ContentConfigBean contentConfigBean) {
        // The event is logged before the input checks, so calls with a null context or an empty id
        // are counted too.
        UMConfigureHelper.onEvent("内容详情");
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        DlgLoading.show(context);
        ProtocolContentDetail protocolContentDetail = new ProtocolContentDetail();
        protocolContentDetail.setId(id);
        protocolContentDetail.setListener(new SimpleIProtocolListener<EntityArchiveBean>() {
            @Override
            public void onFailure(ResponseBean<EntityArchiveBean> bean) {
                super.onFailure(bean);
                // The failure and success paths both dismiss the loading dialog shown before the
                // request.
                DlgLoading.dismiss(context);
            }

            @Override
            public void onSuccess(ResponseBean<EntityArchiveBean> bean) {
                super.onSuccess(bean);
                DlgLoading.dismiss(context);
                EntityArchiveBean archiveDetail = bean.data;
                // A forbidden archive is still shown to its owner. The toast and early return
                // happen only when the current user id differs from archiveDetail.userId.
                if (archiveDetail.isForbid()
                        && !TextUtils.equals(AuthorizedHelper.getIns().getUserId(), archiveDetail.userId)) {
                    ToastUtils.getIns().showShortToast("该存档不存在或已删除");
                    return;
                }
                // Type 2 opens redirectUrl in a DlgWebView tagged with the content location, and
                // type 3 hands it to AppManager.openUrl. Any other value, for example 1, opens the
                // native DlgContentDetail with the fetched archive and the same config.
                if (contentConfigBean.contentDetailType == 2) {
                    new DlgWebView(context)
                            .setTitle("详情")
                            .setUrl(archiveDetail.redirectUrl)
                            .setLocation(DlgLocation.LOCATION_CONTENT)
                            .show();
                } else if (contentConfigBean.contentDetailType == 3) {
                    AppManager.openUrl(context, archiveDetail.redirectUrl);
                } else {
                    new DlgContentDetail(context).setArchiveDetailBean(archiveDetail).setConfigBean(contentConfigBean).show();
                }
            }
        });
        protocolContentDetail.postRequest();
    }
}
