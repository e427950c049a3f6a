/*
 * Requests from a tool menu to open dialogs: one for a ContentConfigBean, plus the Archie, My and
 * FeedBack dialogs.
 */
package com.norvarix.plugin.feature.floating.listener;

import com.norvarix.plugin.bean.config.ContentConfigBean;

/**
 * 描述：FwMainToolManu
 */
public interface OnFwMainToolManuListener {
    void showContentDlg(ContentConfigBean bean);

    void showArchieDlg();

    void showMyDlg();

    void showFeedBackDlg();
}
