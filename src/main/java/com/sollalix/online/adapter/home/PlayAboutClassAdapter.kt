/*
 * Shows course rows for several screens by converting search results, recommendations, teacher
 * courses and class directions into HomeSubjectTKBean.ListBean items and appending them. Each add
 * method can also flip adapter-wide display flags: search and recommendation results turn on
 * keyword highlighting, class directions hide the update time, and nothing in this class turns
 * either back off. bindItem fills image, title, teacher, learner count, price or trial label and
 * update time, then recolors the first keyword match in the title. Taps go to the shared listener
 * with the bean and its bind-time position.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.Bean.ClassDirectionTKBean
import com.sollalix.online.Bean.HomeSubjectTKBean.ListBean
import com.sollalix.online.Bean.RecommendSearchResultTKBean
import com.sollalix.online.Bean.SubjectSearchResultTKBean
import com.sollalix.online.Bean.TeacherCourseTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

class PlayAboutClassAdapter(
    private val context: Context,
    list: List<ListBean>
) : BaseListAdapter<ListBean>(list) {

    /**
     * Set by setKeyword; while it is empty no highlighting happens, even after search results are
     * added.
     */
    private var keyword = ""
    private var timeHidden = false      // 课程方向列表中隐藏更新时间
    private var highlightEnabled = false // 搜索 / 推荐 高亮

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * Highlights only the first case-insensitive match: keyword "java" in "Learn Java" gives
     * startIndex 6 and a span from 6 until 10. With no match, an empty keyword or highlighting
     * off, the text already set by bindItem stays as it is.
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

    fun addSearchResults(list: List<SubjectSearchResultTKBean.ListBean>) {
        // Set before the loop, so even an empty list turns highlighting on for every row from then
        // on.
        highlightEnabled = true
        for (bean in list) {
            val listBean = ListBean().apply {
                id = bean.id
                bt = bean.bt
                pic = bean.pic
                teacher_id = ""
                is_sy = bean.is_sy
                price = bean.price
                teacher = bean.teacher
                xx_rs = bean.xx_rs
                updatetime = bean.updatetime
            }
            addItem(listBean)
        }
    }

    fun addRecommendResults(list: List<RecommendSearchResultTKBean.VodsBean>) {
        highlightEnabled = true
        for (bean in list) {
            val listBean = ListBean().apply {
                id = bean.id
                bt = bean.bt
                pic = bean.pic
                teacher_id = ""
                is_sy = bean.is_sy
                price = bean.price
                teacher = bean.teacher
                xx_rs = bean.xx_rs
                updatetime = bean.updatetime
            }
            addItem(listBean)
        }
    }

    fun addTeacherCourses(list: List<TeacherCourseTKBean.KcListBean>) {
        for (bean in list) {
            val listBean = ListBean().apply {
                id = bean.id
                bt = bean.bt
                kmlb = bean.kmlb
                kclx = bean.kclx
                pic = bean.pic
                teacher_id = ""
                is_sy = bean.is_sy
                price = bean.price
                // lb is filled from the source's kmlb, the same value assigned to kmlb above.
                lb = bean.kmlb
                teacher = bean.teacher
                xx_rs = bean.xx_rs
                updatetime = bean.updatetime
            }
            addItem(listBean)
        }
    }

    fun addClassDirections(list: List<ClassDirectionTKBean.ListBean>) {
        // Hides the update time on all rows, including ones added earlier by other methods.
        timeHidden = true
        for (bean in list) {
            val listBean = ListBean().apply {
                id = bean.id
                bt = bean.bt
                pic = bean.pic
                teacher_id = ""
                teacher = bean.teacher
                xx_rs = bean.xx_rs
            }
            addItem(listBean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_play_about_class, parent, false)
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

        // Plain text is set first so a recycled row drops any span left from a previous item;
        // highlightKeyword below may then replace it.
        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_Title).text = bean.bt
        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_Teacher).text = bean.teacher
        itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_People).text = bean.xx_rs

        // Only the exact string "1" shows the price, so price "99" displays as "¥ 99"; any other
        // value, null included, shows the free-trial label.
        if ("1" == bean.is_sy) {
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).text = "¥ " + bean.price
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).setTextColor(Color.parseColor("#F06215"))
        } else {
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).text = "免费试听"
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_State).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
        }

        if (!timeHidden) {
            itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_updateTime).text = bean.updatetime
        } else {
            // Hidden rather than cleared; since timeHidden is never reset in this class, no branch
            // needs to show the view again.
            ViewExtensions.setGone(itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_updateTime))
        }

        val btTextView = itemView.findViewById<TextView>(ViewIds.Item_Play_AboutClass_Title)
        val btText = bean.bt
        highlightKeyword(btTextView, btText)


        // Position is captured at bind time; with no listener set the tap is ignored.
        ViewExtensions.setOnDoubleClickListener(itemView) {
            listener?.onItemUpdate(bean, position)
        }
    }
}
