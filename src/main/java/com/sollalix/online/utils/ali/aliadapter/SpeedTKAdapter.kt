/*
 * Lists five fixed playback speeds as rows labelled "x" plus the value, and highlights the row at
 * selectedIndex. The constructor fills speeds and hands them to the base adapter through
 * replaceAll, and selectedSpeed reads the base adapter's items at the same index. A click tells
 * the ProgressCallback and then moves the highlight, but only while a listener is set.
 */
package com.sollalix.online.utils.ali.aliadapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ali.interfaces.ProgressCallback
import app.device.ResourceUtils
import ui.adapter.BaseListAdapter

class SpeedTKAdapter: BaseListAdapter<Float> {


    private  val speeds = ArrayList<Float>()
    private var speedListener: ProgressCallback? = null
    /**
     * Index 1 holds 1f, so the x1.0 row starts highlighted.
     */
    private var selectedIndex = 1
    private val context : Context



    constructor(context: Context) : super(ArrayList()) {
        this.context = context
        speeds.add(0.8f)
        speeds.add(1f)
        speeds.add(1.25f)
        speeds.add(1.5f)
        speeds.add(2f)
        replaceAll(speeds)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context!!).inflate(R.layout.item_speed, parent, false)
        return SimpleViewHolder(itemView)
    }

    fun setListener(mListener: ProgressCallback) {
        speedListener = mListener
    }
    /**
     * Counts the local list, which holds the same five values that were given to replaceAll.
     */
    override fun getItemCount(): Int {
       return speeds.size
    }

    override fun bindItem(
        holder: View,
        item: Float,
        position: Int
    ) {
        bindSpeedItem(holder, item, position)
    }

    val selectedSpeed: Float
        get() = getItems().get(selectedIndex)

    @SuppressLint("SetTextI18n")
    fun bindSpeedItem(holder: View, item: Float, position: Int) {
        val textView = if (selectedIndex == position) {
            holder.findViewById<TextView>(ViewIds.text_view)
        } else {
            holder.findViewById<TextView>(ViewIds.text_view)
        }

        textView.setTextColor(ResourceUtils.getColor2(if (selectedIndex == position) R.color.yellow_f64c0f else R.color.white))
        // Float.toString gives "x1.0" for 1f and "x1.25" for 1.25f.
        holder.findViewById<TextView>(ViewIds.text_view).text = "x"+item.toString()

        holder.findViewById<TextView>(ViewIds.text_view).setOnClickListener {
            // Without a listener the click does nothing. The listener hears the new speed before
            // selectedIndex moves.
            speedListener?.let { listener ->
                listener.onSpeedSelected(item)
                selectedIndex = position
                notifyDataSetChanged()
            }
        }

    }
}
