/*
 * Binds tree nodes to rows of a ListView, building on TreeListViewAdapter, which supplies each
 * node, its position and the shared inflater. Each row shows the node's name and an optional icon,
 * and tapping the icon expands or collapses that row.
 */
package com.ke.enterprise.widget.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ke.enterprise.R;

import java.util.List;

import ke.core.widget.IconView;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * The reflection exceptions declared here come from the base constructor and pass straight
     * through.
     */
    public SimpleTreeAdapter(ListView listView, Context context,
                             List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(listView, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position,View convertView, ViewGroup parent) {

        // Rows are recycled, so the item layout is inflated only when the list offers no old view
        // to reuse.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.list_tree_item,parent,false);
        }

        ViewHolder viewHolder = ViewHolder.getHolder(convertView);

        // An icon value of -1 marks a node without an icon; INVISIBLE rather than GONE keeps its
        // space in the row.
        if(node.getIcon() == -1){
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setText(node.getIcon());
        }

        // The listener is replaced on every bind so a recycled view acts on its current position,
        // not the one it was first built for.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(position);
            }
        });
        viewHolder.label.setText(node.getName());
        return convertView;
    }

    static class ViewHolder {

        IconView icon;
        TextView label;

        public static ViewHolder getHolder(View view){
            Object tag = view.getTag();
            // The holder lives in the view's tag, so the findViewById lookups run only once per
            // inflated view.
            if(tag != null){
                return (ViewHolder) tag;
            }
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (IconView)view.findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView)view.findViewById(R.id.id_treenode_label);
            view.setTag(viewHolder);
            return viewHolder;
        }

    }

}
