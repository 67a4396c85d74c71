/*
 * Shows sortable tab labels and treats the tab whose lb is "推荐" as a fixed entry that does
 * nothing. Every other tab gets an add or delete icon chosen by editMode and shown or hidden by
 * checkable. It is highlighted in orange when its id equals the project id read from AppPrefs when
 * the adapter is built. It also passes double clicks and long presses to the base listener.
 * addChildTabs appends child subjects as new tabs that carry only id and lb.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.Bean.AllSubjectTKBean
import com.sollalix.online.Bean.HomeTabTitleTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import app.device.AppPrefs
import app.device.ResourceUtils.getColor2
import ui.adapter.BaseListAdapter

class HomeTabAdapter(
    private val context: Context,
    list: MutableList<HomeTabTitleTKBean.DataBean>
) : BaseListAdapter<HomeTabTitleTKBean.DataBean>(list) {

    private var editMode = false
    private var checkable = false
    /**
     * Read once at construction, so a later change to the stored preference only shows up in a
     * newly built adapter.
     */
    private val selectedProjectId: String = AppPrefs.instance.getString3("home_choose_project_id")

    /**
     * Only id and lb are copied; other fields of the new tab item keep their defaults.
     */
    fun addChildTabs(list: List<AllSubjectTKBean.DataBean.ChildrenBean>) {
        if (list.isEmpty()) return
        list.forEach {
            val mListBean = HomeTabTitleTKBean.DataBean()
            mListBean.id = it.id
            mListBean.lb = it.lb
            addItem(mListBean)
        }
    }


    override fun bindItem(
        itemView: View,
        bean: HomeTabTitleTKBean.DataBean,
        position: Int
    ) {
        // The "推荐" tab is fixed: greyed out, without icon and without click handling
        if (bean.lb != "推荐") {
            // editMode picks the delete icon, otherwise the add icon.
            itemView.findViewById<ImageView>(ViewIds.Item_TabSort_Img)
                .setImageResource(if (editMode) R.mipmap.icon_delete else R.mipmap.icon_add)
            // Only the tab matching the stored project id gets the orange background and white
            // text; all others are reset to white with dark text, which clears styling left on a
            // reused view.
            if (bean.id == selectedProjectId) {
                itemView.findViewById<TextView>(ViewIds.Item_TabSort_Text)
                    .setBackgroundResource(R.drawable.radius_5_f06316)
                itemView.findViewById<TextView>(ViewIds.Item_TabSort_Text).setTextColor(getColor2(R.color.white))
            } else {
                itemView.findViewById<TextView>(ViewIds.Item_TabSort_Text)
                    .setBackgroundResource(R.drawable.radius_5_white)
                itemView.findViewById<TextView>(ViewIds.Item_TabSort_Text)
                    .setTextColor(getColor2(R.color.color_333333))
            }
            if (checkable) {
                itemView.findViewById<ImageView>(ViewIds.Item_TabSort_Img).setVisible()
            } else {
                itemView.findViewById<ImageView>(ViewIds.Item_TabSort_Img).setGone()
            }

            itemView.setOnDoubleClickListener {
                listener?.onItemUpdate(bean, position)
            }

            // Returning true marks the long press as handled.
            itemView.setOnLongClickListener {
                listener?.onItemClick(bean, position)
                true
            }
        } else {
            // Handlers are cleared here because a reused view could still hold the callbacks of
            // the tab bound to it before.
            itemView.setOnDoubleClickListener { }
            itemView.setOnLongClickListener(null)
            itemView.findViewById<ImageView>(ViewIds.Item_TabSort_Img).setGone()
            itemView.findViewById<TextView>(ViewIds.Item_TabSort_Text)
                .setBackgroundResource(R.drawable.radius_5_e6e6e6)
            itemView.findViewById<TextView>(ViewIds.Item_TabSort_Text)
                .setTextColor(getColor2(R.color.black_999999))
        }
        // The label is set in both branches, after the styling.
        itemView.findViewById<TextView>(ViewIds.Item_TabSort_Text).text = bean.lb
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleViewHolder {
        return SimpleViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_tab_sort, parent, false)
        )
    }
}
