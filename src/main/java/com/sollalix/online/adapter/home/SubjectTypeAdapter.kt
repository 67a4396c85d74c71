/*
 * Shows subject choices as a single-select row of RadioButtons backed by
 * HomeSubjectTKBean.KmzyListBean. The add methods convert other screens' subject beans into that
 * type and append each one through addItem. They always copy id and lb, and copy v1 only where the
 * source type is shown with it. bindItem checks and styles only the item at selectedPosition. A
 * click moves the selection, redraws the new and the previously clicked rows, and reports the bean
 * to the listener.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.sollalix.online.Bean.AlreadyBoughtCourseMoreTKBean
import com.sollalix.online.Bean.ClassToClassTKBean
import com.sollalix.online.Bean.ErrorQuestionTKBean
import com.sollalix.online.Bean.FaceCourseTKBean
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.Bean.QuestionSubjectTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import ui.adapter.BaseListAdapter

class SubjectTypeAdapter(private val context: Context, list: MutableList<HomeSubjectTKBean.KmzyListBean>) : BaseListAdapter<HomeSubjectTKBean.KmzyListBean>(list) {


    /**
     * Starts at 0, so the first item shows as selected before any click.
     */
    private var selectedPosition = 0
    /**
     * Row clicked before the current one; starting at 0 matches the initial selection, so the
     * first click repaints row 0.
     */
    private var lastPosition = 0


    fun addQuestionList(dataList: MutableList<QuestionSubjectTKBean.ListBean>){
        for (bean: QuestionSubjectTKBean.ListBean in dataList) {
            val subjectBean = HomeSubjectTKBean.KmzyListBean()
            subjectBean.id = bean.id
            subjectBean.lb = bean.lb
            subjectBean.v1 = bean.v1
            addItem(subjectBean)
        }
    }

    /**
     * Bought-course subjects are copied without v1, so that field keeps KmzyListBean's own
     * default.
     */
    fun addBoughtCourseList(dataList: MutableList<AlreadyBoughtCourseMoreTKBean.KmzyBean>){
        for (bean: AlreadyBoughtCourseMoreTKBean.KmzyBean in dataList) {
            val subjectBean = HomeSubjectTKBean.KmzyListBean()
            subjectBean.id = bean.id
            subjectBean.lb = bean.lb
            addItem(subjectBean)
        }
    }

    fun addMajorList(dataList: MutableList<ClassToClassTKBean.DataBean.MajorListBean>){
        for (bean: ClassToClassTKBean.DataBean.MajorListBean in dataList) {
            val subjectBean = HomeSubjectTKBean.KmzyListBean()
            subjectBean.id = bean.id
            subjectBean.lb = bean.lb
            addItem(subjectBean)
        }
    }
    fun addXmlbList(dataList: MutableList<ErrorQuestionTKBean.XmlbBean.KmlbBean>){
        for (bean: ErrorQuestionTKBean.XmlbBean.KmlbBean in dataList) {
            val subjectBean = HomeSubjectTKBean.KmzyListBean()
            subjectBean.id = bean.id
            subjectBean.lb = bean.lb
            subjectBean.v1 = bean.v1
            addItem(subjectBean)
        }
    }

    fun addFaceCourseList(dataList: MutableList<FaceCourseTKBean.KmzyListBean>){
        for (bean: FaceCourseTKBean.KmzyListBean in dataList) {
            val subjectBean = HomeSubjectTKBean.KmzyListBean()
            subjectBean.id = bean.id
            subjectBean.lb = bean.lb
            subjectBean.v1 = bean.v1
            addItem(subjectBean)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_home_subject_class_type, parent, false)
        return SimpleViewHolder(view)
    }


    override fun bindItem(convertView: View, bean: HomeSubjectTKBean.KmzyListBean, position: Int) {
        // The inflated root itself must be a RadioButton, otherwise this cast throws
        // ClassCastException.
        val radioButton = convertView as RadioButton
        val isChecked = selectedPosition == position // 根据位置判断是否选中
        radioButton.isChecked = isChecked // 设置选中状态

        // Rows are reused, so the unselected branch has to clear the background explicitly or an
        // old highlight would stay.
        if (isChecked) {
            convertView.setBackgroundResource(R.drawable.radius_3_2595e4_a38) // 选中背景
        } else {
            convertView.setBackgroundDrawable(null) // 非选中背景
        }

        radioButton.text = bean.lb // 设置文本

        // 处理点击事件
        convertView.setOnClickListener {
            // Without a listener a click changes nothing, not even the selection.
            if (listener != null) {
                // e.g. row 0 selected and row 2 clicked: selectedPosition becomes 2, row 2 is
                // redrawn as checked, the listener gets row 2's bean, then row 0 is redrawn as
                // unchecked and lastPosition becomes 2.
                selectedPosition = position // 更新选中位置

                notifyItemChanged(position)
                listener?.onItemUpdate(bean, position) // 使用 position 触发监听器

                if (lastPosition != -1) {
                    // Redraws the previously clicked row so its check and background clear;
                    // clicking the same row again just redraws it twice.
                    notifyItemChanged(lastPosition) // 更新上一个选中的项目
                }
                lastPosition = position // 更新 lastPosition
            }
        }
    }
}
