/*
 * Shows related courses: each row gets a rounded cover image with a default placeholder, title,
 * teacher, the xx_rs count, a price label and the update time. A tap passes the bean and its
 * position to onItemUpdate.
 */
package com.sollalix.online.classdetail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.ClassDetailsRelatedTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

/**
 * 功能描述: 相关课程
 */
class RelatedClassAdapter(private val context: Context, data: MutableList<ClassDetailsRelatedTKBean.RelatedKcBean>) : BaseListAdapter<ClassDetailsRelatedTKBean.RelatedKcBean>(data) {


    override fun bindItem(itemView: View, bean: ClassDetailsRelatedTKBean.RelatedKcBean, position: Int) {
        // R.dimen.dp_3 and the default course mipmap are passed as resource ids, not pixel values,
        // along with the cover address from bean.pic.
        ImageLoader2.loadRoundImage(context, bean.pic, R.dimen.dp_3, R.mipmap.bg_default_course, itemView.findViewById(ViewIds.Item_Play_AboutClass_Pic))
        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_Title).text = bean.bt
        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_Teacher).text = bean.teacher
        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_People).text = bean.xx_rs
        // Only is_sy "1" shows a price, so price "99" becomes "¥ 99" in a fixed orange parsed from
        // hex. Any other value, null included, shows the free label in the yellow_f64c0f color
        // resource.
        if (bean.is_sy == "1") {
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).text = "¥ " + bean.price
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).setTextColor(Color.parseColor("#F06215"));
        } else {
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).text = "免费"
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f));

        }
        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_updateTime).text = bean.updatetime
        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_play_about_class, parent, false))
    }
}
