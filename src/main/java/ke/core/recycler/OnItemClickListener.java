/*
 * Callback for a tapped list row: its view, item, position and id.
 */
package ke.core.recycler;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, Object item, int position, long id);
}
