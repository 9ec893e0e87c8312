/*
 * Makes a whole item row clickable, passing the holder's current layout position to the shared
 * listener on each tap.
 */
package com.jallevo.app.qqk.user

import android.support.v7.widget.RecyclerView
import android.view.View
import com.jallevo.app.qqk.listener.OnRecyclerViewItemClickListener

class GoalViewHolder(itemView: View, listener: OnRecyclerViewItemClickListener) : RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setOnClickListener { listener.onItemClick(layoutPosition) }
    }
}
