/*
 * Shows face-to-face course rows and can append search results converted into the same item type.
 * bindItem fills the title, subject line, time, teacher photo, booking count and teacher fields,
 * then styles the action button from the course end time and is_yy. addSearchResults is what turns
 * highlighting on, so a keyword passed to setKeyword colours titles only after search results have
 * been added. Item clicks reach the base adapter's listener through onItemUpdate with the position
 * bound at that time.
 */
package com.sollalix.online.adapter.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.sollalix.online.Bean.FaceCourseTKBean
import com.sollalix.online.Bean.SearchFaceTeachResultTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.ResourceUtils.getColor2
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

class FaceCourseAdapter(
    private val context: Context,
    list: MutableList<FaceCourseTKBean.ListBean>
) : BaseListAdapter<FaceCourseTKBean.ListBean>(list) {

    /**
     * Empty by default, which makes highlightMatch return without changing the text.
     */
    private var keyword: String = ""
    /**
     * Set to true by addSearchResults and never set back to false in this class, so highlighting
     * stays on for every later bind.
     */
    private var highlightEnabled = false

    /**
     * Only stores the value; rows already on screen keep their text until they are bound again.
     */
    fun setKeyword(value: String) {
        keyword = value
    }

    // Colours the first case-insensitive match of the keyword; only active once search results were added.
    private fun highlightMatch(
        view: TextView,
        s: String
    ) {
        if (keyword.isEmpty() || !highlightEnabled) {
            return
        }
        // Replaces the plain text bindItem just set. Example: s = "Java Basics" and keyword =
        // "java" give index 0, so characters 0 to 4 get the colour; a miss returns -1 and the text
        // is set without a span.
        view.text = SpannableStringBuilder(s).apply {
            ForegroundColorSpan(getColor2(R.color.yellow_f64c0f)).let { span ->
                s.indexOf(keyword, ignoreCase = true).let {
                    if (it != -1) {
                        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted directly after the match
                        // would also take the colour.
                        setSpan(span, it, it + keyword.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                }
            }
        }
    }

    /**
     * Copies each search result field by field into a new list item and appends it with addItem;
     * ms_start and ms_end are turned into strings with toString.
     */
    fun addSearchResults(data: List<SearchFaceTeachResultTKBean.ListBean>) {

        highlightEnabled = true
        data.forEach {
            val mListBean = FaceCourseTKBean.ListBean()
            mListBean.id = it.id
            mListBean.title = it.title
            mListBean.xm = it.xm
            mListBean.km = it.km
            mListBean.ms_ls = it.ms_ls
            mListBean.ms_sj = it.ms_sj
            mListBean.ms_start = it.ms_start.toString()
            mListBean.ms_end = it.ms_end.toString()
            mListBean.ls_pic = it.ls_pic
            mListBean.ls_jj = it.ls_jj
            mListBean.msyy = it.msyy
            mListBean.is_yy = it.is_yy
            addItem(mListBean)
        }
    }

    @SuppressLint("setTextI18N")
    override fun bindItem(
        itemView: View,
        bean: FaceCourseTKBean.ListBean,
        position: Int
    ) {
        // The plain title is set first so the row still shows a title when highlightMatch returns
        // early.
        itemView.findViewById<TextView>(ViewIds.Item_Face_Title).text = bean.title
        highlightMatch(itemView.findViewById(ViewIds.Item_Face_Title), bean.title)

        itemView.findViewById<TextView>(ViewIds.Item_Face_Massage).text = "${bean.xm} |${bean.km}"
        itemView.findViewById<TextView>(ViewIds.Item_Face_Time).text = "时间：${bean.ms_sj}"

        ImageLoader2.load(context, bean.ls_pic, R.mipmap.default_teacher_photo, itemView.findViewById(ViewIds.Item_Face_Photo))

        itemView.findViewById<TextView>(ViewIds.Item_Face_MakeNum).text = "${bean.msyy}人已预约"
        itemView.findViewById<TextView>(ViewIds.Item_Face_TeacherName).text = bean.ms_ls
        itemView.findViewById<TextView>(ViewIds.Item_Face_TeacherMessage).text = bean.ls_jj

        // ms_end is in seconds
        if (System.currentTimeMillis() > bean.ms_end.toLong()*1000) {
            // Finished courses, traced with ms_end = "100": 100 * 1000 = 100000 ms, and once the
            // current time in millis exceeds that the button gets the replay style whatever is_yy
            // holds. ms_end must parse as a Long, or toLong throws.
            itemView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout).setBackgroundColor(getColor2(R.color.blue_F2FCFF))
            itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_20)
            itemView.findViewById<TextView>(ViewIds.Item_Face_Make).text = "观看录播"
            itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(getColor2(R.color.yellow_f64c0f))



        } else {
            // Upcoming courses: is_yy "0" and "3" share the blue style and "1" and "2" share the
            // orange one; only the button label differs.
            if (bean.is_yy == "0") {
                val rltBg = itemView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout)
                rltBg.setBackgroundColor(getColor2(R.color.blue_F2FCFF))
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(getColor2(R.color.white))
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_5_6ab7c9)
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).text = "立即预约"

            } else if (bean.is_yy == "1") {
                val rltBg = itemView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout)
                rltBg.setBackgroundColor(Color.parseColor("#f8ece6"))
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(Color.parseColor("#ef8f61"))
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_5_eecab6)
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).text = "已预约"

            } else if (bean.is_yy == "2") {
                val rltBg = itemView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout)
                rltBg.setBackgroundColor(Color.parseColor("#f8ece6"))
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(Color.parseColor("#ef8f61"))
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_5_eecab6)
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).text = "已确认"
            } else if (bean.is_yy == "3") {
                val rltBg = itemView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout)
                rltBg.setBackgroundColor(getColor2(R.color.blue_F2FCFF))
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(getColor2(R.color.white))
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_5_6ab7c9)
                itemView.findViewById<TextView>(ViewIds.Item_Face_Make).text = "未确认上课"
            }
        }

        // Set again on each bind so the callback carries this row's bean and position; nothing
        // happens while listener is null.
        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleViewHolder {
        return SimpleViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_subject_face, parent, false)
        )
    }
}
