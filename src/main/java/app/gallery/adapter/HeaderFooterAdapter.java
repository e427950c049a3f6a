/*
 * Wraps another RecyclerView adapter and adds at most one header row before its items and at most
 * one footer row after them. Positions run header (0 or 1 rows), then the wrapped items, then the
 * footer (0 or 1 rows). View types 0 and 1 mark footer and header, and wrapped view types are
 * offset by 2 so they cannot collide with those two. Header and footer rows are built in
 * onCreateViewHolder by moving the stored layout into a new container, while wrapped rows are
 * created and bound by the wrapped adapter at positions shifted back by the header count.
 * setWrappedAdapter has to run before observers register, because registration is the only point
 * where the internal shifting observer is attached to the wrapped adapter.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private static final int TYPE_FOOTER = 0;
   private static final int TYPE_HEADER = 1;
   private static final int TYPE_WRAPPED = 2;
   /**
    * Supplies the middle rows; while it is null it contributes zero items and no view types.
    */
   private RecyclerView.Adapter wrappedAdapter;
   /**
    * Compared with 1 when header or footer containers are created: 1 is passed on as orientation
    * 1, and any other value becomes 0.
    */
   private int orientation;
   /**
    * The single view placed in the header row; a non-null value is what makes the header row
    * exist.
    */
   private HeaderLayout headerLayout;
   private FooterLayout footerLayout;
   /**
    * Used to build header and footer containers and the placeholder view, so it must be set before
    * any view holder is created.
    */
   private Context context;
   // Passes the wrapped adapter's notifications on with positions shifted past the header row.
   private final RecyclerView.AdapterDataObserver wrappedObserver = new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
         notifyDataSetChanged();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
         notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
         notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
         notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
         notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
         notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
      }
   };

   private int getWrappedItemCount() {
      return this.wrappedAdapter != null ? this.wrappedAdapter.getItemCount() : 0;
   }

   public int getFooterCount() {
      return this.footerLayout != null ? 1 : 0;
   }

   public int getHeaderCount() {
      return this.headerLayout != null ? 1 : 0;
   }

   /**
    * Example: with a header, 5 wrapped items and a footer, positions 6 and up count as footer, and
    * getItemCount of 7 makes 6 the only one.
    */
   public boolean isFooterPosition(int position) {
      return this.getFooterCount() != 0 && position >= this.getHeaderCount() + this.getWrappedItemCount();
   }

   /**
    * Only position 0 can be a header, and only while a header layout is set.
    */
   public boolean isHeaderPosition(int position) {
      return this.getHeaderCount() != 0 && position < this.getHeaderCount();
   }

   public void setWrappedAdapter(RecyclerView.Adapter adapter) {
      this.wrappedAdapter = adapter;
   }

   public void setContext(Context context) {
      this.context = context;
   }

   @Override
   public int getItemCount() {
      // Example: header, 5 wrapped items and footer give 1 + 5 + 1 = 7 rows.
      return this.getHeaderCount() + this.getWrappedItemCount() + this.getFooterCount();
   }

   @Override
   public int getItemViewType(int position) {
      // Example: with a header, position 3 maps to wrapped position 2, and a wrapped type of 0
      // becomes 2.
      if (position < this.getHeaderCount()) {
         return TYPE_HEADER;
      } else {
         // View types of the wrapped adapter are shifted past the header and footer types.
         return position >= this.getHeaderCount() + this.getWrappedItemCount() ? TYPE_FOOTER : this.wrappedAdapter.getItemViewType(position - this.getHeaderCount()) + TYPE_WRAPPED;
      }
   }

   @Override
   public long getItemId(int position) {
      // The id is just the position, so an item keeps its id only while it stays at the same
      // position.
      return (long)position;
   }

   public void setFooterLayout(FooterLayout layout) {
      this.footerLayout = layout;
   }

   public void setHeaderLayout(HeaderLayout layout) {
      this.headerLayout = layout;
   }

   public void setOrientation(int orientation) {
      this.orientation = orientation;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      int itemViewType = this.getItemViewType(position);
      int wrappedPosition = position - this.getHeaderCount();
      // Header and footer rows (types 0 and 1) bind nothing, because their content is the layout
      // added when they were created.
      if (TYPE_WRAPPED <= itemViewType && this.wrappedAdapter != null) {
            this.wrappedAdapter.onBindViewHolder(holder, wrappedPosition);
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      switch(viewType) {
      case TYPE_FOOTER:
         // A new container is made on each creation, and the stored footer layout is moved into
         // it.
         FooterLayout footerView = new FooterLayout(this.context);
         if (1 == this.orientation) {
            footerView.setOrientation(1);
         } else {
            footerView.setOrientation(0);
         }

         // An Android view can have only one parent, so the layout is detached from its previous
         // container first; adding it while still attached would throw IllegalStateException.
         if (this.footerLayout.getParent() != null) {
            ((ViewGroup)this.footerLayout.getParent()).removeView(this.footerLayout);
         }

         footerView.addView(this.footerLayout);
         return new WrapperViewHolder(footerView, this);
      case TYPE_HEADER:
         HeaderLayout headerView = new HeaderLayout(this.context);
         if (1 == this.orientation) {
            headerView.setOrientation(1);
         } else {
            headerView.setOrientation(0);
         }

         if (this.headerLayout.getParent() != null) {
            ((ViewGroup)this.headerLayout.getParent()).removeView(this.headerLayout);
         }

         headerView.addView(this.headerLayout);
         return new WrapperViewHolder(headerView, this);
      default:
         if (this.wrappedAdapter != null) {
            // Subtracting 2 undoes the offset added in getItemViewType, so the wrapped adapter
            // receives its own view types.
            return this.wrappedAdapter.onCreateViewHolder(parent, viewType - TYPE_WRAPPED);
         }

         // Without a wrapped adapter, an empty plain view serves as the row.
         View v = new View(context);
         return new WrapperViewHolder(v, this);
      }
   }

   @Override
   public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
      // The wrapped adapter is observed through wrappedObserver, so its notifications arrive
      // shifted by the header count.
      if (this.wrappedAdapter != null) {
         this.wrappedAdapter.registerAdapterDataObserver(this.wrappedObserver);
      }

      super.registerAdapterDataObserver(observer);
   }

   @Override
   public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
      if (this.wrappedAdapter != null) {
         this.wrappedAdapter.unregisterAdapterDataObserver(this.wrappedObserver);
      }

      super.unregisterAdapterDataObserver(observer);
   }
}
