/*
 * Lists help topics: each item_helper_center row shows the bean's bt field, and a click passes the
 * bean and position to the listener's onItemUpdate.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.HelperCenterTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

/**
 * desc   : 帮助中心适配器
 */

class HelpCenterAdapter(
    private val context: Context,
    list: List<HelperCenterTKBean.ListBean>
) : BaseListAdapter<HelperCenterTKBean.ListBean>(list){

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_helper_center, p0, false)
        return SimpleViewHolder(view)
    }

    /**
     * The cast requires item_helper_center's root view to be a TextView; any other root throws
     * ClassCastException on the first bind.
     */
    override fun bindItem(view: View, bean: HelperCenterTKBean.ListBean, position: Int) {
        (view as TextView).text = bean.bt

        view.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }
}
