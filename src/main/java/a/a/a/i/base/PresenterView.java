/*
 * Frame layout that owns a presenter built by createPresenter during construction, registers
 * itself as the presenter's model, gives it a main-looper handler, attaches it to the hosting
 * activity and signals readiness; onRefresh forwards to lazyLoad.
 */
package a.a.a.i.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import app.ui.base.BaseListPresenter;
import app.ui.photo.grid.PhotoListView;

/**
 * 基类视图页面
 */

public abstract class PresenterView<Presenter extends BaseListPresenter> extends FrameLayout implements PhotoListView {
    public Context context;
    public Presenter presenter;
    public Handler handler = new Handler(Looper.getMainLooper());

    public PresenterView(Context context) {
        super(context);
        this.context = context;
        // Runs inside this constructor, before any subclass field initializers, so createPresenter
        // cannot rely on subclass fields.
        this.presenter = createPresenter();
        this.presenter.setModel(this);
        this.presenter.setHandler(this.handler);
        // Needs an Activity context; any other Context makes this cast throw.
        this.presenter.attach((Activity) context);
        this.presenter.onActivityReady();
    }

    public void onRefresh() {
        this.presenter.lazyLoad();
    }

    public abstract Presenter createPresenter();
}
