/*
 * Shows paper types as rows with an icon and a name. The selected row loads the android_on image
 * and orange text, and the other rows load the android image and gray text. A double tap moves the
 * selection, tells the listener, and redraws the new and the old row.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.device.ResourceUtils
import app.device.image.ImageLoader2 as ImageLoader
import ui.adapter.BaseListAdapter
import com.example.baseutils.view.LeftImgRightTextView
import com.sollalix.online.Bean.QuestionSubjectTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onDouble

class QuestionTypeAdapter(
    private val context: Context,
    list: MutableList<QuestionSubjectTKBean.SjlxBean>,
) : BaseListAdapter<QuestionSubjectTKBean.SjlxBean>(list) {

    /**
     * Starts at 0, so the first row is shown selected before any tap.
     */
    private var selectedPosition = 0

    /**
     * Remembers the row to repaint as unselected on the next tap.
     */
    private var lastSelectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_question_radio_group, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: QuestionSubjectTKBean.SjlxBean, position: Int) {
        // The inflated layout's root must be a LeftImgRightTextView, or this cast throws.
        val view = itemView as LeftImgRightTextView
        view.tv_text.text = bean.name

        // The text color and the image URL are picked in the same branch, so they always match the
        // row's state.
        val imageUrl: String = if (position == selectedPosition) {
            // 选中状态
            view.tv_text.setTextColor(ResourceUtils.getColor(R.color.yellow_f64c0f))
            bean.android_on
        } else {
            // 未选中状态
            view.tv_text.setTextColor(ResourceUtils.getColor(R.color.black_999999))
            bean.android
        }

        // 使用同一个 ImageLoader 加载图片
        ImageLoader.load(context, imageUrl, view.img_left)

        // Nothing happens without a listener. For example, with row 0 selected, a double tap on
        // row 2 calls the listener, redraws rows 2 and 0, and stores 2. Tapping the selected row
        // again redraws it twice.
        itemView.onDouble { view ->
            if (listener != null) {
                listener?.onItemUpdate(bean, position)
                selectedPosition = position
                notifyItemChanged(selectedPosition)
                notifyItemChanged(lastSelectedPosition)
                lastSelectedPosition = selectedPosition
            }
        }
    }


}
