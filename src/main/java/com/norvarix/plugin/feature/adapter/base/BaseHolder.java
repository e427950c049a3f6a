/*
 * Empty generic holder: its constructor and setEntity(T) do nothing unless a subclass overrides
 * them.
 */
package com.norvarix.plugin.feature.adapter.base;

import android.view.View;

import com.norvarix.plugin.base.BaseBean;

public class BaseHolder<T extends BaseBean> {

    public BaseHolder(View itemView) {
    }

    public void setEntity(T t) {
    }


}
