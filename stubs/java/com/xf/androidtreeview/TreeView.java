// Stand-in for com.xf.androidtreeview (vendor tree view): a scrolling column of rows for the root's descendants; tapping a node with children expands or collapses it.
package com.xf.androidtreeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

public class TreeView {
    private final TreeNode root;
    private final BaseNodeViewFactory factory;
    private final ScrollView view;
    private final LinearLayout rows;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.factory = factory;
        view = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        view.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public View getView() {
        return view;
    }

    private void refresh() {
        rows.removeAllViews();
        addRows(root.getChildren());
    }

    private void addRows(List<TreeNode> nodes) {
        for (final TreeNode node : nodes) {
            View row = factory.createNodeView(rows, node);
            if (!node.getChildren().isEmpty()) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        node.expanded = !node.expanded;
                        refresh();
                    }
                });
            }
            rows.addView(row);
            if (node.expanded) addRows(node.getChildren());
        }
    }
}
