/*
 * Binds face-course recommendation items into rows of item_home_recommend_face. Each row gets the
 * title, the xm/km line, the ms_sj time, the teacher photo, the msyy booking count and the teacher
 * fields from its MskDataBean. The action button and row background are chosen first by whether
 * ms_end has passed, and otherwise by is_yy. A double click on a row hands the bean and its
 * position to the base adapter's listener. setKeyword stores a search term that highlightKeyword
 * applies to the title at the end of each bind, but only while isHighlight is true.
 */
package com.sollalix.online.adapter.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.HomeRecommendFaceLiveTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

class HomeRecommendFaceAdapter(private val context: Context, list: MutableList<HomeRecommendFaceLiveTKBean.MskDataBean>) : BaseListAdapter<HomeRecommendFaceLiveTKBean.MskDataBean>(
    list
) {
    /**
     * Search term matched case-insensitively against titles. setKeyword triggers no refresh, so a
     * new value only affects rows bound after it is set.
     */
    private var keyword = ""
    /**
     * Second gate on highlighting; while it is false, titles keep the plain text set in bindItem.
     */
    private var isHighlight = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_home_recommend_face, parent, false)
        return SimpleViewHolder(view)
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    @SuppressLint("setTextI18N")
    override fun bindItem(convertView: View, bean: HomeRecommendFaceLiveTKBean.MskDataBean, position: Int) {
        // The plain title is set first so the row has text even when highlightKeyword does
        // nothing; it may be replaced at the end of this method.
        var tvCourseName:TextView = convertView.findViewById<TextView>(ViewIds.Item_Face_Title)
        tvCourseName.text = bean.title


        var tvMessage:TextView = convertView.findViewById<TextView>(ViewIds.Item_Face_Massage)
        // Joined with a space and a bar, e.g. xm "A" and km "B" give "A |B".
        tvMessage.text = bean.xm+" |"+bean.km

        var tvTime:TextView = convertView.findViewById<TextView>(ViewIds.Item_Face_Time)
        tvTime.text = "时间："+bean.ms_sj

        // The default teacher photo is passed as the placeholder for ls_pic.
        ImageLoader2.loadImage(context,  bean.ls_pic, R.mipmap.default_teacher_photo, convertView.findViewById<ImageView>(ViewIds.Item_Face_TeacherImg))

        var tvMakeNum:TextView = convertView.findViewById<TextView>(ViewIds.Item_Face_MakeNum)
        tvMakeNum.text = bean.msyy+"人已预约"


        var tvTeacherName:TextView = convertView.findViewById<TextView>(ViewIds.Item_Face_TeacherName)
        tvTeacherName.text = bean.ms_ls

        var tvTeacherMessage:TextView = convertView.findViewById<TextView>(ViewIds.Item_Face_TeacherMessage)
        tvTeacherMessage.text = bean.ls_jj

        // ms_end is multiplied by 1000 to compare it with the millisecond clock, so it is read as
        // seconds; e.g. ms_end 10 becomes 10000 ms. Once that moment has passed, is_yy is ignored
        // and the button offers the recording.
        if (System.currentTimeMillis()>bean.ms_end.toLong()*1000){
            convertView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout).setBackgroundColor(ResourceUtils.getColor2(R.color.blue_F2FCFF))
            convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_20)
            convertView.findViewById<TextView>(ViewIds.Item_Face_Make).text="观看录播"
            convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
        }else{
            // Not yet ended, so is_yy picks one of four button styles. A value other than "0" to
            // "3" runs no branch, which leaves the background, button text and colours as the
            // inflated or previously bound view had them.
            if (bean.is_yy == "0"){
                convertView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout).setBackgroundColor(ResourceUtils.getColor2(R.color.blue_F2FCFF))
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(ResourceUtils.getColor2(R.color.white))
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_5_6ab7c9)
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).text="立即预约"
            }else if (bean.is_yy == "1"){
                convertView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout).setBackgroundColor(Color.parseColor("#f8ece6"))
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(Color.parseColor("#ef8f61"))
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_5_eecab6)
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).text="已预约"
            }else if (bean.is_yy == "2"){
                convertView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout).setBackgroundColor(Color.parseColor("#f8ece6"))
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(Color.parseColor("#ef8f61"))
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_5_eecab6)
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).text="已确认"
            }
            else if (bean.is_yy == "3"){
                convertView.findViewById<RelativeLayout>(ViewIds.Item_Face_Layout).setBackgroundColor(ResourceUtils.getColor2(R.color.blue_F2FCFF))
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setTextColor(
                    ResourceUtils.getColor2(R.color.white))
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).setBackgroundResource(R.drawable.radius_5_6ab7c9)
                convertView.findViewById<TextView>(ViewIds.Item_Face_Make).text="未确认上课"
            }
        }

        // The listener is read when the double click fires, not at bind time, and it receives the
        // position captured during this bind.
        convertView.setOnDoubleClickListener {
            if (listener != null) {
                listener?.onItemUpdate(bean, position)
            }
        }
        // Runs last so that a highlighted title replaces the plain one set above.
        highlightKeyword(convertView.findViewById<TextView>(ViewIds.Item_Face_Title), bean.title)
    }

    /**
     * Only the first case-insensitive match is coloured; e.g. keyword "ab" in "xAbyab" gives start
     * 1 and a span over indexes 1 to 3, leaving the later "ab" plain. With no match, the title is
     * still reset to an uncoloured copy of fullText.
     */
    private fun highlightKeyword(textView: TextView, fullText: String) {
        if (keyword.isNotEmpty() && isHighlight) {
            val spannableString = SpannableStringBuilder(fullText)
            val highlightSpan = ForegroundColorSpan(ResourceUtils.getColor2(R.color.yellow_f64c0f))

            // 高亮关键字
            val start = fullText.indexOf(keyword, 0, ignoreCase = true)
            if (start != -1) {
                // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after the match takes the
                // highlight colour too, while text inserted right before it does not.
                spannableString.setSpan(highlightSpan, start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }

            textView.text = spannableString
        }
    }


}
