package app.ui.widget2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.ui.style.BackgroundDrawable;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;

/**
 * Bordered search field whose text is cut to maxLength after each edit.
 */
public class SearchEditText extends EditText {

  /**
   * This is effectively no limit until setMaxLength lowers it.
   */
  private int maxLength = 99999;

  public SearchEditText(Context context) {
    super(context);
    setTextSize(13);
    setTextColor(0xff333333);
    setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
    final int padding = Dimens.DP_11;
    setPadding(padding, Dimens.DP_12, padding, Dimens.DP_12);
    setHint(LanguageManager.getInstance().getStrings().searchHint);
    setHintTextColor(0xffC6C6C6);
    setBackground(BackgroundDrawable.createThinBorderBackground());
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
        // This keeps the first maxLength characters: pasting 12 with a limit of 10 leaves 10. The
        // delete fires this watcher again, and the second pass stops because the length now equals
        // the limit.
        int temp = s.toString().length();
        if (temp > maxLength) {
          s.delete(maxLength, temp);
        }
      }
    });
  }

  /**
   * Existing longer text is only trimmed on the next edit.
   */
  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }
}
