/*
 * Makes the rows of a class schedule tree: classes (level 0), units (level 1) and chapters
 * (level 2), each indented by its level. Rows that hold children show whether they are open.
 */
package com.jallevo.app.qqk.view

import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jallevo.app.qqk.course.ClassScheduleResponse
import com.solmevan.village.huawei.R
import com.xf.androidtreeview.BaseNodeViewFactory
import com.xf.androidtreeview.TreeNode

class NodeViewFactory(private val activity: FragmentActivity, private val treeType: Int,
                      private val packageId: String, private val productId: String) : BaseNodeViewFactory() {

    override fun createNodeView(parent: ViewGroup, node: TreeNode): View {
        val row = LayoutInflater.from(activity).inflate(R.layout.item_tree_node, parent, false) as TextView
        val item = node.value as ClassScheduleResponse
        val density = activity.resources.displayMetrics.density
        row.setPadding(((16 + node.level * 24) * density).toInt(), row.paddingTop, row.paddingRight, row.paddingBottom)
        row.text = when {
            node.children.isEmpty() -> item.title
            node.isExpanded -> "▼ " + item.title
            else -> "▶ " + item.title
        }
        // Classes read larger than units, units larger than chapters.
        row.textSize = (18 - node.level * 2).toFloat()
        return row
    }
}
