/*
 * Shows a LocalFileItem as a single-line text row with the file name, cut off with an ellipsis at
 * the end. The row has a rounded light background and a leading check icon picked from the item's
 * selected state. A tap flips the selection stored on the bean, then updates the view's selected
 * state and the icon to match. Because the bean holds the state, a rebound row shows it again.
 */
package app.toggle;

import app.clean.rules.LocalFileItem;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.RoundRectDrawable;
import app.gallery.adapter.BeanViewHolder;
import app.ui.widget2.ShapedTextView;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public class ToggleHolder extends BeanViewHolder<LocalFileItem, ShapedTextView> {


    public ToggleHolder(View itemView) {
        super(itemView);
    }

    private void onToggle(LocalFileItem bean, View v) {
        // The bean is flipped first, and the view state and icon are then read back from it.
        bean.setSelected(!bean.isSelected());
        v.setSelected(bean.isSelected());

        Drawable drawable = bean.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon();
        rootView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void bind(LocalFileItem bean, int position) {
        super.bind(bean, position);
        rootView.setPadding(0, Dimens.DP_13, 0, 0);

        // The icon and selected state are set from the bean on every bind, so a recycled row never
        // keeps the previous item's look.
        Drawable drawable = bean.isSelected() ? IconCache.getInstance().selectNormalIcon() : IconCache.getInstance().selectUnIcon();
        rootView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rootView.setCompoundDrawablePadding(Dimens.DP_6);
        rootView.setEllipsize(TextUtils.TruncateAt.END);
        rootView.setSingleLine();
        rootView.setTextColor(0xFF333333);
        rootView.setText(bean.getFileName());
        rootView.setSelected(bean.isSelected());

        // A new background drawable is created on each bind.
        rootView.setBackground(new RoundRectDrawable(0xFFF7F7F7).setRadius(8));
        rootView.setOnClickListener((v) -> onToggle(bean, v));
    }
}
