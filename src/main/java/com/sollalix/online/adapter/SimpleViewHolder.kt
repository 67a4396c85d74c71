package com.sollalix.online.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 简单的Viewholder
 */
class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
