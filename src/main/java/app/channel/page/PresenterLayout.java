/*
 * Base view for list pages that owns a presenter, a model, a vertical content container and a
 * close icon drawn over everything. The constructor creates the model and presenter, wires the
 * presenter to this view, a main-thread handler and the hosting Activity, then builds
 * contentLayout and hands it to the subclass through initContent. Because this all runs inside the
 * base constructor, subclass overrides of createModel, createPresenter and initContent run before
 * the subclass field initializers have. onLayout places the close icon, draw paints it and
 * onTouchEvent turns a tap on it into a click.
 */
package app.channel.page;

import app.archive.config.ContentConfig;
import app.common.Logger;
import app.common.ScreenMetrics;
import app.ui.base.BaseListPresenter;
import app.ui.mvp.base.LoadableMarker;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.tool.ChannelContentView;
import app.ui.widget.StatusOverlayView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarix.plugin.application.PluginApplication;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public abstract class PresenterLayout<Presenter extends BaseListPresenter> extends StatusOverlayView implements LoadableMarker {


    private static final String TAG = PresenterLayout.class.getSimpleName();
    public ChannelContentView contentLayout;

    /**
     * Controls both painting of the close icon and capture of touches that start on it.
     */
    public boolean drawBackground = true;
    public Drawable closeIcon;
    /**
     * True while the current gesture began on the close icon.
     */
    private boolean pressedInside;
    public Rect closeRect = new Rect();
    public Rect tempRect = new Rect();
    public Presenter mPresenter;
    public ContentConfig mModel;
    public int closeIconSize;
    public Context context;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first lazyLoad call, so later calls do not load again.
     */
    public boolean hasLoaded;
    public View.OnClickListener closeClickListener;
    public PresenterLayout(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        closeIcon = IconCache.getInstance().dlgCloseIcon();
        closeIconSize = ScreenMetrics.getInstance().dpToPx(17);
        setPaddingRelative(0, ScreenMetrics.getInstance().dpToPx(0), ScreenMetrics.getInstance().dpToPx(0), 0);
        setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mModel = createModel();
        mPresenter = createPresenter();
        if (mPresenter != null) {

            mPresenter.setModel(PresenterLayout.this);
            mPresenter.setHandler(mHandler);
            // Whenever a presenter is returned, the context must be an Activity, since it is cast
            // here.
            mPresenter.attach((Activity) context);
            mPresenter.onActivityReady();
        }
        initContentLayout(context);

    }

    private void initContentLayout(Context context) {

        contentLayout = new ChannelContentView(context);
        addView(contentLayout, new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        initContent(context, contentLayout);
    }

    public abstract void initContent(Context context, LinearLayout contentLayout);

    public void lazyLoad() {
        Logger.e(TAG, "lazyLoad", "mHasLoad", hasLoaded);
        if (!hasLoaded) {
            loadData();
        }
        hasLoaded = true;
    }

    public void loadData() {
        // Requires createPresenter to have returned a non-null presenter.
        mPresenter.lazyLoad();
    }

    public abstract Presenter createPresenter();

    public ContentConfig createModel() {
        return null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (closeIcon != null) {
            // In right-to-left layout the icon sits at the left edge with no margin. Otherwise its
            // right edge is DP_13 in from the right edge: for example, width 720, size 34 and
            // DP_13 26 give left 660 and right 694. Top is DP_13 in both cases, and bottom adds
            // the icon size.
            if (PluginApplication.mApplication.isRlt()) {
                closeRect.left = 0;
                closeRect.right = closeIconSize;
            } else {
                closeRect.left = getWidth() - closeIconSize - Dimens.DP_13;
                closeRect.right = getWidth() - Dimens.DP_13;
            }
            closeRect.top = Dimens.DP_13;
            closeRect.bottom = closeIconSize + closeRect.top;
            closeIcon.setBounds(closeRect);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Painting after super puts the icon over the background and all children.
        super.draw(canvas);
        if (closeIcon != null && drawBackground) {
            closeIcon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closeIcon != null) {
            int action = ev.getAction();
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // 按下落在关闭图标内时接管后续事件，抬起时仍在图标内才回调
            if (drawBackground && action == MotionEvent.ACTION_DOWN) {
                pressedInside = closeRect.contains(x, y);
                if (pressedInside) {
                    return true;
                }
            } else if (pressedInside) {
                // Moves are consumed without action. Only UP clears the flag, and the listener
                // fires only if the finger is still on the icon.
                if (MotionEvent.ACTION_UP == action) {

                    if (closeRect.contains(x, y)) {
                        if (closeClickListener != null) {
                            closeClickListener.onClick(this);
                        }
                    }
                    pressedInside = false;
                }
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setCloseClickListener(OnClickListener l) {
        closeClickListener = l;
    }

    /**
     * Adds a full-width, half-dp light grey line; the LinearLayout params assume a LinearLayout
     * parent.
     */
    public void addDividerLine(ViewGroup layout) {
        View v = new View(context);
        v.setBackgroundColor(0xffeeeeee);
        layout.addView(v, new LinearLayout.LayoutParams(MATCH_PARENT, ScreenMetrics.getInstance().dpToPx(0.5f)));
    }


}
