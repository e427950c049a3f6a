/*
 * Draws dividers between RecyclerView children and reserves space for them through item offsets,
 * handling grid and linear layout managers separately. For a linear manager it reserves
 * dividerHeight below each item when the list is vertical, or dividerWidth to its right when
 * horizontal, and onDraw paints the matching drawable in that gap. The last item, a leading header
 * when hasTopLine is false, and any position the listener rejects get no space. For a grid it sets
 * offsets on all sides, trims outer edges when drawCenter is on, and draws row and column lines
 * across the whole view. When the adapter is a HeaderFooterAdapter, its header and footer counts
 * adjust which children and positions receive dividers, and the setters only store values that
 * apply on the next layout or draw.
 */
package app.recycler.divider.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.RecyclerItemInterceptor;
import app.gallery.adapter.FooterLayout;
import app.gallery.adapter.HeaderFooterAdapter;
import app.gallery.adapter.HeaderLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
   private static final String TAG = "b";
   /**
    * Drawn in the gaps below items in vertical lists and between grid rows; while it is null,
    * those lines are not drawn.
    */
   private Drawable horizontalDivider;
   /**
    * Drawn in the gaps right of items in horizontal lists and between grid columns; while it is
    * null, those lines are not drawn.
    */
   private Drawable verticalDivider;
   /**
    * Pixel gap below each item; zero stops drawHorizontalDividers from drawing.
    */
   private int dividerHeight;
   private int dividerWidth;
   /**
    * Insets applied on top of the parent's padding at the two ends of each line drawn in vertical
    * lists.
    */
   private int paddingStart;
   private int paddingEnd;
   /**
    * When true, grid dividers go only between cells and not along the outer edges.
    */
   private boolean drawCenter;
   /**
    * Asked per position whether to leave out a divider; while it is null, nothing is skipped.
    */
   private RecyclerItemInterceptor listener;
   private boolean showLastItem = false;
   /**
    * When false, a leading header in a linear list gets no divider below it.
    */
   private boolean hasTopLine = true;
   private boolean hasBottomLine = true;

   public DividerItemDecoration() {
   }

   /**
    * Reads children by index, assuming that child i*spanCount starts row i and that children 0 to
    * spanCount-1 form the first row. Header and footer children are subtracted so the row count
    * covers only cells; for example, 8 cells with a span count of 3 give 8/3 = 2 plus 1 = 3 rows.
    */
   private void drawGridDividers(Canvas canvas, RecyclerView parent, int spanCount) {
      int firstVisiblePosition = parent.getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition() : -1;
      int ignoreNum = 0;
      if (parent.getAdapter() instanceof HeaderFooterAdapter) {
         HeaderFooterAdapter adapter = (HeaderFooterAdapter)parent.getAdapter();
         for(int c = 0; c < parent.getChildCount(); ++c) {
            View v = parent.getChildAt(c);
            if (v instanceof HeaderLayout || v instanceof FooterLayout) {
               ++ignoreNum;
            }
         }
      }

      // With drawCenter and the first item on screen, the loop starts at row 1, so row 0 draws
      // nothing itself and the line between rows 0 and 1 comes from row 1's top band.
      int skipTopRowsNum = this.drawCenter && firstVisiblePosition == 0 ? 1 : 0;
      int childCount = parent.getChildCount() - ignoreNum;
      int rowCount = childCount / spanCount + (childCount % spanCount == 0 ? 0 : 1);
      int bottomPadding;
      int topPadding;
      int childTop;
      int childBottom;
      View child;
      RecyclerView.LayoutParams params;
      int parentWidth;
      int i;
      if (this.horizontalDivider != null) {
         parentWidth = parent.getWidth();
         // Without drawCenter, bands covering the parent's top padding and bottom padding are
         // painted as well.
         if (!this.drawCenter) {
            bottomPadding = 0 + parent.getPaddingTop();
            this.horizontalDivider.setBounds(0, 0, parentWidth, bottomPadding);
            this.horizontalDivider.draw(canvas);
            topPadding = parent.getHeight() - parent.getPaddingBottom();
            childBottom = topPadding + parent.getPaddingBottom();
            this.horizontalDivider.setBounds(0, topPadding, parentWidth, childBottom);
            this.horizontalDivider.draw(canvas);
         }

         for(i = skipTopRowsNum; i < rowCount; ++i) {
            child = parent.getChildAt(i * spanCount);
            if (child == null) {
               break;
            }

            params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Each row gets a band dividerHeight thick just above its first child and another just
            // below it; with drawCenter, the band above the first row and the band below the last
            // row are left out.
            if (!this.drawCenter || i != 0) {
               topPadding = child.getTop() - params.topMargin;
               bottomPadding = topPadding - this.dividerHeight;
               this.horizontalDivider.setBounds(0, bottomPadding, parentWidth, bottomPadding + this.dividerHeight);
               this.horizontalDivider.draw(canvas);
            }

            if (!this.drawCenter || i != rowCount - 1) {
               childBottom = child.getBottom() + params.bottomMargin;
               childTop = childBottom + this.dividerHeight;
               this.horizontalDivider.setBounds(0, childBottom, parentWidth, childTop);
               this.horizontalDivider.draw(canvas);
            }
         }
      }

      if (this.verticalDivider != null) {
         // Here parentWidth holds the parent's height, which is the length of each column line.
         parentWidth = parent.getHeight();
         if (!this.drawCenter) {
            bottomPadding = parent.getPaddingLeft();
            this.verticalDivider.setBounds(0, 0, bottomPadding, parentWidth);
            this.verticalDivider.draw(canvas);
            topPadding = parent.getWidth() - parent.getPaddingRight();
            childBottom = topPadding + parent.getPaddingRight();
            this.verticalDivider.setBounds(topPadding, 0, childBottom, parentWidth);
            this.verticalDivider.draw(canvas);
         }

         // Column lines are placed from the first spanCount children, and each line runs the full
         // height of the parent.
         for(i = 0; i < spanCount; ++i) {
            child = parent.getChildAt(i);
            if (child == null) {
               break;
            }

            params = (RecyclerView.LayoutParams)child.getLayoutParams();
            if (!this.drawCenter || i != 0) {
               topPadding = child.getLeft() - params.leftMargin;
               bottomPadding = topPadding - this.dividerWidth;
               this.verticalDivider.setBounds(bottomPadding, 0, bottomPadding + this.dividerWidth, parentWidth);
               this.verticalDivider.draw(canvas);
            }

            if (!this.drawCenter || i != spanCount - 1) {
               childBottom = child.getRight() + params.rightMargin;
               childTop = childBottom + this.dividerWidth;
               this.verticalDivider.setBounds(childBottom, 0, childTop, parentWidth);
               this.verticalDivider.draw(canvas);
            }
         }
      }

   }

   /**
    * Paints dividerHeight-tall bands below children in a vertical list, from the left padding plus
    * paddingStart to the right edge minus the right padding and paddingEnd. The loop stops at the
    * child holding the last adapter item, so no divider is drawn below it.
    */
   private void drawHorizontalDividers(Canvas canvas, RecyclerView parent, Drawable divider) {
      if (divider != null && 0 != this.dividerHeight) {
         // Despite their names, bottom and top hold the left and right x bounds of the band.
         int bottom = parent.getPaddingLeft() + this.paddingStart;
         int top = parent.getWidth() - parent.getPaddingRight() - this.paddingEnd;
         int[] range = this.getDividerRange(parent);
         int childCount = range[0];
         int count = range[1];

         // childCount starts as the range start and is then reused inside the loop as the band's
         // top y.
         for(int i = childCount; i < count; ++i) {
            View child = parent.getChildAt(i);
            if (parent.getLayoutManager().getPosition(child) == parent.getLayoutManager().getItemCount() - 1) {
               break;
            }

            // The listener receives the adapter position here, as getItemOffsets passes it.
            boolean ignore = this.listener != null && this.listener.shouldSkipDivider(parent.getChildLayoutPosition(child), parent);
            if (!ignore) {
               RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
               childCount = child.getBottom() + params.bottomMargin;
               int childBottom = childCount + this.dividerHeight;
               divider.setBounds(bottom, childCount, top, childBottom);
               divider.draw(canvas);
            }
         }
      }

   }

   /**
    * The horizontal-list counterpart of drawHorizontalDividers: bands dividerWidth wide to the
    * right of each child, spanning the parent's vertical padding box.
    */
   private void drawVerticalDividers(Canvas canvas, RecyclerView parent, Drawable divider) {
      if (divider != null && 0 != this.dividerWidth) {
         int top = parent.getPaddingTop();
         int bottom = parent.getHeight() - parent.getPaddingBottom();
         int[] range = this.getDividerRange(parent);
         int childCount = range[0];
         int count = range[1];

         for(int i = childCount; i < count; ++i) {
            View child = parent.getChildAt(i);
            if (parent.getLayoutManager().getPosition(child) == parent.getLayoutManager().getItemCount() - 1) {
               break;
            }

            boolean ignore = this.listener != null && this.listener.shouldSkipDivider(parent.getChildLayoutPosition(child), parent);
            if (!ignore) {
               RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
               childCount = child.getRight() + params.rightMargin;
               int childRight = childCount + this.dividerWidth;
               divider.setBounds(childCount, top, childRight, bottom);
               divider.draw(canvas);
            }
         }
      }

   }

   // Returns the start child index and the end child index (exclusive) that get a divider.
   private int[] getDividerRange(RecyclerView parent) {
      int childCount = parent.getChildCount();
      int itemCount = parent.getLayoutManager().getItemCount();
      // Both stay -1 for non-linear managers, so neither the header trim nor the footer trim can
      // apply.
      int startPosition = -1;
      int endPosition = -1;
      if (parent.getLayoutManager() instanceof LinearLayoutManager) {
         LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
         startPosition = layoutManager.findFirstVisibleItemPosition();
         endPosition = layoutManager.findLastVisibleItemPosition();
      }

      int headCount = 0;
      int footCount = 0;
      int headerCount;
      int footerCount;
      if (parent.getAdapter() instanceof HeaderFooterAdapter) {
         headerCount = ((HeaderFooterAdapter)parent.getAdapter()).getHeaderCount();
         footerCount = ((HeaderFooterAdapter)parent.getAdapter()).getFooterCount();
         // Example: 10 children, header and footer present, both ends on screen and hasTopLine
         // false give the range 1 to 9.
         if (!this.hasTopLine && startPosition == 0) {
            // Child 0 is then the header, so starting at index 1 drops the divider below it.
            headCount = 1;
         }

         // When the final item is on screen, the trailing footer child is excluded from the range.
         if (endPosition == itemCount - 1) {
            footCount += footerCount;
         }
      }

      int ret = childCount - footCount;
      return new int[]{headCount, ret};
   }

   public void setDividerHeight(int px) {
      this.dividerHeight = px;
   }

   public void setDividerWidth(int px) {
      this.dividerWidth = px;
   }

   public void setDrawCenter(boolean drawCenter) {
      this.drawCenter = drawCenter;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
      if (layoutManager instanceof GridLayoutManager) {
         GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
         // Grid cells start with full offsets on all four sides; without drawCenter, cells, header
         // and footer all keep them.
         outRect.set(this.dividerWidth, this.dividerHeight, this.dividerWidth, this.dividerHeight);
         if (this.drawCenter) {
            // The header keeps only its bottom offset and the footer only its right offset, which
            // separates them from the cells.
            if (view instanceof HeaderLayout) {
               outRect.left = 0;
               outRect.top = 0;
               outRect.right = 0;
            } else if (view instanceof FooterLayout) {
               outRect.left = 0;
               outRect.top = 0;
               outRect.bottom = 0;
            } else {
               int position = parent.getChildLayoutPosition(view);
               int total = parent.getAdapter().getItemCount();
               int headerCount = 0;
               int footerCount = 0;
               if (parent.getAdapter() instanceof HeaderFooterAdapter) {
                  HeaderFooterAdapter wrapperAdapter = (HeaderFooterAdapter)parent.getAdapter();
                  headerCount = wrapperAdapter.getHeaderCount();
                  footerCount = wrapperAdapter.getFooterCount();
               }

               // Positions become relative to the first cell; currentTotalCount still includes the
               // footer row.
               int currentPosition = position - headerCount;
               int currentTotalCount = total - headerCount;
               int spanCount = gridLayoutManager.getSpanCount();
               // The first row loses its top offset only when there is no header; with a header,
               // it keeps the space below it.
               if (headerCount == 0 && currentPosition < spanCount) {
                  outRect.top = 0;
               }

               // Column index: with a span count of 3, cell 4 is in column 1 and keeps both sides,
               // while cell 3 is in column 0 and loses its left offset.
               int rowPosition = currentPosition % spanCount;
               if (rowPosition == 0) {
                  outRect.left = 0;
               }

               if (rowPosition == spanCount - 1) {
                  outRect.right = 0;
               }

               // The last row starts at (total - 1) / spanCount * spanCount. With 7 items and spanCount
               // 3 that is 6, so only item 6 loses its bottom space; with 6 items items 3 to 5 do.
               if (footerCount == 0 && currentPosition >= (currentTotalCount - 1) / spanCount * spanCount) {
                  outRect.bottom = 0;
               }
            }
         }
      } else if (layoutManager instanceof LinearLayoutManager) {
         LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
         int totalCount = linearLayoutManager.getItemCount();
         int position = parent.getChildLayoutPosition(view);
         parent.getAdapter().getItemCount();
         int headerCount = 0;
         int footerCount = 0;
         if (parent.getAdapter() instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter treadAdapter = (HeaderFooterAdapter)parent.getAdapter();
            headerCount = treadAdapter.getHeaderCount();
            footerCount = treadAdapter.getFooterCount();
         }

         // The checks run in order, and the first match zeroes all offsets; position 0 is the
         // header here only because headerCount is above 0.
         if (!this.hasTopLine && headerCount > 0 && position == 0) {
            outRect.set(0, 0, 0, 0);
         } else if (position == totalCount - 1) {
            outRect.set(0, 0, 0, 0);
         } else if (footerCount > 0 && position == totalCount - 1) {
            outRect.set(0, 0, 0, 0);
         } else {
            boolean ignore = false;
            if (this.listener != null && this.listener.shouldSkipDivider(position, parent)) {
               ignore = true;
            }

            // Returning leaves outRect as RecyclerView passed it in, and RecyclerView zeroes it
            // before asking each decoration.
            if (ignore) {
               return;
            }

            // An orientation of 1 is vertical, so the space goes below the item; otherwise it goes
            // to the item's right.
            if (1 == linearLayoutManager.getOrientation()) {
               outRect.set(0, 0, 0, this.dividerHeight);
            } else {
               outRect.set(0, 0, this.dividerWidth, 0);
            }
         }
      }

   }

   public void setHasBottomLine(boolean hasBottomLine) {
      this.hasBottomLine = hasBottomLine;
   }

   public void setHasTopLine(boolean hasTopLine) {
      this.hasTopLine = hasTopLine;
   }

   public void setHorizontalDivider(Drawable drawable) {
      this.horizontalDivider = drawable;
   }

   public void setDividerPadding(int start, int end) {
      this.paddingStart = start;
      this.paddingEnd = end;
   }

   public void setDividerListener(RecyclerItemInterceptor listener) {
      this.listener = listener;
   }

   public void setShowLastItem(boolean showLastItem) {
      this.showLastItem = showLastItem;
   }

   public void setVerticalDivider(Drawable drawable) {
      this.verticalDivider = drawable;
   }

   @Override
   public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
      // GridLayoutManager is tested first because it extends LinearLayoutManager and would
      // otherwise take the linear branch.
      if (layoutManager instanceof GridLayoutManager) {
         this.drawGridDividers(canvas, parent, ((GridLayoutManager)layoutManager).getSpanCount());
      } else if (layoutManager instanceof LinearLayoutManager) {
         int mode = ((LinearLayoutManager)layoutManager).getOrientation();
         // Vertical lists draw horizontalDivider bands, and horizontal lists draw verticalDivider
         // bands.
         if (1 == mode) {
            this.drawHorizontalDividers(canvas, parent, this.horizontalDivider);
         } else {
            this.drawVerticalDividers(canvas, parent, this.verticalDivider);
         }
      }

   }
}
