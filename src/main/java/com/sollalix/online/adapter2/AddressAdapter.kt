/*
 * Shows the delivery addresses as a list of item_address rows. bindItem finds each TextView by its
 * ViewIds id and sets three labelled values: the receiver name, the phone number as returned by
 * RegexUtils.formatPhone, and the address. Each goes through DeviceUtils.createColoredText with a
 * range that starts at 0, the value's length and #999999. A click on the whole row passes the bean
 * and its position to the inherited listener's onItemUpdate.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.DeviceUtils
import app.device.RegexUtils
import com.sollalix.online.Bean.MyAddressTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

/**
 * @ Description: 我的收货地址
 */
class AddressAdapter(
    private val context: Context, list: List<MyAddressTKBean.DataBean>
) : BaseListAdapter<MyAddressTKBean.DataBean>(list){

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): SimpleViewHolder {
        // Passing false keeps the parent only for layout parameters, so the list attaches the row
        // itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_address, p0, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(view: View, bean: MyAddressTKBean.DataBean, position: Int) {
        RegexUtils.formatPhone(bean.getUtel())
        view.findViewById<TextView>(ViewIds.Item_Address_Person).text = DeviceUtils.createColoredText("收货人：${bean.getUname()}",0,bean.getUname().length,"#999999")
        val format = RegexUtils.formatPhone(bean.getUtel())
        view.findViewById<TextView>(ViewIds.Item_Address_Phone).text = DeviceUtils.createColoredText("联系电话：${format}",0,format.length,"#999999")
        view.findViewById<TextView>(ViewIds.Item_Address_Address).text = DeviceUtils.createColoredText("收货地址：${bean.getAddress()}",0,bean.getAddress().length,"#999999")

        view.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }

}
