/*
 * Package-private empty layer over BaseHandleFragment that adds no members.
 */
package com.norvarix.plugin.feature.fragment.base;

import android.view.View;

abstract class BaseDlgLoadingFragment<V extends View> extends BaseHandleFragment<V> {

}
