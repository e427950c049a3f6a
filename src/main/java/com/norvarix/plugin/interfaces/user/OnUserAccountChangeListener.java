/*
 * Callbacks for an account that logged in successfully or logged out.
 */
package com.norvarix.plugin.interfaces.user;

public interface OnUserAccountChangeListener {

    void onAccountLoginSuccess();

    void onAccountLogout();
}
