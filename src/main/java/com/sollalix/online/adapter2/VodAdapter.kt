/*
 * Shows purchased courses with a rounded cover, title, chapter count and chapters watched.
 * appendBeans converts VodsListBean items into this adapter's VodsBean type and adds them one at a
 * time. A row tap reports the bean and its position through onItemUpdate.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.AlreadyBoughtCourseMoreTKBean
import com.sollalix.online.Bean.AlreadyBoughtCourseTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

class VodAdapter(
    private val context: Context,
    list: List<AlreadyBoughtCourseTKBean.VodsBean>
) : BaseListAdapter<AlreadyBoughtCourseTKBean.VodsBean>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_alread_bought_course, parent, false)
        return SimpleViewHolder(itemView)
    }

    /**
     * Copies eight fields from each source item into a new VodsBean, and any other VodsBean field
     * keeps its default. An empty list adds nothing.
     */
    fun appendBeans(list: List<AlreadyBoughtCourseMoreTKBean.VodsListBean>) {
        for (ab in list) {
            val b = AlreadyBoughtCourseTKBean.VodsBean()
                b.id=ab.id
                b.bt=ab.bt
                b.kmlb=ab.kmlb
                b.kclx=ab.kclx
                b.pic=ab.pic
                b.teacher=ab.teacher
                b.ml_num=ab.ml_num
                b.xx_num=ab.xx_num
            addItem(b)
        }
    }
    override fun bindItem(itemView: View, bean: AlreadyBoughtCourseTKBean.VodsBean, position: Int) {
        ImageLoader2.loadRoundImage(
            context, bean.pic, R.dimen.dp_5, R.mipmap.bg_default_course,
            itemView.findViewById(ViewIds.Item_AlreadyBought_Image)
        )
        // 绑定名称
        itemView.findViewById<TextView>(ViewIds.Item_AlreadyBought_Title).text = bean.bt
        // 绑定章节数
        itemView.findViewById<TextView>(ViewIds.Item_AlreadyBought_ChapterNum).text = "共" + bean.ml_num + "章"
        // 绑定已看章节数
        itemView.findViewById<TextView>(ViewIds.Item_AlreadyBought_AlreadySee).text = "已看：" + bean.xx_num + "章"

        // The callback fires only when a listener is set, and it reports the position captured
        // during this bind.
        itemView.setOnDoubleClickListener {
            if (listener != null) {
                listener?.onItemUpdate(bean, position)
            }
        }
    }


}
