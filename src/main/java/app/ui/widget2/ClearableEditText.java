/*
 * Single-line search field that shows a clear icon at its end while it holds text and erases the
 * text when that icon is tapped. The text watcher picks the end drawable, onLayout turns it into a
 * tap area, and onTouchEvent matches a down and an up inside that area before clearing and
 * notifying the optional listener.
 */
package app.ui.widget2;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.common.ScreenMetrics;
import app.ui.listener.SimpleTextWatcher;
import app.ui.style.BackgroundDrawable;
import app.ui.style.Dimens;
import app.ui.style.IconCache;

import com.norvarix.plugin.application.PluginApplication;

public class ClearableEditText extends EditText {

  /**
   * Tap area of the clear icon in view coordinates, recomputed on each layout.
   */
  private final RectF clearBounds = new RectF();

  /**
   * Records whether the current press began on the clear area while text was present, so only a
   * press that starts and ends there clears.
   */
  private boolean clearPressed;

  private OnClearListener clearListener;

  public ClearableEditText(Context context) {
    super(context);
    requestFocus();
    setSingleLine();
    setTextSize(12);
    setTextColor(0xff333333);
    setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
    setPadding(Dimens.DP_10, 0, Dimens.DP_10, 0);
    Drawable searchIcon = IconCache.getInstance().searchIcon();
    setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
    setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(6.0F));
    setHintTextColor(0xffC6C6C6);
    setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    setInputType(InputType.TYPE_CLASS_TEXT);
    addTextChangedListener(new SimpleTextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
        // Show the clear icon only while there is text
        if (TextUtils.isEmpty(s)) {
          ClearableEditText.this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
          ClearableEditText.this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
              IconCache.getInstance().clearIcon(), null);
        }
      }
    });
    setBackground(BackgroundDrawable.createCardBackground());
  }

  public void setOnClearListener(OnClearListener listener) {
    this.clearListener = listener;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    Drawable[] drawables = getCompoundDrawablesRelative();
    // With no end drawable there is no clear icon, and the previous area is left as it was.
    if (drawables == null || drawables.length <= 2) {
      return;
    }

    Drawable end = drawables[2];
    if (end == null) {
      return;
    }

    final int width = getWidth();
    final int height = getHeight();
    final int iconWidth = end.getIntrinsicWidth();
    // The area spans the icon plus one view height; in RTL it sits at the start edge, so height 40
    // and a 24px icon give left 0, right 64.
    if (PluginApplication.mApplication.isRlt()) {
      clearBounds.left = 0;
      clearBounds.top = 0;
      clearBounds.right = iconWidth + height;
      clearBounds.bottom = height;
    } else {
      // In LTR it hugs the end edge: width 300, height 40 and icon 24 give left 236, right 300.
      clearBounds.left = width - height - iconWidth;
      clearBounds.top = 0;
      clearBounds.right = width;
      clearBounds.bottom = height;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final int action = event.getAction();
    final int x = (int) event.getX();
    final int y = (int) event.getY();

    if (action == MotionEvent.ACTION_DOWN) {
      // The assignment inside the test records the press flag, and the down is consumed so the
      // base class does not see it.
      if (clearPressed = !TextUtils.isEmpty(getText()) && clearBounds.contains(x, y)) {
        return true;
      }
    }
    if (TextUtils.isEmpty(getText())) {
      return super.onTouchEvent(event);
    }

    // Action 1 is ACTION_UP; the up clears only if the press flag is set and the finger is still
    // inside the area.
    if (1 == action) {
      if (clearPressed && clearBounds.contains(x, y)) {
        clearPressed = false;
        getText().clear();
        if (clearListener != null) {
          clearListener.onClear();
        }
        return true;
      }
    }

    return super.onTouchEvent(event);
  }

  public interface OnClearListener {

    void onClear();
  }
}
