/*
 * Shows a list of live lessons, turning record and search-result beans into one shared list bean
 * type so a single row layout can render all three sources. The append methods copy fields across,
 * add rows through the base adapter and switch on record or search mode, which later binds read.
 * Each bind fills the row text and chooses the reservation look from is_yy. The current time
 * against zb_start and zb_end then overrides that look with live, replay or upcoming visibility,
 * and the result is written into the bean's state. Search mode then recolors the keyword in the
 * title, and record mode hides the count and action views.
 */
package com.sollalix.online.live.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.device.DeviceUtils as DateUtils
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter
import com.sollalix.online.Bean.LiveRecordTKBean
import com.sollalix.online.Bean.LiveTKBean
import com.sollalix.online.Bean.SearchLiveResultTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible

class LiveNewAdapter(
    private val context: Context,
    list: MutableList<LiveTKBean.ListBean>
) : BaseListAdapter<LiveTKBean.ListBean>(list) {

    /**
     * Both mode flags are only ever set to true here, and nothing in this class clears them, so
     * once data of a kind has been appended every later bind keeps that behavior.
     */
    private var searchMode = false
    private var keyword = ""
    private var recordMode = false

    /**
     * Stores the term without refreshing any rows; it only shows up on the next bind, and only
     * when search mode is on.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * Copies each record into a new list bean and appends it; is_yy, zb_rs and group_id are not
     * copied, so those rows use whatever the bean holds by default.
     */
    fun appendRecords(list: MutableList<LiveRecordTKBean.ListBean>) {
        this.recordMode = true
        list.forEach {
            val bean = LiveTKBean.ListBean()
            bean.id = it.id
            bean.bt = it.bt
            bean.zb_lb = it.zb_lb
            bean.zb_km = it.zb_km
            bean.zb_kclx = it.zb_kclx
            bean.zb_start = it.zb_start
            bean.zb_end = it.zb_end
            bean.zb_ls = it.zb_ls
            bean.zb_price = it.zb_price
            bean.zb_id = it.zb_id
            bean.ls_pic = it.ls_pic
            bean.zt = it.zt
            addItem(bean)
        }
    }

    /**
     * Does the same copying as for records, adding group_id, is_yy and zb_rs but not zb_id, then
     * switches on keyword highlighting.
     */
    fun appendSearchResults(list: MutableList<SearchLiveResultTKBean.ListBean>) {
        this.searchMode = true
        list.forEach {
            val bean = LiveTKBean.ListBean()
            bean.id = it.id
            bean.bt = it.bt
            bean.zb_lb = it.zb_lb
            bean.zb_km = it.zb_km
            bean.zb_kclx = it.zb_kclx
            bean.zb_start = it.zb_start
            bean.zb_end = it.zb_end
            bean.zb_ls = it.zb_ls
            bean.zb_price = it.zb_price
            bean.group_id = it.group_id
            bean.ls_pic = it.ls_pic
            bean.is_yy = it.is_yy
            bean.zb_rs = it.zb_rs
            bean.zt = it.zt
            addItem(bean)
        }
    }

    override fun bindItem(itemView: View, bean: LiveTKBean.ListBean, position: Int) {
        val tvTitle = itemView.findViewById<TextView>(ViewIds.Item_NewLive_Title)
        tvTitle.text = bean.bt
        val ivBg = itemView.findViewById<ImageView>(ViewIds.Item_NewLive_TeacherPhoto)
        ImageLoader2.loadImage(
            context, bean.ls_pic, R.mipmap.default_teacher_photo, ivBg
        )
        val tvCategory = itemView.findViewById<TextView>(ViewIds.Item_NewLive_Type)
        tvCategory.text = "${bean.zb_lb} ${bean.zb_km}"
        val tvPaied = itemView.findViewById<TextView>(ViewIds.Item_NewLive_Free)
        // The first bind saves the layout's own text in the tag, so a recycled row that last
        // showed a price can get that text back for a free lesson.
        if (tvPaied.tag == null) tvPaied.tag = tvPaied.text
        // This is a plain string test: "0.00" shows the saved text, while "12.50" shows "¥ 12.50";
        // a price written as "0" would show "¥ 0".
        if (bean.zb_price != "0.00") {
            tvPaied.text = "¥ ${bean.zb_price}"
        } else {
            tvPaied.text = tvPaied.tag as CharSequence
        }
        val tvPersonNumber = itemView.findViewById<TextView>(ViewIds.Item_NewLive_PersonNum)
        tvPersonNumber.text = "${bean.zb_rs}人"
        val tvPersonName = itemView.findViewById<TextView>(ViewIds.Item_NewLive_TeacherName)
        tvPersonName.text = bean.zb_ls
        // "0" means not yet reserved; every other value takes the reserved look.
        if (bean.is_yy == "0") {
            // 待预约
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setBackgroundResource(R.drawable.radius_5_2595e4)
            val tvState = itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO)
            tvState.text = ResourceUtils.getString2(R.string.toOrder)
            val llPersonState = itemView.findViewById<LinearLayout>(ViewIds.Item_NewLive_LiveTimeLin)
            llPersonState.setVisible()
            val tvPersonState = itemView.findViewById<TextView>(ViewIds.Item_NewLive_PersonState)
            tvPersonState.text = ResourceUtils.getString2(R.string.study)
            val tvTime = itemView.findViewById<TextView>(ViewIds.Item_NewLive_LiveTimeText)
            // zb_start and zb_end are seconds, so they are scaled to milliseconds; the end shows
            // only its hour and minute, giving a range of start date and time, then end time.
            tvTime.text = "${DateUtils.formatDate(bean.zb_start*1000, "MM/dd  HH:mm", false)}-${DateUtils.formatDate(bean.zb_end*1000, "HH:mm", false)}"
        } else {
            // 已预约
            itemView.findViewById<LinearLayout>(ViewIds.Item_NewLive_LiveTimeLin).setVisible()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setBackgroundResource(R.drawable.radius_5_fcddd2)
            val tvState = itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO)
            tvState.text = ResourceUtils.getString2(R.string.alreadyToOrder)
            val tvPersonState = itemView.findViewById<TextView>(ViewIds.Item_NewLive_PersonState)
            tvPersonState.text = ResourceUtils.getString2(R.string.alreadyToOrder)
            val tvTime = itemView.findViewById<TextView>(ViewIds.Item_NewLive_LiveTimeText)
            tvTime.text = "${DateUtils.formatDate(bean.zb_start*1000, "MM/dd  HH:mm", false)}-${DateUtils.formatDate(bean.zb_end*1000, "HH:mm", false)}"
        }
        // Sets white as the default text color; the replay branch below replaces it with yellow.
        itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setTextColor(ResourceUtils.getColor2(R.color.white))
        // Example: with zb_start 100 and zb_end 200 seconds, a clock of 150000 ms is live, 250000
        // ms is replay and 50000 ms is upcoming; at exactly 100000 or 200000 ms no branch runs, so
        // the row keeps the is_yy look and state stays as it was.
        if (System.currentTimeMillis() > bean.zb_start * 1000 && System.currentTimeMillis() < bean.zb_end * 1000) {
            // 正在直播
            itemView.findViewById<ImageView>(ViewIds.Item_NewLive_LiveStateImg).setVisible()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_LiveStateText).setVisible()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setGone()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setBackgroundResource(R.drawable.radius_5_f06316)
            val tvState = itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO)
            tvState.text = ResourceUtils.getString2(R.string.joinToOrder)
            ImageLoader2.loadResourceImage(context, R.mipmap.zhengzaibofang, itemView.findViewById<ImageView>(ViewIds.Item_NewLive_LiveStateImg))
            itemView.findViewById<LinearLayout>(ViewIds.Item_NewLive_LiveTimeLin).setGone()
            // The state is written into the bean itself during binding, so whatever reads it later
            // sees the value from the last bind, not from the current time.
            bean.state = LiveTKBean.ListBean.inLive
        } else if (System.currentTimeMillis() > bean.zb_end * 1000) {
            // 回播
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setBackgroundResource(R.drawable.radius_2_blue_box)
            val tv = itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO)
            tv.text = ResourceUtils.getString2(R.string.seePlayBack)
            bean.state = LiveTKBean.ListBean.playBack
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            itemView.findViewById<LinearLayout>(ViewIds.Item_NewLive_LiveTimeLin).setGone()
            itemView.findViewById<ImageView>(ViewIds.Item_NewLive_LiveStateImg).setGone()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_LiveStateText).setGone()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setVisible() // 状态bar
        } else if (System.currentTimeMillis() < bean.zb_start * 1000) {
            // 预约
            itemView.findViewById<LinearLayout>(ViewIds.Item_NewLive_LiveTimeLin).setVisible()
            itemView.findViewById<ImageView>(ViewIds.Item_NewLive_LiveStateImg).setGone()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_LiveStateText).setGone()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setVisible() // 状态bar
            bean.state = LiveTKBean.ListBean.appointment
        }
        // Runs after the plain title was set, so it only replaces the text when a highlight
        // applies.
        itemView.findViewById<TextView>(ViewIds.Item_NewLive_Title).run {
            highlightKeyword(this, bean.bt)
        }
        // Applied last so it overrides any visibility the time branches chose.
        if (recordMode) {
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_PersonNum).setGone()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_PersonState).setGone()
            itemView.findViewById<TextView>(ViewIds.Item_NewLive_TODO).setGone()
        }
        itemView.setOnDoubleClickListener {
            // The position captured at bind time is passed as is; if no listener is set, the
            // double click does nothing.
            listener?.onItemUpdate(bean, position)
        }
    }

    /**
     * 搜索关键词高亮
     */
    private fun highlightKeyword(texView: TextView, str: String) {
        // Example: keyword "math" and title "Basic Math" give start 6 and color indices 6 to 10;
        // only the first match is colored, and a title with no match is still set as unstyled
        // text.
        if (keyword.isNotEmpty() && searchMode) {
            val ssb = SpannableStringBuilder(str)
            val styleSpan = ForegroundColorSpan(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            val start = str.indexOf(keyword, ignoreCase = true)
            if (start != -1) {
                ssb.setSpan(styleSpan, start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            texView.text = ssb
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        // attachToRoot is false, so the row gets the parent's layout params without being added to
        // the parent here.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_live_new, parent, false)
        return SimpleViewHolder(itemView)
    }
}
