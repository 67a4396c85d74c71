/*
 * Binds one row per class in the download list: it reads three counts for the row's classID from
 * DownloadTwoDao, then shows either a download-status badge with an icon or the bean's cover, plus
 * the title and a video count. Edit mode and select-all are shared state. bindItem records each
 * row's CheckBox in checkBoxes under its adapter position. toggleEditMode and toggleAllChecked
 * then act on every recorded box at once. Callers read the selection through getCheckBoxes, and
 * removeCheckBoxes drops entries by position.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.DownLoadOneTKBean
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.database.DownloadTwoDao
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onDoubleClick
import com.sollalix.online.utils.ui.setMargin
import com.sollalix.online.utils.ui.setVisible as visible
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

/**
 *描述: 下载一级(课程)列表页Adapter
 **/
class DownLoadLevelOneAdapter(private val context: Context, list: MutableList<DownLoadOneTKBean>) :
    BaseListAdapter<DownLoadOneTKBean>(list) {


    /**
     * Every row uses the same layout, so viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_download_level_one, parent, false)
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
     * 清除记住的已删除数据
     */
    fun removeCheckBoxes(list: MutableList<Int>) {
        // Only the given keys are removed and nothing is renumbered, so the remaining entries keep
        // the positions they were bound at.
        for (i in list) {
            checkBoxes.remove(i)
        }
    }

    /**
     * 切换编辑模式
     */
    fun toggleEditMode() {
        // The loop uses the mode before it flips: leaving edit mode hides every recorded checkbox,
        // and entering it shows them. Rows bound later take their visibility from editMode in
        // bindItem.
        for (cb in checkBoxes.values) {
            if (editMode) cb.gone() else cb.visible()
        }
        // 离开编辑模式时重置所有结果
        if (editMode) {
            // Setting allChecked to true first makes toggleAllChecked uncheck every box and end
            // with allChecked false, whatever the selection was.
            allChecked = true
            toggleAllChecked()
        }
        editMode = !editMode
    }

    /**
     * 全选/取消全选
     */
    fun toggleAllChecked(): Boolean {
        // Each box gets the inverse of the current flag, then the flag flips. For example, from
        // false every box becomes checked and true is returned. Boxes ticked one by one do not
        // change allChecked, so the next call is decided by the flag alone.
        for (cb in checkBoxes.values) {
            cb.isChecked = !allChecked
        }
        allChecked = !allChecked
        return allChecked
    }

    /**
     * 返回所有选择状态框
     */
    fun getCheckBoxes(): HashMap<Int, CheckBox> {
        // Returns the adapter's own map, not a copy, so a caller's changes alter what
        // toggleEditMode and toggleAllChecked iterate.
        return checkBoxes
    }

    /**
     * 返回编辑状态
     */
    fun isEditMode(): Boolean {
        return editMode
    }


    override fun bindItem(itemView: View, bean: DownLoadOneTKBean, position: Int) {
        // All three counts are queried again on every bind of the row.
        val downCountNotMine =
            DownloadTwoDao.getInstance(context).countByClassId(bean.classID)//全部下载条数
        val downCountBymine =
            DownloadTwoDao.getInstance(context).countNotDownloaded(bean.classID)//正在下载
        val countCompletedByClassId =
            DownloadTwoDao.getInstance(context).countCompletedByClassId(bean.classID)//正在等待

        // Row views are reused, so a CheckBox is kept only under the position it is bound to now.
        val checkBox = itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelOne_Check)//选择框
        // Identity check: when the same CheckBox is bound to the same position again it keeps its
        // checked state. Otherwise it is removed from any other key it sat under, set to the
        // current allChecked value and stored under this position.
        if (checkBoxes[position] !== checkBox) {
            checkBoxes.values.removeAll { it === checkBox }
            checkBox.isChecked = allChecked
            checkBoxes[position] = checkBox
        }
        if (editMode) {
            itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelOne_Check).visible()
        } else {
            itemView.findViewById<CheckBox>(ViewIds.Item_DownLoad_LevelOne_Check).gone()
        }

        // The badge shows when either count is above zero. Both inner blocks write the same text,
        // number and image views, so the second block wins when both apply. For example,
        // countCompletedByClassId 2 and downCountBymine 3 end with the is_Downloading text and
        // "3".
        if (countCompletedByClassId > 0 || downCountBymine > 0) {
            itemView.findViewById<LinearLayout>(ViewIds.Item_DownLoad_LevelOne_isDownload).visible()
            //显示下载的信息
            //正在等待下载的数量
            if (countCompletedByClassId > 0) {
                itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelOne_isDownload_state).text =
                    ResourceUtils.getString2(R.string.wait_Download)
                itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelOne_isDownload_Num).text = "$countCompletedByClassId"
                ImageLoader2.loadImage(
                    context,
                    R.mipmap.download_wait,
                    R.mipmap.bg_default_course,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelOne_Img)
                )
            }
            //正在下载的数量
            if (downCountBymine > 0) {
                itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelOne_isDownload_state).text =
                    ResourceUtils.getString2(R.string.is_Downloading)
                itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelOne_isDownload_Num).text = "$downCountBymine"
                ImageLoader2.loadImage(
                    context,
                    R.mipmap.download_doing,
                    R.mipmap.bg_default_course,
                    itemView.findViewById(ViewIds.Item_DownLoad_LevelOne_Img)
                )


            }
            // The top margin is dp_5 while the badge is visible, against dp_24 in the other
            // branch.
            itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelOne_Title)
                .setMargin(
                    ResourceUtils.getDimension(R.dimen.dp_10),
                    ResourceUtils.getDimension(R.dimen.dp_5),
                    ResourceUtils.getDimension(R.dimen.dp_10),
                    0
                )
        } else {
            // With both counts at zero the row shows bean.cover instead of a status icon and hides
            // the badge.
            ImageLoader2.loadImage(
                context,
                bean.cover,
                R.mipmap.bg_default_course,
                itemView.findViewById(ViewIds.Item_DownLoad_LevelOne_Img)
            )
            itemView.findViewById<LinearLayout>(ViewIds.Item_DownLoad_LevelOne_isDownload).gone()
            itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelOne_Title)
                .setMargin(
                    ResourceUtils.getDimension(R.dimen.dp_10),
                    ResourceUtils.getDimension(R.dimen.dp_24),
                    ResourceUtils.getDimension(R.dimen.dp_10),
                    0
                )
        }
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelOne_Title).text = bean.title
        // The number shown here is the countByClassId result, whatever the badge state.
        itemView.findViewById<TextView>(ViewIds.Item_DownLoad_LevelOne_Num).text = "共" + downCountNotMine + " 个视频"

        //添加点击事件
        itemView.findViewById<RelativeLayout>(ViewIds.Item_DownLoad_LevelOne_Gen).onDoubleClick {
            //列表单击
            if (listener != null && !isEditMode()) {
                // position is the value captured at bind time, and it is what the listener
                // receives.
                listener?.onItemUpdate(bean, position)
            } else {
                // When no listener is set, or in edit mode, the tap flips the box stored for this
                // position instead. If none is stored there, the assignment and its right-hand
                // side are skipped.
                checkBoxes[position]?.isChecked = !checkBoxes[position]?.isChecked!!
            }
        }
    }
}
