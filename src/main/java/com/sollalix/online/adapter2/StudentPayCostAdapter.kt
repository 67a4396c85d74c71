/*
 * Renders one payment-order row per bean. onCreateViewHolder inflates item_student_cost, and
 * bindItem fills the order number, time, item, amount and a payment-state label. It then hands
 * taps on the row to the inherited listener.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.ResourceUtils
import com.sollalix.online.Bean.StudentPayCostTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

class StudentPayCostAdapter(private val context: Context, data: List<StudentPayCostTKBean.ListBean>) : BaseListAdapter<StudentPayCostTKBean.ListBean>(data) {


    /**
     * Text fields get fixed label prefixes, and the amount gets a currency sign, so an amount of
     * "120" is shown as "¥ 120".
     */
    override fun bindItem(itemView: View, bean: StudentPayCostTKBean.ListBean, position: Int) {
        itemView.findViewById<TextView>(ViewIds.Item_PayCost_OrderNum).text = "订单编号：" + bean.orderno
        itemView.findViewById<TextView>(ViewIds.Item_PayCost_Time).text = bean.add_time
        itemView.findViewById<TextView>(ViewIds.Item_PayCost_Subject).text = "订单项目：" + bean.xm
        itemView.findViewById<TextView>(ViewIds.Item_PayCost_Money).text = "¥ " + bean.amount
        // Only state "1" counts as paid and shows the paid label in the grey color resource. Every
        // other value, including null or empty, gets the unpaid label in red.
        if (bean.state == "1") {
            itemView.findViewById<TextView>(ViewIds.Item_PayCost_State).setTextColor(ResourceUtils.getColor2(R.color.black_999999))
            itemView.findViewById<TextView>(ViewIds.Item_PayCost_State).text = "已支付"
        } else {
            itemView.findViewById<TextView>(ViewIds.Item_PayCost_State).setTextColor(ResourceUtils.getColor2(R.color.color_red_FF3B3B))
            itemView.findViewById<TextView>(ViewIds.Item_PayCost_State).text = "未支付"
        }
        // The bean and its position go to onItemUpdate; when no listener is set, the tap does
        // nothing.
        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_cost,parent, false))
    }
}
