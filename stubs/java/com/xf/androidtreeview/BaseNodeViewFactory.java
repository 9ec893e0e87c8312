// Stand-in for com.xf.androidtreeview (vendor tree view, row factory): the app's factory makes the row View of one node.
package com.xf.androidtreeview;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseNodeViewFactory {
    // parent is the tree's vertical LinearLayout (inflate with it and attachToRoot = false); the row is made anew
    // each time the tree redraws, so it may show node.isExpanded(). Rows of nodes with children get the tree's
    // expand/collapse click listener; rows of leaves keep their own.
    public abstract View createNodeView(ViewGroup parent, TreeNode node);
}
