package a.a.a.i.base;

import android.view.View;

/**
 * 视图页面
 */
public abstract class BaseViewPage<V extends View> extends DelayedPage<V> {

}
