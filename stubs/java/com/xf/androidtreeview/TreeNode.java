// Stand-in for com.xf.androidtreeview (vendor tree view, node): a value with a level, children and an expanded flag.
package com.xf.androidtreeview;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private int level;
    boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
