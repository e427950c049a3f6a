/*
 * Menu callbacks: one for dismissal, one carrying the chosen IconNameModel.
 */
package app.ui.listener;

import app.model.icon.IconNameModel;

public interface MenuActionListener {
    void onMenuDismiss();

    void onMenuItemSelected(IconNameModel model);
}
