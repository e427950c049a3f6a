/*
 * Single no-argument callback that implementers use to refresh their dialog layout.
 */
package com.norvarix.plugin.interfaces;

public interface OnDialogShowListener {

    //额外布局dialog内部的数据
    void updateLayout();
}
