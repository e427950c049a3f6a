/*
 * A two-button confirmation dialog set up through chainable setters before it is shown. bindView
 * copies the stored title, message, colour and button labels into a ToolItemView and leaves a view
 * untouched when its value is empty. Each button first runs its optional ViewBindCallback with the
 * clicked view and this dialog, then dismisses the dialog.
 */
package app.dialog.basic;

import app.dialog.base.BaseDialog;
import app.ui.listener.ViewBindCallback;
import app.ui.tool.ToolItemView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class MessageDialog extends BaseDialog<ToolItemView> {

    /**
     * Public and also settable through setSureListener2 and setCancelListener2; null means the
     * button only dismisses.
     */
    public ViewBindCallback<MessageDialog> sureListener2;
    public ViewBindCallback<MessageDialog> cancelListener2;

    private CharSequence content;
    /**
     * A value of 0 counts as "no colour set": bindView skips it, so a colour value of exactly 0 is
     * never applied.
     */
    private int textColor;
    private CharSequence title;
    private CharSequence sureText;
    private CharSequence cancelText;
    private boolean hideCancel;

    public MessageDialog(Context context) {
        super(context);

        fullHeight = false;
    }

    private void onCancelClick(View v) {
        // The callback runs before dismiss, so it still sees the dialog as it was when clicked.
        if (cancelListener2 != null) {
            cancelListener2.onViewBound(v, this);
        }
        dismiss();
    }

    private void onSureClick(View v) {
        if (sureListener2 != null) {
            sureListener2.onViewBound(v, this);
        }
        dismiss();
    }

    @Override
    public ToolItemView createContentView() {
        return ToolItemView.create(context);
    }

    public MessageDialog hideCancelButton() {
        hideCancel = true;
        return this;
    }

    @Override
    public void bindView(ToolItemView convertView) {
        // The title and message views are only filled and made visible when they have text;
        // otherwise they keep the state ToolItemView gave them.
        if (!TextUtils.isEmpty(title)) {
            convertView.titleView.setText(title);
            convertView.titleView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(content)) {
            convertView.tipView.setText(content);
            convertView.tipView.setVisibility(View.VISIBLE);
            if (textColor != 0) {
                convertView.tipView.setTextColor(textColor);
            }
        }
        if (!TextUtils.isEmpty(cancelText)) {
            convertView.leftText.setText(cancelText);
        }
        if (!TextUtils.isEmpty(sureText)) {
            convertView.rightText.setText(sureText);
        }
        // GONE removes the cancel button from the layout even when a cancel label was set, which
        // leaves the confirm button as the only action.
        if (hideCancel) {
            convertView.leftText.setVisibility(View.GONE);
        }
        // The listeners are attached whether or not the cancel button is hidden.
        convertView.leftText.setOnClickListener(this::onCancelClick);
        convertView.rightText.setOnClickListener(this::onSureClick);
    }

    public MessageDialog setCancelListener2(ViewBindCallback<MessageDialog> listener) {
        this.cancelListener2 = listener;
        return this;
    }

    public MessageDialog setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public MessageDialog setTextColor(int color) {
        textColor = color;
        return this;
    }

    public MessageDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public MessageDialog setSureListener2(ViewBindCallback<MessageDialog> listener) {
        this.sureListener2 = listener;
        return this;
    }

    public MessageDialog setSureText(CharSequence sureText) {
        this.sureText = sureText;
        return this;
    }

    public MessageDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public boolean useWrapper() {
        return false;
    }
}
