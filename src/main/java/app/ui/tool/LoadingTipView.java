/*
 * White rounded card showing an indeterminate progress spinner above a centred message, whose text
 * callers set through the public messageView. The constructor adds the progress bar first and the
 * message second. That call order places the spinner on top in this vertical layout.
 */
package app.ui.tool;

import app.common.ScreenMetrics;
import app.ui.style.Dimens;
import app.ui.style.RoundRectDrawable;
import app.ui.widget2.DirectionTextView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingTipView extends LinearLayout {
    // 消息内容
    public TextView messageView;

    public LoadingTipView(Context context) {
        super(context);
        setBackground(new RoundRectDrawable(Color.WHITE)
                .setRadius(13));

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        int padding = Dimens.DP_20;
        setPadding(padding, padding, padding, padding);

        initProgress(context);
        initMessage(context);
    }

    // 内容区域
    private void initMessage(Context context) {
        messageView = new DirectionTextView(context);
        {
            messageView.setTextSize(14f);
            messageView.setTextColor(0xff333333);
            messageView.setGravity(Gravity.CENTER);
            // Top padding only, separating the text from the spinner above it.
            messageView.setPadding(0, Dimens.DP_13, 0, 0);
            // Full width, so the centred text is centred across the whole card.
            LayoutParams rlp = new LayoutParams(-1, -2);
            addView(messageView, rlp);
        }
    }

    private void initProgress(Context context) {
        // Platform default indeterminate style, sized to a fixed 82dp square.
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        {
            int size = ScreenMetrics.getInstance().dpToPx(82);
            LayoutParams rlp = new LayoutParams(size, size);
            addView(progress, rlp);
        }
    }
}
