/*
 * Empty MenuActionListener; subclasses override only dismissal or selection as needed.
 */
package app.ui.listener;

import app.model.icon.IconNameModel;

public class EmptyMenuActionAdapter implements MenuActionListener{
    @Override
    public void onMenuDismiss() {

    }

    @Override
    public void onMenuItemSelected(IconNameModel model) {

    }
}
