/*
 * A search result view set up with setHasUser(true) when it is constructed.
 */
package app.ui.list;

import android.content.Context;

public class UserItemList extends SearchResultView {
    public UserItemList(Context context) {
        super(context);
        setHasUser(true);
    }
}
