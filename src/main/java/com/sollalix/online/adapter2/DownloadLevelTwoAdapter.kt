/*
 * Lists downloaded videos with size, last watched position, cover and title, plus a CheckBox on
 * each row for an edit mode. bindItem records each bound CheckBox in checkBoxes under its
 * position. toggleEditMode, toggleSelectAll and the row tap then act on that map rather than on
 * the beans. bindPartial refreshes only the progress text when a payload update is delivered.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.device.DeviceUtils
import app.device.image.ImageLoader2
import com.vondear.rxtools.view.roundprogressbar.RxRoundProgressBar
import com.sollalix.online.Bean.DownLoadTwoTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

class DownloadLevelTwoAdapter(
    private val context: Context,
    list: List<DownLoadTwoTKBean>
) : BaseListAdapter<DownLoadTwoTKBean>(list) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_download_level_two, parent, false)
        return SimpleViewHolder(itemView)
    }
    /**
     * Starts false and only toggleEditMode flips it; bindItem reads it to show or hide each row's
     * CheckBox.
     */
    var editMode: Boolean = false
    /**
     * Keyed by adapter position, it holds only the boxes of rows bound so far, so bulk toggles
     * reach just those rows.
     */
    val checkBoxes = HashMap<Int, CheckBox>()
    /**
     * Writes the same progress text as bindItem, without reloading the image or touching the
     * CheckBox.
     */
    override fun bindPartial(itemView: View, bean: DownLoadTwoTKBean, position: Int , payload: String) {
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwoProgress).text =("上次看到"+ DeviceUtils.formatDate(bean.progress,"HH:mm:ss",true))
    }

    // 移除不需要的 CheckBox 引用
    fun removeCheckBoxes(fileIds: List<Int>) {
        // Keys are the positions stored by bindItem, and HashMap.remove ignores keys that are
        // absent.
        fileIds.forEach { fileId ->
            checkBoxes.remove(fileId)
        }
    }

    fun toggleEditMode() {
        checkBoxes.values.forEach { checkBox ->
            if (editMode) {
                checkBox.setGone()
            } else {
                checkBox.setVisible()
            }
        }
        // Forcing allSelected to true makes toggleSelectAll uncheck every stored box and leave
        // allSelected false. This must run before the flip below, since both checks read the old
        // editMode.
        if (editMode){ //退出编辑模式时取消全部选中
            allSelected=true
            toggleSelectAll()
        }
        editMode = !editMode
    }

    // 全选状态
    private var allSelected = false

    /**
     * 全选/全不选
     */
    fun toggleSelectAll():Boolean {
        // Example: with allSelected false every stored box becomes checked and the call returns
        // true; a second call unchecks them all and returns false.
        checkBoxes.values.forEach { checkBox ->
            checkBox.isChecked = !allSelected
        }
        allSelected=!allSelected
        return allSelected
    }

    override fun bindItem(itemView: View, bean: DownLoadTwoTKBean, position: Int) {
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Size).text=bean.size+"MB"
        Logger.log("dev","查询视频进度："+bean.progress)
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwoProgress).text=("上次看到"+ DeviceUtils.formatDate(bean.progress,"HH:mm:ss",true))
        itemView.findViewById<RxRoundProgressBar>(ViewIds.Item_DownLoad_LevelTwo_Progress).setGone()
            // 课程图片
        ImageLoader2.loadImage(
            context,
            bean.cover, R.mipmap.bg_default_course,
            itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Image)
        )
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Title).text=bean.title

        itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelTwo_Check).apply {
            // Records this row's box under its position, replacing any box stored there before.
            // A box bound from another row starts unchecked and drops its earlier positions.
            if (checkBoxes[position] !== this) isChecked = false
            // Example: a box stored at 0 and rebound for position 12 loses key 0 and gains key 12,
            // so one box never answers for two positions.
            checkBoxes.entries.removeAll { it.value === this }
            checkBoxes[position]= this
        }

        if (editMode) {
            itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelTwo_Check).setVisible()
        } else {
            itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelTwo_Check).setGone()
        }

        itemView.setOnDoubleClickListener {
            // The else branch runs in edit mode and also when no listener is set. It flips the box
            // stored for this position and does nothing if none is stored.
            if (listener != null&&!editMode) {
                listener?.onItemUpdate(bean, position)
            } else {
                checkBoxes[position]?.apply {
                    // 切换 CheckBox 状态
                    // 如果之前是选中的，现在就是取消；如果之前没选中，现在就是选中
                    isChecked = !checkBoxes[position]?.isChecked!!
                }
            }
        }

    }

}
