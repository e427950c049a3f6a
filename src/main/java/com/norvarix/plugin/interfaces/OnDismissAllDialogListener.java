/*
 * One no-argument method; each implementer decides which dialogs it closes.
 */
package com.norvarix.plugin.interfaces;

/***
 * 在activity中提供dialog管理,dialog可以一起关闭
 *
 */

public interface OnDismissAllDialogListener {

    void dismissAllDialog();
}
