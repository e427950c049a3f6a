/*
 * Plain holder used for the wrapper's header, footer and placeholder rows.
 */
package widget.divider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WrapperViewHolder extends RecyclerView.ViewHolder {
    public WrapperViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view);
    }
}
