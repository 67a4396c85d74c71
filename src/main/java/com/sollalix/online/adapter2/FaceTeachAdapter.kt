/*
 * Lists offline training entries in item_my_face_teach rows, showing the title as is and the
 * teacher and place behind Chinese labels. A private flag is switched on only by enableWatermark
 * and never switched off. Once it is on, every later bindItem call hides the Item_MyFace_waterMark
 * image; while it is off, bindItem leaves that image's visibility untouched. A row click passes
 * the bean and position to the listener's onItemUpdate.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.Bean.FaceTeachTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setInvisible
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

/**
 * @ Description: 线下实训
 */
class FaceTeachAdapter(
    private val context: Context,
    list: List<FaceTeachTKBean.DataBean>
) : BaseListAdapter<FaceTeachTKBean.DataBean>(list){

    private var bool = false

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_face_teach, p0, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(view: View, bean: FaceTeachTKBean.DataBean, position: Int) {

        view.findViewById<TextView>(ViewIds.Item_MyFace_Title).text = bean.getTitle()
        view.findViewById<TextView>(ViewIds.Item_MyFace_Teacher).text = "老师：${bean.getTeacher()}"
        view.findViewById<TextView>(ViewIds.Item_MyFace_Address).text = "地点：${bean.getAddress()}"

        if (bool) {
            view.findViewById<ImageView>(ViewIds.Item_MyFace_waterMark).setInvisible()
        }

        view.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }

    /**
     * Only affects rows bound after the call, since it triggers no rebind itself.
     */
    fun enableWatermark() {
        bool = true
    }

}
