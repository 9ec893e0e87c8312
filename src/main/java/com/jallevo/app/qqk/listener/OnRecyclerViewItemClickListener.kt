/*
 * Callback receiving the adapter position of a clicked RecyclerView item.
 */
package com.jallevo.app.qqk.listener

interface OnRecyclerViewItemClickListener {
    fun onItemClick(position: Int)
}
