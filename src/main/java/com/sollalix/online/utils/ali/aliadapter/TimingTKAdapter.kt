/*
 * Offers timer rows: one that stops the timer, one that tracks the remaining play time, and 30, 60
 * and 90 minute countdowns. A double click picks a row, resets tickCount and restarts a one-second
 * loop on the shared handler. On each tick, onTick writes the remaining time into the selected row
 * and exits the app when the time formats to "0". In the remaining-play-time mode the loop runs
 * without counting, and the row text comes from updateCurrentDuration.
 */
package com.sollalix.online.utils.ali.aliadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ali.dialog.TimeFormatter
import com.sollalix.online.utils.ali.interfaces.ActionCallback
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.AppManager
import app.device.ResourceUtils
import ui.adapter.BaseListAdapter

class TimingTKAdapter: BaseListAdapter<String> {

    /**
     * Kotlin runs the property initializers below before this body, so items2 already exists here
     * even though it is declared later.
     */
    constructor(context: Context) : super(ArrayList()) {
        this.context = context
        items2.add("关闭定时")
        items2.add("播完当前")
        items2.add("30:00")
        items2.add("60:00")
        items2.add("90:00")
        replaceAll(items2)
    }
    private val items2 = ArrayList<String>()
    private val context : Context
    private var listener2: ActionCallback? = null
    private var selectedIndex = 0
    var currentOption = "关闭定时"

    private var tickCount = 0


    private val handler = AppManager.getHandler()
    /**
     * A single Runnable instance lets removeCallbacks cancel the pending tick before a new loop
     * starts.
     */
    private val tickRunnable = Runnable { onTick() }

    private fun getCountdownSeconds(): Long {
        return when (currentOption) {
            // Example: currentOption "30:00" gives 30 * 60 = 1800 seconds. Options 0 and 1 give 0.
            items2.get(2),"30:00" -> 30 * 60L  // 30分钟
            items2.get(3),"60:00"-> 60 * 60L  // 60分钟
            items2.get(4),"90:00" -> 90 * 60L  // 90分钟
            else -> 0
        }
    }
    private fun onTick() {

        // Returns without reposting, which ends the loop.
        if (currentOption == "关闭定时") {
            return // 停止倒计时
        }

        // In "播完当前" mode this block is skipped, but the loop still reposts itself every second.
        if (currentOption != "播完当前") {
            val totalSeconds = getCountdownSeconds()
            // On the first tick after a pick, tickCount is 0, so 30 minutes gives 1800 * 1000 =
            // 1,800,000 ms. Each later tick lowers this by 1000.
            var millisUntilFinished = (totalSeconds.minus(tickCount)) * 1000
            val defaultTime2 = TimeFormatter.format(millisUntilFinished)

                // 倒计时结束，退出应用
                if (defaultTime2=="0"){
                    AppManager.getInstance().exitApp()
                    return
                }

            items2[selectedIndex] = defaultTime2
            tickCount++
            // 通知适配器需要更新
            listener2?.let { listener ->
                if (listener.isReady!!) {
                    notifyItemChanged(selectedIndex)
                }
            }
        }

        // 每秒更新一次
        handler.postDelayed(tickRunnable, 1000)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context!!).inflate(R.layout.item_speed, parent, false)
        return SimpleViewHolder(itemView)
    }

    fun setListener(mListener: ActionCallback) {
        listener2 = mListener
    }

    fun updateCurrentDuration(currentDuration: Long, totalDuration: Long) {
        if (currentOption == "播完当前") {
            // Example: a total of 100000 and a current of 40000 pass 60000 to
            // TimeFormatter.format.
            val remainingTime = (totalDuration - currentDuration)
            val defaultTime2 = TimeFormatter.format(remainingTime)
            items2[selectedIndex] = defaultTime2

            // 通知适配器更新
            listener2?.let { listener ->
                if (listener.isReady!!) {
                    notifyItemChanged(selectedIndex)
                }
            }
        }
    }

    fun setTickCount(i: Int) {
        tickCount = i
    }

    override fun getItemCount(): Int {
        return items2.size
    }

    override fun bindItem(
        holder: View,
        item: String,
        position: Int
    ) {
        val textView = if (selectedIndex == position) {
            holder.findViewById<TextView>(ViewIds.text_view)
        } else {
            holder.findViewById<TextView>(ViewIds.text_view)
        }
        textView.setTextColor(ResourceUtils.getColor2(if (selectedIndex == position) R.color.yellow_f64c0f else R.color.white))
        holder.findViewById<TextView>(ViewIds.text_view).text = items2[position]

        val view2 = holder.findViewById<TextView>(ViewIds.text_view)
        view2.setOnDoubleClickListener {
            if (listener2 != null && selectedIndex != position) {
                listener2?.onMessage(items2[position])
                // Restores the previously selected row to its option label, because that row was
                // showing time text, while currentOption still held the label.
                items2[selectedIndex] = currentOption
                currentOption = items2[position]

                selectedIndex = position
                setTickCount(0) // 重置计数
                // Cancelling first keeps only one loop running.
                handler.removeCallbacks(tickRunnable)
                handler.post(tickRunnable) // 立即开始计时

                notifyDataSetChanged()
            }
        }

    }

}
