/*
 * Binds each collected course into a row of item_my_course_collect, showing the cover image,
 * title, teacher, count, a price or free-trial label, an optional subtitle and an update time.
 * onCreateViewHolder inflates the rows and bindItem fills them for each position. Taps go to the
 * base class listener: the whole row reports onItemUpdate and the delete icon reports onItemClick,
 * each with the bean and its position.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.MyCollectionCourseTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import ui.adapter.BaseListAdapter

class CourseCollectionAdapter(
    private val context: Context,
    list: List<MyCollectionCourseTKBean.ListBean>
) : BaseListAdapter<MyCollectionCourseTKBean.ListBean>(list) {

    /**
     * Only bindItem reads this; while it is false the update time text is filled from the bean,
     * otherwise that view is hidden.
     */
    private var hideUpdateTime = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params without adding it
        // to parent.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_my_course_collect, parent, false)
        return SimpleViewHolder(itemView)
    }

    override fun bindItem(itemView: View, bean: MyCollectionCourseTKBean.ListBean, position: Int) {
        // 课程图片
        ImageLoader2.loadRoundImage(
            context,
            bean.pic,
            R.dimen.dp_3,
            R.mipmap.bg_default_course,
            itemView.findViewById(ViewIds.Item_My_CourseCollect_Image)
        )
        // 课程名称
        itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_Title).text = bean.bt
        // 教师
        itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_Teacher).text = bean.teacher
        // 人数
        itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_People).text= bean.xx_rs

        // 价格
        if (bean.is_sy=="1"){
            // Only the exact string "1" selects the paid branch, so null or any other value falls
            // to the free-trial label. For a price of "99" the text reads "¥ 99" in orange.
            itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_State).apply {
                text = "¥ "+bean.price
                setTextColor(Color.parseColor("#F06215"))
            }
        }else{
            itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_State).apply {
                text = "免费试听"
                setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            }
        }

        // 副标题
        if (bean.kj_bt.isNullOrEmpty()){
            // The subtitle is hidden when it is null or empty. The else branch calls setVisible
            // because a reused row may still be hidden from an earlier item.
            itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_TwoTitle).setGone()
        }else{
            itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_TwoTitle).apply {
                setVisible()
                text = bean.kj_bt
            }
        }

        if(!hideUpdateTime){
            itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_updateTime).text = bean.updatetime
        }else{
            itemView.findViewById<TextView>(ViewIds.Item_My_CourseCollect_updateTime).setGone()
        }

        itemView.setOnDoubleClickListener {
            if (listener != null) {
                listener?.onItemUpdate(bean, position)
            }
        }

        // The delete icon uses onItemClick while the row uses onItemUpdate, so the listener tells
        // the two taps apart by callback, not by view.
        itemView.findViewById<ImageView>(ViewIds.Item_My_CourseCollect_Delete).setOnDoubleClickListener {
            if (listener != null) {
                listener?.onItemClick(bean, position)
            }
        }

    }

}
