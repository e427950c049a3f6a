/*
 * Shows loading, retry and empty states with a centered spinning LoadingDrawable icon and a text
 * label. addLabel and addIcon build these views and add them to a FrameLayout the caller supplies,
 * not to this view. The show and hide methods can only act on a part after its add call, and each
 * skips a part that was never added. showProgress shows the spinner and hides the label.
 * showAction and showEmpty hide the spinner and show the label with retry or no-data text and
 * icon; only the retry label is clickable.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ScreenMetrics;
import app.gallery.adapter.LoadingDrawable;
import app.ui.listener.Destroyable;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.widget2.DirectionTextView;

public class StatusOverlayView extends LinearLayout implements Destroyable {
    private LoadingDrawable progressDrawable;
    private TextView label;
    private ImageView icon;
    public StatusOverlayView(Context context) {
        super(context);
        setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }

    public void addLabel(Context ctx, FrameLayout wrapper){
        label=new DirectionTextView(ctx);
        label.setTextSize(11);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        // Space between the label text and the icon that showAction or showEmpty puts above it.
        label.setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(7.0F));
        label.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        FrameLayout.LayoutParams alp=new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        alp.gravity=Gravity.CENTER;
        wrapper.addView(label,alp);
    }

    public void addIcon(Context ctx, FrameLayout wrapper){
        // The icon is a 32 dp square, and the drawable is sized to match.
        int w=ScreenMetrics.getInstance().dpToPx(32.0F);
        int h=w;
        progressDrawable=new LoadingDrawable();
        progressDrawable.setCallback(this);
        progressDrawable.setSize(w);
        progressDrawable.setSpinning(true);
        icon=new ImageView(ctx);
        icon.setImageDrawable(progressDrawable);
        FrameLayout.LayoutParams ilp=new FrameLayout.LayoutParams(w,h);
        ilp.gravity=Gravity.CENTER;
        wrapper.addView(icon,ilp);
    }

    /**
     * INVISIBLE keeps the icon's space in the wrapper, and spinning stops while it is not shown.
     * progressDrawable is set in the same call that sets icon, so checking icon is enough here.
     */
    public void hideIcon(){
        if(icon!=null){
            icon.setVisibility(View.INVISIBLE);
            progressDrawable.setSpinning(false);
        }
    }
    /**
     * A label that was never added is skipped; a missing icon throws here and the exception is
     * swallowed. Steps before it still apply, so the label is hidden even without an icon.
     */
    public void hideAll(){
        try {
            if(label!=null){
                label.setVisibility(View.INVISIBLE);
            }
            icon.setVisibility(View.INVISIBLE);
            progressDrawable.setSpinning(false);
        }catch (Exception e){

        }
    }

    /**
     * Does nothing if called before addLabel, because there is no label yet to attach the listener
     * to.
     */
    public void setOnActionClickListener(OnClickListener l) {
        if(label!=null){
            label.setOnClickListener(l);
        }
    }

    public void showAction() {
        hideIcon();
        if (label != null) {
            label.setVisibility(View.VISIBLE);
            label.setText(LanguageManager.getInstance().getStrings().mTextRetry);
            // Makes the retry label respond to the listener given through
            // setOnActionClickListener.
            label.setClickable(true);
            label.setCompoundDrawablesWithIntrinsicBounds(null, IconCache.getInstance().loadFailIcon(), null, null);
        }

    }



    /**
     * Hides the label and makes it non-clickable so the spinner stands alone.
     */
    public void showProgress() {
        if (label != null) {
            label.setVisibility(View.INVISIBLE);
            label.setClickable(false);
        }
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
            progressDrawable.setSpinning(true);
        }
    }

    public void showEmpty() {
        hideIcon();
        if (label != null) {
            label.setVisibility(View.VISIBLE);
            label.setText(LanguageManager.getInstance().getStrings().mTextDataNone);
            label.setClickable(false);
            label.setCompoundDrawablesWithIntrinsicBounds(null, IconCache.getInstance().dataNoneIcon(), null, null);
        }
    }

    @Override
    public void onDestroy() {

    }
}
