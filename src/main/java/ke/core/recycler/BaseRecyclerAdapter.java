/*
 * Keeps rows in an untyped LinkedList that subclasses fill through setList, addLast and removeAll,
 * each of which sends the matching change notice. onCreateViewHolder hands off to getViewHolder,
 * and onBindViewHolder passes the row's item to setVHData and attaches a click listener that looks
 * the row up again when it is tapped.
 */
package ke.core.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

/**
 * Adapter over a list of rows: a subclass makes the view holder and binds one row's item to it; a
 * tap on a row goes to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LinkedList list = new LinkedList();
    private OnItemClickListener onItemClickListener;

    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    public abstract void setVHData(RecyclerView.ViewHolder holder, Object item, int position);

    public LinkedList getList() {
        return list;
    }

    /**
     * Replaces all rows.
     */
    public void setList(LinkedList list) {
        // The caller's list is kept by reference, so changes the caller later makes to it directly
        // appear only after a notify.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addLast(Object item) {
        list.addLast(item);
        // Only the new last row is announced, so the rows above it are not bound again.
        notifyItemInserted(list.size() - 1);
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final Object item = list.get(position);
        setVHData(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because rows added or removed since binding
                // shift it; NO_POSITION means the row is on its way out, so the tap is dropped.
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, list.get(at), at, getItemId(at));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
