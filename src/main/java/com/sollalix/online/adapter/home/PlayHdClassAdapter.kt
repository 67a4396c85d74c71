/*
 * Shows home-page HD course rows: addVods copies each VOD record into a HomeSubjectTKBean.ListBean
 * and appends it, and bindItem fills image, title, learner count and a price or free label. The
 * same first-match keyword highlighting used for other course lists is applied to the title when
 * keyword is non-empty and highlightEnabled is true. Taps go to the shared listener with the bean
 * and its bind-time position.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.Bean.HomeRecommendHDClassTKBean.VodsListBean
import com.sollalix.online.Bean.HomeSubjectTKBean.ListBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

/**
 * 首页高清课程
 */
class PlayHdClassAdapter(
    private val context: Context,
    list: List<ListBean>
) : BaseListAdapter<ListBean>(list) {

    private var keyword = ""
    private var highlightEnabled = false

    /**
     * Finds the first case-insensitive occurrence of keyword and colors that range; for example
     * "math" in "Basic Math" starts at 6 and spans 6 until 10. Otherwise the title keeps the plain
     * text set in bindItem.
     */
    private fun highlightKeyword(textView: TextView, text: String) {
        if (keyword.isNotEmpty() && highlightEnabled) {
            val spannableString = SpannableStringBuilder(text)
            val foregroundColorSpan = ForegroundColorSpan(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            val startIndex = text.indexOf(keyword, ignoreCase = true)
            if (startIndex != -1) {
                spannableString.setSpan(
                    foregroundColorSpan,
                    startIndex,
                    startIndex + keyword.length, // 结束索引
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                textView.text = spannableString
            }
        }
    }

    /**
     * Appends in input order after any existing items; an empty list adds nothing. lb_id, lb and
     * teacher_pic are copied here too, though bindItem does not display them.
     */
    fun addVods(vods: List<VodsListBean>) {
        vods.forEach { vod ->
            val listBean = ListBean().apply {
                id = vod.id
                bt = vod.bt
                lb_id = vod.lb_id
                kmlb = vod.kmlb
                kclx = vod.kclx
                pic = vod.pic
                teacher_id = ""
                is_sy = vod.is_sy
                price = vod.price
                lb = vod.lb
                teacher = vod.teacher
                teacher_pic = vod.teacher_pic
                xx_rs = vod.xx_rs
                updatetime = vod.updatetime
            }
            addItem(listBean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_play_hd_class, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: ListBean, position: Int) {
        ImageLoader2.loadRoundImage(
            context,
            bean.pic,
            R.dimen.dp_3,
            R.mipmap.bg_default_course,
            itemView.findViewById<ImageView>(ViewIds.Item_Play_AboutClass_Image)
        )

        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_Title).text = bean.bt
        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_People).text = bean.xx_rs

        // Only "1" shows the price with a "¥ " prefix; any other value or null shows the free
        // label. The text color is not set here, so it stays as the layout defines it.
        if ("1" == bean.is_sy) {
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).text = "¥ " + bean.price
        } else {
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).text = "免费"
        }

        val btTextView = itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_Title)
        val btText = bean.bt
        highlightKeyword(btTextView, btText)

        ViewExtensions.setOnDoubleClickListener(itemView) {
            listener?.onItemUpdate(bean, position)
        }
    }
}
