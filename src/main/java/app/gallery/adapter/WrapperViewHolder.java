/*
 * A plain view holder for wrapper rows; the adapter argument is accepted but not stored.
 */
package app.gallery.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WrapperViewHolder extends RecyclerView.ViewHolder {
   public WrapperViewHolder(View itemView, RecyclerView.Adapter adapter) {
      super(itemView);
   }
}
