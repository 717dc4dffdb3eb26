/*
 * Turns a flat list of annotated items into a tree and shows its open part in a ListView. The
 * constructor reads each item's id, parent id and label by reflection, links parents and children
 * by comparing every pair, walks each root depth first to fill mAllNodes and open the top levels,
 * and then filters mNodes down to the rows whose ancestors are all open. expandOrCollapse flips
 * one node and filters again, while getView indents each row by its level and leaves the row's
 * content to the subclass.
 */
package com.ke.enterprise.widget.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter that shows items as a tree. The items' fields marked @TreeNodeId,
 * @TreeNodePid and @TreeNodeLabel give each node's id, parent id and label; an item whose parent
 * id matches no id is a root. The tree opens down to the given level; a row's tap goes to the
 * OnTreeNodeClickListener.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    /**
     * Every node, parents before their children.
     */
    protected List<Node> mAllNodes = new ArrayList<>();
    /**
     * The nodes shown now.
     */
    protected List<Node> mNodes = new ArrayList<>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public TreeListViewAdapter(ListView listView, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mInflater = LayoutInflater.from(context);
        List<Node> nodes = new ArrayList<>();
        for (T t : datas) {
            nodes.add(toNode(t));
        }
        // Every pair is compared, so building takes n squared checks; if two items share an id, a
        // matching child is added to both of their child lists but keeps only the later one as its
        // parent.
        for (Node node : nodes) {
            for (Node other : nodes) {
                if (other != node && other.getpId() == node.getId()) {
                    other.setParent(node);
                    node.getChildren().add(other);
                }
            }
        }
        // Only roots start a walk and addNode reaches the rest through children, so items whose
        // parent ids form a loop with no root never get into mAllNodes.
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(node, defaultExpandLevel);
            }
        }
        filterVisible();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The node is taken from mNodes at tap time, so the row index matches the list as
                // it is currently filtered.
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(position), position);
                }
            }
        });
    }

    /**
     * Fields without an annotation leave the defaults 0, 0 and null; only fields declared on the
     * item's own class are read, not inherited ones.
     */
    private Node toNode(T t) throws IllegalAccessException {
        int id = 0;
        int pId = 0;
        String label = null;
        for (Field field : t.getClass().getDeclaredFields()) {
            if (field.getAnnotation(TreeNodeId.class) != null) {
                field.setAccessible(true);
                id = field.getInt(t);
            }
            if (field.getAnnotation(TreeNodePid.class) != null) {
                field.setAccessible(true);
                pId = field.getInt(t);
            }
            if (field.getAnnotation(TreeNodeLabel.class) != null) {
                field.setAccessible(true);
                label = (String) field.get(t);
            }
        }
        return new Node(id, pId, label);
    }

    private void addNode(Node node, int defaultExpandLevel) {
        mAllNodes.add(node);
        // Levels below defaultExpandLevel start open: with 2, roots (level 0) and their children
        // (level 1) are open, so rows show down to level 2.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(child, defaultExpandLevel);
        }
    }

    /**
     * Keeps the depth-first order of mAllNodes, so each shown child follows its parent; it must
     * run after any change to expansion and before notifyDataSetChanged.
     */
    private void filterVisible() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            if (node.isParentExpand()) {
                mNodes.add(node);
            }
        }
    }

    /**
     * Opens a closed node or closes an open one, at the given row.
     */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        // After a node is closed and opened again, only its direct children show, since its
        // descendants were closed along with it.
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            filterVisible();
            notifyDataSetChanged();
        }
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift when rows above are opened or closed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Each level is indented a little more than the one above it.
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
