/*
 * A RecyclerView that routes any adapter set on it through a HeaderFooterAdapter and keeps one
 * header container and one footer container, into which callers add and remove views. The first
 * header or footer view creates its container, matches the container's orientation to the current
 * layout manager, and hands it to the wrapper adapter; each later add or remove triggers
 * notifyDataSetChanged. A DividerItemDecoration is installed at construction with this view as its
 * skip listener, and the divider setters pass their values through to it. Detaching from the
 * window drops the adapter, empties both containers and releases the wrapper; a later setAdapter
 * then creates a new wrapper. The layout manager should be set before the first header or footer
 * view is added, since its orientation is read at that point.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.common.ScreenMetrics;
import app.ui.listener.RecyclerItemInterceptor;
import app.recycler.divider.decoration.DividerItemDecoration;

public class HeaderFooterRecyclerView extends RecyclerView implements RecyclerItemInterceptor {
   /**
    * Installed by initDecorations; removeDividerDecoration removes this same instance.
    */
   public DividerItemDecoration dividerDecoration;
   /**
    * Pixel height handed to the decoration and returned by getDividerSize.
    */
   private int dividerHeightPx;
   /**
    * Pixel width, also handed to the decoration.
    */
   private int dividerWidthPx;
   private HeaderLayout headerLayout;
   private FooterLayout footerLayout;
   private HeaderFooterAdapter wrapperAdapter;
   /**
    * Consulted by shouldSkipDivider; while it is null, no divider is skipped.
    */
   private RecyclerItemInterceptor dividerListener;

   public HeaderFooterRecyclerView(Context context) {
      super(context);
      // Runs in the constructor so the wrapper adapter exists before addHeaderView,
      // which uses it without a null check.
      initDecorations();
   }

   /**
    * Static accessor that lets the span lookup in setAdapter read whichever wrapper is current.
    */
   public static HeaderFooterAdapter getWrapperAdapter(HeaderFooterRecyclerView headerFooterRecyclerView) {
      return headerFooterRecyclerView.wrapperAdapter;
   }

   private void initDecorations() {
      wrapperAdapter = new HeaderFooterAdapter();
      wrapperAdapter.setContext(this.getContext());
      dividerDecoration = new DividerItemDecoration();
      // The decoration asks this view which positions to skip, and this view forwards the question
      // to dividerListener.
      dividerDecoration.setDividerListener(this);
      this.addItemDecoration(dividerDecoration);
   }

   public void addFooterView(View view) {
      this.addFooterView(view, -1);
   }

   public void addFooterView(View view, int index) {
      if (this.footerLayout == null) {
         this.footerLayout = new FooterLayout(getContext());
         int mode;
         // Orientation is read from the layout manager only when the container is first created;
         // 1, RecyclerView's vertical constant, is used when there is no linear or staggered
         // manager.
         if (this.getLayoutManager() instanceof LinearLayoutManager) {
            mode = ((LinearLayoutManager)this.getLayoutManager()).getOrientation();
         } else if (this.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            mode = ((StaggeredGridLayoutManager)this.getLayoutManager()).getOrientation();
         } else {
            mode = 1;
         }

         if (1 == mode) {
            footerLayout.setOrientation(1);
         } else {
            footerLayout.setOrientation(0);
         }

         if (this.wrapperAdapter != null) {
            wrapperAdapter.setFooterLayout(footerLayout);
            wrapperAdapter.setOrientation(mode);
         }
      }
      // An index of -1 appends the view to the end of the container; any other value inserts it at
      // that child index.
      this.footerLayout.addView(view, index);
      if (this.wrapperAdapter != null) {
         // A full refresh is needed because the footer row may have only just appeared.
         this.wrapperAdapter.notifyDataSetChanged();
      }
   }

   public void addHeaderView(View view) {
      this.addHeaderView(view, -1);
   }

   public void addHeaderView(View view, int index) {
      if (this.headerLayout == null) {
         this.headerLayout = new HeaderLayout(getContext());
         int mode;
         if (this.getLayoutManager() instanceof LinearLayoutManager) {
            mode = ((LinearLayoutManager)this.getLayoutManager()).getOrientation();
         } else if (this.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            mode = ((StaggeredGridLayoutManager)this.getLayoutManager()).getOrientation();
         } else {
            mode = 1;
         }

         if (1 == mode) {
            headerLayout.setOrientation(1);
         } else {
            headerLayout.setOrientation(0);
         }

         wrapperAdapter.setHeaderLayout(headerLayout);
         wrapperAdapter.setOrientation(mode);
      }
      this.headerLayout.addView(view, index);
      // A full refresh is needed because the header row may have only just appeared.
      wrapperAdapter.notifyDataSetChanged();
   }

   @Override
   public boolean shouldSkipDivider(int position, RecyclerView recyclerView) {
      return this.dividerListener != null && this.dividerListener.shouldSkipDivider(position, recyclerView);
   }

   /**
    * Returns the stored pixel height, not the width.
    */
   public int getDividerSize() {
      return this.dividerHeightPx;
   }

   public void removeDividerDecoration() {
      this.removeItemDecoration(this.dividerDecoration);
   }

   public void removeFooterView(View view) {
      if (this.footerLayout != null) {
         // Removing the last view leaves an empty container, and the footer row remains because
         // the adapter still holds the layout.
         footerLayout.removeView(view);
         if (this.wrapperAdapter != null) {
            this.wrapperAdapter.notifyDataSetChanged();
         }
      }
   }

   public void removeHeaderView(View view) {
      if (this.headerLayout != null) {
         headerLayout.removeView(view);
         if (this.wrapperAdapter != null) {
            this.wrapperAdapter.notifyDataSetChanged();
         }
      }

   }

   public void setDividerHeightDp(float dp) {
      // Converts through ScreenMetrics, then stores and forwards the value as pixels.
      this.setDividerHeightPx(ScreenMetrics.getInstance().dpToPx(dp));
   }

   public void setDividerHeightPx(int px) {
      this.dividerHeightPx = px;
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setDividerHeight(this.dividerHeightPx);
      }

   }

   public void setDividerWidthDp(float dp) {
      this.setDividerWidthPx(ScreenMetrics.getInstance().dpToPx(dp));
   }

   public void setDividerWidthPx(int px) {
      this.dividerWidthPx = px;
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setDividerWidth(px);
      }

   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Calls the superclass directly so the null adapter is not wrapped by the setAdapter
      // override.
      super.setAdapter(null);
      if (this.headerLayout != null) {
         this.headerLayout.removeAllViews();
         this.headerLayout = null;
      }

      if (this.footerLayout != null) {
         footerLayout.removeAllViews();
         this.footerLayout = null;
      }
      this.clearOnScrollListeners();
      this.wrapperAdapter = null;
   }

   public void setDrawCenter(boolean drawCenter) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setDrawCenter(drawCenter);
      }
   }

   public void setHasTopLine(boolean hasTopLine) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setHasTopLine(hasTopLine);
      }
   }

   public void setHorizontalDivider(Drawable divider) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setHorizontalDivider(divider);
      }
   }

   public void setDividerPadding(int start, int end) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setDividerPadding(start, end);
      }
   }

   @Override
   public void setAdapter(Adapter adapter) {
      // Recreates the wrapper if onDetachedFromWindow has released it.
      if (this.wrapperAdapter == null) {
         this.wrapperAdapter = new HeaderFooterAdapter();
         this.wrapperAdapter.setContext(this.getContext());
      }
      this.wrapperAdapter.setWrappedAdapter(adapter);
      // RecyclerView only ever holds the wrapper; the adapter passed in is reached through it.
      super.setAdapter(this.wrapperAdapter);
      // The span lookup is installed only if a grid manager is already set when this runs.
      if (this.getLayoutManager() instanceof GridLayoutManager) {
         final GridLayoutManager gridLayoutManager = (GridLayoutManager)this.getLayoutManager();
         // Header and footer rows span the full grid width.
         gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               // Example: with a span count of 3, header and footer rows get 3 spans and every
               // wrapped item gets 1.
               return !getWrapperAdapter(HeaderFooterRecyclerView.this).isHeaderPosition(position) && !getWrapperAdapter(HeaderFooterRecyclerView.this).isFooterPosition(position) ? 1 : gridLayoutManager.getSpanCount();
            }
         });
      }

   }

   public void setDividerListener(RecyclerItemInterceptor listener) {
      this.dividerListener = listener;
   }

   public void setShowLastItem(boolean v) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setShowLastItem(v);
      }
   }

   public void setVerticalDivider(Drawable divider) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setVerticalDivider(divider);
      }
   }
}
