/*
 * Shows a notice and a progress pair in a TitledProgressView. Each setter stores its values and,
 * once the view exists, pushes them straight to it. bindView replays the stored values, so updates
 * made before or after the view is built both reach the screen.
 */
package app.dialog.basic;

import app.dialog.base.BaseDialog;
import app.ui.detail.TitledProgressView;

import android.content.Context;

public class ProgressDialog extends BaseDialog<TitledProgressView> {

    private String notice;
    /**
     * Passed through unchanged as a progress/max pair; both stay 0 until setProgress is called.
     */
    private long progress;
    private long max;

    public ProgressDialog(Context context) {
        super(context);
        fullHeight = false;
    }

    @Override
    public TitledProgressView createContentView() {
        return new TitledProgressView(context);
    }

    @Override
    public void bindView(TitledProgressView convertView) {
        convertView.setNotice(notice);
        convertView.setProgress(progress, max);
    }

    public void setNotice(String notice) {
        this.notice = notice;
        if (contentView != null) {
            contentView.setNotice(notice);
        }
    }

    /**
     * Safe to call before show: while contentView is null, the values are only stored and bindView
     * applies them later.
     */
    public void setProgress(long progress, long max) {
        this.progress = progress;
        this.max = max;
        if (contentView != null) {
            contentView.setProgress(progress, max);
        }
    }

    @Override
    public boolean useWrapper() {
        return false;
    }
}
