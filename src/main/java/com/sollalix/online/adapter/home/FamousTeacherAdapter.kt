/*
 * Lists famous teachers and can append a user's collected teachers converted into the same item
 * type. bindItem loads the teacher photo, fills the name, introduction and subject name, and
 * forwards item clicks to the base adapter's listener through onItemUpdate.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.FamousTeacherTKBean
import com.sollalix.online.Bean.MyCollectionTeacherTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

class FamousTeacherAdapter(
    private val context: Context,
    list: MutableList<FamousTeacherTKBean.ListBean>
) : BaseListAdapter<FamousTeacherTKBean.ListBean>(list) {

    /**
     * Builds a new FamousTeacherTKBean.ListBean for each collected entry and appends it with
     * addItem.
     */
    fun addCollectedTeachers(list: List<MyCollectionTeacherTKBean.ListBean>) {
        list.forEach {
            val mListBean =
                FamousTeacherTKBean.ListBean()
            // The collected entry's ls_id becomes the item id.
            mListBean.id = it.ls_id
            mListBean.teacher = it.teacher
            mListBean.km_name = it.km_name
            mListBean.pic = it.pic
            mListBean.ls_jj = it.ls_jj
            mListBean.lb = it.lb
            // Each appended entry is marked with is_favor "1" no matter what the source data
            // holds.
            mListBean.is_favor= "1"
            mListBean.bf_rs = it.bf_rs
            mListBean.fs_rs= it.fs_rs
            mListBean.lb_id = it.lb_id
            addItem(mListBean)
        }
    }

    override fun bindItem(
        itemView: View,
        bean: FamousTeacherTKBean.ListBean,
        position: Int
    ) {
        ImageLoader2.load(context, bean.pic, R.mipmap.default_teacher_photo, itemView.findViewById(
            ViewIds.Item_FamousTeacher_Photo))

        itemView.findViewById<TextView>(ViewIds.Item_FamousTeacher_Name).text = bean.teacher
        itemView.findViewById<TextView>(ViewIds.Item_FamousTeacher_Message).text = bean.ls_jj
        itemView.findViewById<TextView>(ViewIds.Item_FamousTeacher_Type).text = bean.km_name

        // Set again on each bind so the callback gets this row's bean and position.
        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleViewHolder {
        return SimpleViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_subject_famous_teacher, parent, false)
        )
    }
}
