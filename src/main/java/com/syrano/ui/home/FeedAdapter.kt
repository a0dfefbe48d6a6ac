/*
 * Lists feed entries as single text rows built from the platform's one-line layout; setFeeds
 * replaces the whole list and redraws every row, with no per-item diffing.
 */
package com.syrano.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list = emptyList<Any?>()

    fun setFeeds(list: List<*>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    /**
     * Null entries show as the text null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = list[position].toString()
    }
}
