/*
 * A single-line search-style input with a fixed text size, colours and padding, a hint from the
 * current language strings and a done action. It cuts typed or pasted text down to maxLength
 * characters.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;

public class CustomerEditeText extends EditText {

  /**
   * 99999 works as no limit until setMaxLength is called.
   */
  private int maxLength = 99999;

  public CustomerEditeText(Context context) {
    super(context);
    setTextSize(13);
    setTextColor(0xff333333);
    setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
    final int padding = PaddingUtils.PADDING_11;
    setPadding(padding, PaddingUtils.PADDING_12, padding, PaddingUtils.PADDING_12);
    setHint(StringUtils.getIns().getLanguageBean().searchHint);
    setHintTextColor(0xffC6C6C6);
    setBackground(BackgroundGradientDrawable.buildEditTextBackground());
    setImeOptions(EditorInfo.IME_ACTION_DONE);

    addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        int temp = s.toString().length();
        if (temp > maxLength) {
          // Deleting changes the Editable, so this watcher runs again; on that pass the length
          // equals maxLength and nothing more is cut.
          s.delete(maxLength, temp);
        }
      }
    });
  }

  /**
   * Takes effect on the next edit, so text already longer stays until then; a negative value would
   * give the delete above a negative start.
   */
  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }
}
