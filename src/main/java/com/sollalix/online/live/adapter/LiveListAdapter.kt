/*
 * Shows live lessons as rows with a teacher photo, title, time span and a status. The status comes
 * from comparing the current clock with the lesson's start and end, and it is written back into
 * the bean. Rows arrive through addFaceLives or addSearchResults, which copy fields from other
 * bean types into ClassDetailsTKBean.ZbKcBean before appending. Once addSearchResults has run,
 * titles highlight the first case-insensitive match of the keyword from setKeyword, which is read
 * only while binding.
 */
package com.sollalix.online.live.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.Bean.HomeRecommendFaceLiveTKBean
import com.sollalix.online.Bean.LiveTKBean
import com.sollalix.online.Bean.RecommendSearchResultTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener

//region 直播课列表适配器
class LiveListAdapter(private val context: Context, list: MutableList<ClassDetailsTKBean.ZbKcBean>) : BaseListAdapter<ClassDetailsTKBean.ZbKcBean>(list) {
    /**
     * An empty keyword means no highlighting, even when highlightEnabled is true.
     */
    private var keyword: String = ""
    // 加入搜索结果后才高亮关键字
    private var highlightEnabled = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.item_live, parent, false)
        return SimpleViewHolder(itemView)
    }


    override fun bindItem(itemView: View, bean: ClassDetailsTKBean.ZbKcBean, position: Int) {
        ImageLoader2.loadUrl(context, bean.teacher_pic, R.mipmap.default_teacher_photo, itemView.findViewById(ViewIds.itemLiveTeacherPhoto))
        itemView.findViewById<TextView>(ViewIds.itemLiveTitle).setText(bean.bt)
        // zb_start and zb_end are multiplied by 1000 before formatting, so they are treated as
        // seconds; for example, 90 becomes 90000 ms. The text shows the start date and time, a
        // dash, then only the end time.
        itemView.findViewById<TextView>(ViewIds.itemLiveTime).setText(DeviceUtils.formatDate(bean.zb_start * 1000, "MM/dd  HH:mm", false) + "-" + DeviceUtils.formatDate(bean.zb_end * 1000, "HH:mm", false))
        itemView.findViewById<TextView>(ViewIds.itemLiveTeacherName).setText(bean.zb_ls)
        // A lesson is live only when now is strictly between start and end; after the end means
        // playback, before the start means appointment. At exactly start or end in milliseconds no
        // branch runs, so the status views and bean.state keep their earlier values. The stored
        // state reflects the time of the latest bind.
        if (System.currentTimeMillis() > bean.zb_start * 1000 && System.currentTimeMillis() < bean.zb_end * 1000) {
            ImageLoader2.loadResource(context, R.mipmap.zhengzaibofang, itemView.findViewById(ViewIds.itemLiveStatusImage))
            itemView.findViewById<TextView>(ViewIds.itemLiveStatusText).setTextColor(app.device.ResourceUtils.getColor2(R.color.yellow_f64c0f))
            itemView.findViewById<TextView>(ViewIds.itemLiveStatusText).setText(app.device.ResourceUtils.getString2(R.string.inLive))
            bean.state = LiveTKBean.ListBean.inLive
        } else if (System.currentTimeMillis() > bean.zb_end * 1000) {
            ImageLoader2.loadResource(context, R.mipmap.record, itemView.findViewById(ViewIds.itemLiveStatusImage))
            itemView.findViewById<TextView>(ViewIds.itemLiveStatusText).setText(app.device.ResourceUtils.getString2(R.string.liveEnd))
            bean.state = LiveTKBean.ListBean.playBack;
            itemView.findViewById<TextView>(ViewIds.itemLiveStatusText).setTextColor(app.device.ResourceUtils.getColor2(R.color.color_333333))
        } else if (System.currentTimeMillis() < bean.zb_start * 1000) {
            ImageLoader2.loadResource(context, R.mipmap.record, itemView.findViewById(ViewIds.itemLiveStatusImage))
            itemView.findViewById<TextView>(ViewIds.itemLiveStatusText).setText(DeviceUtils.formatDate(bean.zb_start * 1000, "MM/dd  HH:mm", false) + "-" + DeviceUtils.formatDate(bean.zb_end * 1000, "HH:mm", false))
            itemView.findViewById<TextView>(ViewIds.itemLiveStatusText).setTextColor(app.device.ResourceUtils.getColor2(R.color.color_333333))
            itemView.findViewById<TextView>(ViewIds.itemLiveStatusText).setText(app.device.ResourceUtils.getString2(R.string.NotStart))
            bean.state = LiveTKBean.ListBean.appointment
        }
        // This runs after the plain title is set, so when highlighting applies the spanned version
        // replaces it.
        highlightKeyword(itemView.findViewById(ViewIds.itemLiveTitle), bean.bt)
        itemView.setOnDoubleClickListener { if (listener != null) listener?.onItemUpdate(bean, position) }
    }

    /**
     * Only the first match is colored, and the search ignores case. For example, keyword "math" in
     * "Basic Math" gives start 6 and end 10. With no match the plain text is set again without a
     * span, and with highlighting off the view is left unchanged.
     */
    private fun highlightKeyword(view: TextView, s: String) {
        if (!keyword.isEmpty() && highlightEnabled) {
            val style = SpannableStringBuilder(s)
            val span = ForegroundColorSpan(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            val start = s.indexOf(keyword, 0, true)
            if (start != -1) {
                val end = start + keyword.length
                style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            view.setText(style)
        }
    }

    /**
     * This does not rebind rows already shown; the new keyword takes effect from the next
     * bindItem.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * Copies each face-live item field by field into a new row and appends it, without turning on
     * highlighting.
     */
    fun addFaceLives(list: MutableList<HomeRecommendFaceLiveTKBean.ZbkDataBean>) {
        for (old in list) {
            val bean = ClassDetailsTKBean.ZbKcBean()
            bean.id = old.id
            bean.bt = old.bt
            bean.zb_ls = old.zb_ls
            bean.zb_kcjj = old.zb_kcjj
            bean.zb_kcimg = old.zb_kcimg
            bean.zb_xcimg = old.zb_xcimg
            bean.zb_kclx = old.zb_kclx
            bean.zb_start = old.zb_start
            bean.zb_end = old.zb_end
            bean.zb_lb = old.zb_lb
            bean.zb_km = old.zb_km
            bean.zb_price = old.zb_price
            bean.zb_zl = old.zb_zl
            bean.zb_bgcolor = old.zb_bgcolor
            bean.zb_zt = old.zb_zt
            bean.teacher_pic = old.teacher_pic
            bean.zb_rs = old.zb_rs
            bean.is_yy = old.is_yy
            bean.zt = old.zt
            addItem(bean)
        }
    }

    /**
     * Turns highlighting on for every later bind, rows added earlier included, since nothing in
     * this class turns it off. Only some fields are copied; the rest keep what a fresh ZbKcBean
     * holds.
     */
    fun addSearchResults(list: MutableList<RecommendSearchResultTKBean.ZbVodsBean>) {
        highlightEnabled = true
        for (old in list) {
            val bean = ClassDetailsTKBean.ZbKcBean()
            bean.id = old.id
            bean.bt = old.bt
            bean.zb_ls = old.zb_ls
            bean.zb_kclx = old.zb_kclx
            bean.zb_start = old.zb_start
            bean.zb_end = old.zb_end
            bean.zb_km = old.zb_km
            bean.zb_price = old.zb_price
            bean.zb_rs = old.zb_rs
            bean.is_yy = old.is_yy
            addItem(bean)
        }
    }


}
