/*
 * Fills each order row from its bean: text fields, a rounded cover image, and unpaid or paid
 * styling chosen by the bean's state string. Clicks go to the listener inherited from
 * BaseListAdapter: the cancel button to onItemClick, and the pay/study button to onItemUpdate. A
 * tap on the whole row calls onItemUpdate for unpaid orders and otherwise opens order details.
 * onCreateViewHolder inflates item_my_order, whose views bindItem then finds through ViewIds.
 */
package com.sollalix.online.adapter2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.Bean.MyOrderTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

class MyOrderAdapter(
    val context: Context,
    list: List<MyOrderTKBean.ListBean>
) : BaseListAdapter<MyOrderTKBean.ListBean>(list) {

    override fun bindItem(itemView: View, bean: MyOrderTKBean.ListBean, position: Int) {
        // 订单编号
        val orderNumTextView = itemView.findViewById<TextView>(ViewIds.Item_MyOrder_Number)
        orderNumTextView.text = "订单号：" + bean.order
        
        // 创建时间
        val orderTimeTextView = itemView.findViewById<TextView>(ViewIds.Item_MyOrder_Time)
        orderTimeTextView.text = bean.create_time
        
        // 课程类型
        val orderTypeTextView = itemView.findViewById<TextView>(ViewIds.Item_MyOrder_Type)
        orderTypeTextView.text = bean.lb
        
        // 课程标题
        val classTitleTextView = itemView.findViewById<TextView>(ViewIds.Item_MyOrder_Title)
        classTitleTextView.text = bean.bt
        
        // 课程价格
        val classPriceTextView = itemView.findViewById<TextView>(ViewIds.Item_MyOrder_Money)
        classPriceTextView.text = "¥ " + bean.money
        
        // 课程图片
        val classImageView = itemView.findViewById<ImageView>(ViewIds.Item_MyOrder_Pic)
        // Passes the dp_5 dimension resource as the corner radius and bg_default_course as the
        // image shown when no picture is available.
        ImageLoader2.loadRoundImage(
            context,
            bean.pic,
            R.dimen.dp_5,
            R.mipmap.bg_default_course,
            classImageView
        )
        
        // 支付状态
        val orderStatusTextView = itemView.findViewById<TextView>(ViewIds.Item_MyOrder_State)
        val payButtonTextView = itemView.findViewById<TextView>(ViewIds.Item_MyOrder_ToStudy)
        val cancelOrderTextView = itemView.findViewById<TextView>(ViewIds.Item_MyOrder_Cancel)
        
        // Only the exact string "0" counts as unpaid, and any other value takes the paid branch.
        // Both branches set color, text and cancel visibility because rows are reused, so a paid
        // row must undo an earlier unpaid binding.
        if (bean.state == "0") {
            // 未付款状态
            orderStatusTextView.setTextColor(Color.parseColor("#F06215"))
            orderStatusTextView.text = "未付款"
            cancelOrderTextView.setVisible()
            payButtonTextView.text = "去支付"
        } else {
            // 已付款状态
            payButtonTextView.text = "去学习"
            cancelOrderTextView.setGone()
            orderStatusTextView.setTextColor(ResourceUtils.getColor2(R.color.black_999999))
            orderStatusTextView.text = "已付款"
        }
        
        // 取消订单按钮点击事件
        cancelOrderTextView.setOnDoubleClickListener {
            // The listener is nullable, so clicks do nothing until one is set. The bean and
            // position are the ones captured at this bind.
            listener?.onItemClick(bean, position)
        }
        
        // 支付/学习按钮点击事件
        payButtonTextView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
        
        // 整个视图点击事件
        itemView.setOnDoubleClickListener {
            // The state is read again at click time from the captured bean, so a paid row opens
            // details instead of paying.
            if (bean.state == "0") {
                listener?.onItemUpdate(bean, position)
            } else {
                val bundle = Bundle().apply {
                    putString("order_id", bean.id)
                }
                // Requires the adapter's context to be an Activity; any other Context throws on
                // the cast when the row is tapped.
                PageNavigator.startOrderDetails(context as Activity, bundle)
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): SimpleViewHolder {
        // Passing false for attachToRoot makes inflate return the row itself, with the parent used
        // only for layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_order, p0, false)
        return SimpleViewHolder(view)
    }
}
