/*
 * Supplies the single instance used to download normal archives, together with the low-version
 * prompt. Continuing re-enters gotoDownload with the same action bean. Cancelling marks the action
 * failed and cancelled and then goes through downloadFail.
 */
package com.norvarix.plugin.helper.archive.action.down;

import android.text.TextUtils;

import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.NormalArchiveUploadBean;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.StringUtils;

public class NormalArchiveDownHelper extends ArchiveDownBaseHelper<NormalArchiveUploadBean> {
	private static volatile NormalArchiveDownHelper mHelper;

	/**
	 * Double-checked locking on a volatile field, so at most one instance is created across
	 * threads.
	 */
	public static final NormalArchiveDownHelper getIns() {
		if (mHelper == null) {
			synchronized (NormalArchiveDownHelper.class) {
				if (mHelper == null) {
					mHelper = new NormalArchiveDownHelper();
				}
			}
		}
		return mHelper;
	}

	private NormalArchiveDownHelper() {
	}

	@Override
	protected void showVersionLow(final ArchiveActionBean actionBean) {
		// 如果游戏版本过低
		DlgNotice dlgNotice = new DlgNotice(actionBean.context);
		// If the configured tip is empty, the default text from the language bundle is used
		// instead.
		CharSequence content = ConfigHelper.getIns().getConfigBean().getLowVersionTips();
		if (TextUtils.isEmpty(content)) {
			content = StringUtils.getIns().getLanguageBean().mCommonLoweVersionTips;
		}
		dlgNotice.setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle);
		dlgNotice.setContentSequence(content);
		dlgNotice.setSureSequence(StringUtils.getIns().getLanguageBean().mIgnoreAndGoon);
		dlgNotice.setCancelSequence(StringUtils.getIns().getLanguageBean().mTextCancel);
		dlgNotice.setCancelClickListener((v, dialog) -> {
			// Both flags are set before downloadFail runs, so the failure it reports is seen as a
			// cancellation.
			actionBean.isFail = true;
			actionBean.cancel = true;
			dialog.dismiss();
			downloadFail(actionBean);
		});
		dlgNotice.setSureClickListener((v, dialog) -> gotoDownload(actionBean));
		dlgNotice.show();
	}

}
