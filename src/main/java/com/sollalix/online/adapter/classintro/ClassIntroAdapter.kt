/*
 * Displays IdName entries as rows inflated from item_class_introduction, each with an image and a
 * caption. The base list adapter supplies the items and calls bindItem for each row.
 */
package com.sollalix.online.adapter.classintro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import d.e.app.model.IdName
import ui.adapter.BaseListAdapter

class ClassIntroAdapter(
    private val context: Context,
    list: List<IdName>
) : BaseListAdapter<IdName>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_class_introduction, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: IdName, position: Int) {
        val image = itemView.findViewById<ImageView>(ViewIds.itemClassIntroImage)
        // The id is passed straight to setImageResource, so each entry's id must be a drawable
        // resource id.
        image.setImageResource(bean.id)
        val text = itemView.findViewById<TextView>(ViewIds.itemClassIntroText)
        text.text = bean.name
    }

}
