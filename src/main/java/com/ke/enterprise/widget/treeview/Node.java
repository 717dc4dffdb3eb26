package com.ke.enterprise.widget.treeview;

import com.ke.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree that TreeListViewAdapter shows: its id, parent id and label, and where it
 * stands in the tree.
 */
public class Node {

    private int id;
    private int pId;
    private String name;
    private boolean isExpand = false;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 0 for a root, one more for each level below it.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node collapses everything below it too.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    /**
     * Shown only while every node above it is expanded.
     */
    public boolean isParentExpand() {
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }

    /**
     * The string id of the expand or collapse glyph, or -1 for a leaf.
     */
    public int getIcon() {
        if (isLeaf()) {
            return -1;
        }
        return isExpand ? R.string.icon_tree_expanded : R.string.icon_tree_collapsed;
    }
}
