/*
 * Binds one row per AliyunDownloadMediaInfo in a download list: a progress text, a status icon,
 * the round progress bar while downloading, the title, and either the size or an error message.
 * bindItem does the full bind, including registering the row's CheckBox in checkBoxes under its
 * position. bindPartial redraws only the progress and status parts. refreshItemByVid finds a row
 * by vid and notifies it with a payload, and indexOfVid returns its position. Edit mode and
 * select-all work as shared flags over the recorded boxes. setEditMode changes the flag without
 * touching the views.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.vondear.rxtools.view.roundprogressbar.RxRoundProgressBar
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onDoubleClick
import com.sollalix.online.utils.ui.setVisible as visible
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import app.device.DeviceUtils.roundDouble
import lib.log.core.Logger.debug as logd
import ui.adapter.BaseListAdapter

/**
 *描述: 下载二级（节点）列表页Adapter
 **/
class DownLoadLevelTwoAdapter(private val context: Context, list: MutableList<AliyunDownloadMediaInfo>) :
    BaseListAdapter<AliyunDownloadMediaInfo>(list) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_download_level_two, parent, false)
        return SimpleViewHolder(view)
    }


    /**
     * 编辑状态
     */
    private var editMode: Boolean = false

    /**
     * 全选、非全选
     */
    private var allChecked: Boolean = false

    /**
     * 存放所有 CheckBox 对象
     */
    private val checkBoxes: HashMap<Int, CheckBox> = HashMap()

    /**
     * 设置编辑状态
     */
    fun setEditMode(editMode: Boolean) {
        // Only the flag changes here. Checkboxes on rows already bound keep their visibility until
        // their next bindItem, unlike with toggleEditMode.
        this.editMode = editMode
    }

    /**
     * 清除记住的已删除数据
     */
    fun removeCheckBoxes(list: MutableList<Int>) {
        // Only keys are removed; remaining entries are not renumbered.
        for (i in list) {
            checkBoxes.remove(i)
        }
    }

    /**
     * 切换编辑模式
     */
    fun toggleEditMode() {
        // The loop uses the mode before it flips: leaving hides every recorded box, and entering
        // shows them.
        for (cb in checkBoxes.values) {
            if (editMode) {
                cb.gone()
            } else cb.visible()
        }
        // 离开编辑模式时重置所有结果
        if (editMode) {
            // Forcing allChecked to true makes the next call uncheck every box and leave
            // allChecked false.
            allChecked = true
            toggleAllChecked()
        }
        editMode = !editMode
    }

    /**
     * 全选/取消全选
     */
    fun toggleAllChecked(): Boolean {
        for (cb in checkBoxes.values) {
            // Every box gets the inverse of the flag, then the flag flips. For example, from true
            // all boxes are unchecked and false is returned.
            cb.isChecked = !allChecked
        }
        allChecked = !allChecked
        return allChecked
    }

    /**
     * 返回所有选择状态框
     */
    fun getCheckBoxes(): HashMap<Int, CheckBox> {
        // The live map is returned, not a copy.
        return checkBoxes
    }


    /**
     * 返回编辑状态
     */
    fun isEditMode(): Boolean {
        return editMode
    }

    /**
     * Redraws only the progress text, the size colour and the status visuals. The checkbox, title
     * and size figure keep what bindItem set, and the payload string is not read.
     */
    override fun bindPartial(
        itemView: View,
        bean: AliyunDownloadMediaInfo,
        position: Int,
        payload: String
    ) {
        // For example, progress 45 is shown as "45/100".
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwoProgress).text = "${bean.progress}/100"
        // The colour is reset to grey first because an Error bind may have turned this reused view
        // red.
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Size)
            .setTextColor(ResourceUtils.getColor2(R.color.black_999999))
        // A status not listed here leaves the icon as it was. Only Downloading moves the round
        // progress bar, so other statuses keep its last value.
        when (bean.status as Any) {
            AliyunDownloadMediaInfo.Status.Downloading -> {
                ImageLoader2.loadResource(
                    context,
                    R.mipmap.download_doing,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Img)
                )
                itemView.findViewById<RxRoundProgressBar>(ViewIds.Item_DownLoad_LevelTwo_Progress).progress = bean.progress
            }
            AliyunDownloadMediaInfo.Status.Wait -> {
                ImageLoader2.loadResource(
                    context,
                    R.mipmap.download_wait,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Img)
                )
            }
            AliyunDownloadMediaInfo.Status.Stop -> {
                ImageLoader2.loadResource(
                    context,
                    R.mipmap.paused,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Img)
                )

            }
            AliyunDownloadMediaInfo.Status.Error -> {
                ImageLoader2.loadResource(
                    context,
                    R.mipmap.download_failed,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Img)
                )
                itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Size).setTextColor(
                    ResourceUtils.getColor2(
                        R.color.color_red_FF3B3B
                    )
                )
                // Error is the only branch that writes the size text: the error string replaces
                // the size figure.
                itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Size)
                    .setText(ResourceUtils.getString2(R.string.My_DownLoadError))
            }
        }
    }

    override fun bindItem(itemView: View, bean: AliyunDownloadMediaInfo, position: Int) {
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwoProgress).text = "${bean.progress}/100"
        // Debug log only: the position and whether it already has a box.
        logd("jdoe", "正在下载：$position---${checkBoxes.keys.contains(position)}")
        val checkBox = itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelTwo_Check)//选择框
        // Same identity check as the level-one adapter, but values.remove drops only the first
        // entry holding this box. The new box copies the checked state of the box previously
        // stored at this position, or false if there is none, so a selection stays with the
        // position when another view is bound to it.
        if (checkBoxes[position] !== checkBox) {
            checkBoxes.values.remove(checkBox)
            checkBox.isChecked = checkBoxes[position]?.isChecked ?: false
            checkBoxes[position] = checkBox
        }
        if (editMode) {
            itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelTwo_Check).visible()
        } else {
            itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelTwo_Check).gone()
        }
        // This is reset for the same reason as in bindPartial, and the status icon choice below
        // matches it too.
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Size)
            .setTextColor(ResourceUtils.getColor2(R.color.black_999999))
        when (bean.status as Any) {
            AliyunDownloadMediaInfo.Status.Downloading -> {
                ImageLoader2.loadResource(
                    context,
                    R.mipmap.download_doing,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Img)
                )
                itemView.findViewById<RxRoundProgressBar>(ViewIds.Item_DownLoad_LevelTwo_Progress).progress = bean.progress
            }
            AliyunDownloadMediaInfo.Status.Wait -> {
                ImageLoader2.loadResource(
                    context,
                    R.mipmap.download_wait,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Img)
                )
            }
            AliyunDownloadMediaInfo.Status.Stop -> {
                ImageLoader2.loadResource(
                    context,
                    R.mipmap.paused,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Img)
                )

            }
            AliyunDownloadMediaInfo.Status.Error -> {
                ImageLoader2.loadResource(
                    context,
                    R.mipmap.download_failed,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelTwo_Img)
                )
                itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Size).setTextColor(
                    ResourceUtils.getColor2(
                        R.color.color_red_FF3B3B
                    )
                )
                itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Size)
                    .setText(ResourceUtils.getString2(R.string.My_DownLoadError))
            }
        }
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Title).text = bean.title
        if (bean.status != AliyunDownloadMediaInfo.Status.Error) {
            itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelTwo_Size).text =
                roundDouble(bean.sizeStr.substring(0, bean.sizeStr.length - 2).toDouble(), 1)
                    .toString() + "M"
        }


        //添加点击事件
        itemView.onDoubleClick {
            //列表单击
            if (listener != null && !isEditMode()) {
                // The position captured at bind time is passed on.
                listener?.onItemUpdate(bean, position)
            } else {

                // Without a listener, or in edit mode, the tap flips the box stored for this
                // position. If none is stored, nothing is evaluated.
                checkBoxes[position]?.isChecked = !checkBoxes[position]?.isChecked!!

            }
        }

    }

    /**
     * 刷新指定Vid的Item
     */
    fun refreshItemByVid(vid: String?) {
        // Stops at the first item whose vid equals the argument; a null vid matches an item whose
        // vid is null. Because forEach is inline, the return leaves refreshItemByVid itself. With
        // no match nothing is notified.
        items.withIndex().forEach {
            if (it.value.vid == vid) {
                // The "updateProgress" payload asks RecyclerView for a partial update of that row
                // rather than a full rebind.
                notifyItemChanged(it.index, "updateProgress")
                return
            }
        }
    }

    /**
     * 返回指定Vid在列表中的位置
     */
    fun indexOfVid(vid: String?): Int {
        // Builds the list of all vids and returns the first matching index, or -1 when none
        // matches.
        return items.map {
            it.vid
        }.indexOf(vid)
    }
}
