/*
 * Lists a user's contracts, filling each row with the contract fields and a service-status tag. It
 * then picks the agreement text and the action button's label, text color and background from
 * xieyi_status. The only handler bound here sits on that action button. It passes the row's bean
 * and position to the listener's onItemUpdate whatever the status, so the receiver must read
 * xieyi_status to tell signing, viewing and re-signing apart.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.MyShiftTKBean
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import app.device.ResourceUtils
import app.device.DeviceUtils as SpanTextUtils
import ui.adapter.BaseListAdapter

class MyShiftAdapter(
    private val context: Context,
    list: List<MyShiftTKBean.ListBean>
) : BaseListAdapter<MyShiftTKBean.ListBean>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_shift, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: MyShiftTKBean.ListBean, position: Int) {
        // 服务状态标签：1-显示「服务中」
        val tvServiceStatus = itemView.findViewById<TextView>(ViewIds.Item_MyShift_state)
        // Only the exact string "1" shows the tag. Any other value, null included, hides it with
        // setGone, so the tag is reset on every bind.
        if (bean.htgzt == "1") {
            tvServiceStatus.text = "服务中"
            tvServiceStatus.setVisible()
        } else {
            tvServiceStatus.setGone()
        }
        // 合同标题、项目、类型、科目专业、业务老师、服务截止时间、合同状态
        itemView.findViewById<TextView>(ViewIds.Item_MyShift_Title).text = bean.bt
        // Each field follows a fixed Chinese label through a string template, so a null field
        // would appear as the text null.
        itemView.findViewById<TextView>(ViewIds.Item_MyShift_Project).text = "合同项目：${bean.xm}"
        itemView.findViewById<TextView>(ViewIds.Item_MyShift_Contract).text = "合同类型：${bean.xm_lx}"
        itemView.findViewById<TextView>(ViewIds.Item_MyShift_Subject).text = "科目|专业：${bean.kmzy}"
        itemView.findViewById<TextView>(ViewIds.Item_MyShift_Worker).text = "业务老师：${bean.ywls}"
        itemView.findViewById<TextView>(ViewIds.Item_MyShift_Cycle).text = "服务截止日期：${bean.htg_end}"
        itemView.findViewById<TextView>(ViewIds.Item_MyShift_ZtText).text = "合同状态：${bean.htg_zt}"

        // 根据xieyi_status更新电子协议相关控件
        val tvAgreement = itemView.findViewById<TextView>(ViewIds.Item_MyShift_AgreementState)
        val tvToSee = itemView.findViewById<TextView>(ViewIds.Item_MyShift_ToSee)

        // Status values not matched below, such as 1, leave both the agreement text and the button
        // as they were before this bind.
        when (bean.xieyi_status) {
            -1 -> { // 暂无电子协议
                tvAgreement.text = "电子协议暂无"
                // For -1 the button is hidden, so no tap on it reaches the listener for this row.
                tvToSee.setGone()
            }
            0 -> { // 待签订
                tvAgreement.text = SpanTextUtils.createColoredText("电子协议待签订", 4, 0, "#2595e4")
                tvToSee.apply {
                    setVisible()
                    text = "签订协议"
                    setTextColor(Color.WHITE)
                    setBackgroundResource(R.drawable.radius_5_2595e4)
                }
            }
            // Statuses 2 and 3 share the grey view button. Status 3 gets a colored under-review
            // text, while 2 gets plain approved text.
            2, 3 -> {
                tvAgreement.text = if (bean.xieyi_status == 3)  SpanTextUtils.createColoredText("电子合同审核中", 4, 0, "#F0361D") else  "电子协议已通过"
                tvToSee.apply {
                    setVisible()
                    text = "查看协议"
                    setTextColor(ResourceUtils.getColor2(R.color.black_999999))
                    setBackgroundResource(R.drawable.radius_5_e6e6e6)
                }
            }

            4 -> { // 未通过
                tvAgreement.text = SpanTextUtils.createColoredText("电子合同未通过", 4, 0, "#f06215")
                tvToSee.apply {
                    setVisible()
                    text = "重新签订"
                    setTextColor(Color.WHITE)
                    setBackgroundResource(R.drawable.radius_5_red)
                }
            }
        }

        // 协议按钮点击
        tvToSee.setOnDoubleClickListener {
            // The same callback fires for sign, view and re-sign, since the button's meaning only
            // lives in its label.
            listener?.onItemUpdate(bean, position)
        }
    }
}
