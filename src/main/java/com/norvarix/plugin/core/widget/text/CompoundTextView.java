/*
 * A text view that sets the bounds of its compound drawables before handing them to the base
 * setters, which draw each drawable at its current bounds. Sizes given per side through
 * setLeftSize and the other setSize methods are in pixels. A subclass can instead return a size in
 * dips from getDrawableWidth and getDrawableHeight, which then overrides the left (start)
 * drawable, or the top one when there is no left. The on*DrawableChanged hooks receive each
 * drawable, null included, after it is sized and before the base class takes it.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.norvarix.plugin.utils.DisplayUtils;

public class CompoundTextView extends RLTTextView {

  public int leftWidth;
  public int leftHeight;
  public int topWidth;
  public int topHeight;
  public int rightWidth;
  public int rightHeight;
  public int bottomWidth;
  public int bottomHeight;

  public CompoundTextView(Context context) {
    super(context);
  }

  public void setBottomSize(int w, int h) {
    bottomWidth = w;
    bottomHeight = h;
  }

  public void setLeftSize(int w, int h) {
    leftWidth = w;
    leftHeight = h;
  }

  public void setRightSize(int w, int h) {
    rightWidth = w;
    rightHeight = h;
  }

  public void setTopSize(int w, int h) {
    topWidth = w;
    topHeight = h;
  }

  @Override
  public void setCompoundDrawables(Drawable left, Drawable top, Drawable right,
      Drawable bottom) {

    // A side is sized only when both its width and height are positive; otherwise its drawable
    // keeps whatever bounds it already had.
    if (leftWidth > 0 && leftHeight > 0) {
      if (left != null) {
        left.setBounds(0, 0, leftWidth, leftHeight);
      }
    }

    if (topWidth > 0 && topHeight > 0) {
      if (top != null) {
        top.setBounds(0, 0, topWidth, topHeight);
      }
    }

    if (rightWidth > 0 && rightHeight > 0) {
      if (right != null) {
        right.setBounds(0, 0, rightWidth, rightHeight);
      }
    }

    if (bottomWidth > 0 && bottomHeight > 0) {
      if (bottom != null) {
        bottom.setBounds(0, 0, bottomWidth, bottomHeight);
      }
    }
    // Runs after the per-side sizes, so for the drawable it touches it takes priority; the dip
    // values are converted to pixels here.
    if (getDrawableWidth() > 0 && getDrawableHeight() > 0) {
      int width = DisplayUtils.getIns().dip2px(getDrawableWidth());
      int height = DisplayUtils.getIns().dip2px(getDrawableHeight());

      if (left != null) {
        left.setBounds(0, 0, width, height);
      } else if (top != null) {
        top.setBounds(0, 0, width, height);
      }
    }

    onLeftDrawableChanged(left);
    onTopDrawableChanged(top);
    onRightDrawableChanged(right);
    onBottomDrawableChanged(bottom);

    // Called last, so the base class lays out the drawables with the bounds set above.
    super.setCompoundDrawables(left, top, right, bottom);
  }

  public void onLeftDrawableChanged(Drawable left) {

  }

  public void onTopDrawableChanged(Drawable top) {

  }

  public void onRightDrawableChanged(Drawable right) {
  }

  public void onBottomDrawableChanged(Drawable bottom) {
  }

  /**
   * The default 0 turns the dip-based size off; it applies only when a subclass makes both width
   * and height positive.
   */
  public int getDrawableWidth() {
    return 0;
  }

  public int getDrawableHeight() {
    return 0;
  }

  /**
   * Same steps as setCompoundDrawables: start takes the left sizes and end the right sizes,
   * whatever the layout direction.
   */
  @Override
  public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top,
      @Nullable Drawable end, @Nullable Drawable bottom) {

    if (leftWidth > 0 && leftHeight > 0) {
      if (start != null) {
        start.setBounds(0, 0, leftWidth, leftHeight);
      }
    }

    if (topWidth > 0 && topHeight > 0) {
      if (top != null) {
        top.setBounds(0, 0, topWidth, topHeight);
      }
    }

    if (rightWidth > 0 && rightHeight > 0) {
      if (end != null) {
        end.setBounds(0, 0, rightWidth, rightHeight);
      }
    }

    if (bottomWidth > 0 && bottomHeight > 0) {
      if (bottom != null) {
        bottom.setBounds(0, 0, bottomWidth, bottomHeight);
      }
    }
    if (getDrawableWidth() > 0 && getDrawableHeight() > 0) {
      int width = DisplayUtils.getIns().dip2px(getDrawableWidth());
      int height = DisplayUtils.getIns().dip2px(getDrawableHeight());

      if (start != null) {
        start.setBounds(0, 0, width, height);
      } else if (top != null) {
        top.setBounds(0, 0, width, height);
      }
    }

    onLeftDrawableChanged(start);
    onTopDrawableChanged(top);
    onRightDrawableChanged(end);
    onBottomDrawableChanged(bottom);
    super.setCompoundDrawablesRelative(start, top, end, bottom);
  }
}
