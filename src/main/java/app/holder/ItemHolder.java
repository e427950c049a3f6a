/*
 * Generic holder for ViewItem subtypes whose constructor and bind do nothing.
 */
package app.holder;

import app.data.ViewItem;

import android.view.View;

public class ItemHolder<T extends ViewItem> {

    public ItemHolder(View itemView) {
    }

    public void bind(T item) {

    }
}
