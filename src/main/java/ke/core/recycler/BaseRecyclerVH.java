/*
 * Plain RecyclerView holder that keeps a row's item view and nothing else.
 */
package ke.core.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerVH extends RecyclerView.ViewHolder {

    public BaseRecyclerVH(View itemView) {
        super(itemView);
    }
}
