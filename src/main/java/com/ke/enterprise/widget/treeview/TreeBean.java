package com.ke.enterprise.widget.treeview;

/**
 * One item of a tree menu; TreeListViewAdapter reads its annotated fields.
 */
public class TreeBean {

    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private String name;

    public TreeBean(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }
}
