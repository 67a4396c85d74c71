/*
 * Shows IdName labels as TextView rows where one row at a time is styled as selected. A click
 * records the new selection, tells the listener, and rebinds both the new and the previously
 * selected rows so their styles swap. selectByLabel presets the selection, and the two add methods
 * append IdName items built from bean lists.
 */
package com.sollalix.online.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.AlreadyBoughtCourseTKBean
import com.sollalix.online.Bean.ErrorQuestionTKBean
import com.sollalix.online.R
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setTextStyle
import d.e.app.model.IdName
import ui.adapter.BaseListAdapter

/**
 * 可选中的文本列表适配器
 */
class SelectableTextAdapter(
    private val context: Context,
    list: List<IdName>
) : BaseListAdapter<IdName>(list) {

    /**
     * -1 means no row is selected; previousPosition holds the last row styled as selected so it
     * can be restyled on the next click.
     */
    private var selectedPosition = -1
    private var previousPosition = -1

    override fun bindItem(itemView: View, bean: IdName, position: Int) {
        val tvText = itemView as TextView

        tvText.setTextStyle(if (selectedPosition == position) R.style.text_17sp_color3 else R.style.text_17sp_color9)
        tvText.text = bean.name
        // Without a listener a click changes nothing, not even the selection. Example: previous 2,
        // click 5: selected becomes 5, rows 5 and 2 rebind, previous becomes 5.
        tvText.setOnDoubleClickListener {
            if (listener != null) {
                setSelectedPosition(position)
                listener?.onItemUpdate(bean, position)
                // 通知刷新了点击的那一条和上一个点击的那一条
                notifyItemChanged(getSelectedPosition())
                if (getPreviousPosition() != -1) {
                    notifyItemChanged(getPreviousPosition())
                }
                setPreviousPosition(getSelectedPosition())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.textview_wrap, parent, false)
        return SimpleViewHolder(view)
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }


    fun selectByLabel(label: String) {
        // No break, so with duplicate labels the last match wins; nothing is refreshed here, so
        // rows already bound keep their style until rebound.
        for ((index, idName) in getItems().withIndex()) {
            if (idName.name == label) {
                selectedPosition = index
                previousPosition = index
            }
        }
    }

    fun setPreviousPosition(previousPosition: Int) {
        this.previousPosition = previousPosition
    }


    /**
     * 用于我的已购课程
     */
    fun addBoughtCourses(list: List<AlreadyBoughtCourseTKBean.LbArrBean>) {
        for (bean in list) {
            addItem(IdName(bean.id.toInt(), bean.lb))
        }
    }

    /**
     * 用于我的错题
     */
    fun addErrorQuestions(list: List<ErrorQuestionTKBean.XmlbBean>) {
        for (bean in list) {
            addItem(IdName(bean.lb_id.toInt(), bean.name))
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun getPreviousPosition(): Int {
        return previousPosition
    }


}
