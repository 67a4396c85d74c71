/*
 * Lists the first-level download entries (classes) from DownloadDao, opens the second-level screen
 * when one is tapped, and offers an edit mode for selecting and deleting entries. Edit mode is a
 * flag that moves together with the adapter's own edit toggle, the title text and the bottom bar.
 * A delete goes through each checked class in turn. It collects that class's in-progress
 * downloads, deletes each second-level file and row, then deletes the class row. After the loop it
 * hands every collected holder to dataProvider.removeTasks and reloads. The list is also reloaded
 * on every resume, and Back leaves edit mode before it does anything else.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.DownLoadOneTKBean
import com.sollalix.online.adapter2.DownLoadLevelOneAdapter as DownLoadOneAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.database.DownloadDao
import com.sollalix.online.database.DownloadTwoDao as DownLoadTwoTKUtils
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ali.download.MediaInfoHolder
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager as verticalManager
import com.sollalix.online.utils.ui.setVisible as visible
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import java.io.File

@ScreenLayout(R.layout.act_download_level_one)
class DownLoadLevelOneTKActivity : DownloadBaseActivity() {

    /**
     * Built once on first use, when mActivity is available; it starts empty and loadData fills it.
     */
    private val adapter by lazy {
        DownLoadOneAdapter(mActivity, arrayListOf())
    }

    // 改变编辑状体
    private var isEditMode: Boolean = false

    /**
     * The flag is read before it flips. If it is true on entry, the screen returns to normal: the
     * title shows "编辑", the bar is hidden and the select-all label is reset. If it is false, the
     * title shows "完成" and the bar appears. The adapter toggle runs in both branches, so each call
     * flips the adapter and the flag once together.
     */
    private fun toggleEditMode() {

        // 清除列表的所有选中事件
        adapter.toggleEditMode()

        if (isEditMode) {
            AppHelper.setRightTextColorDefault(mActivity, "编辑")
            findViewById<LinearLayout>(R.id.Act_DownLoad_BottomView).gone()

            findViewById<TextView>(R.id.Act_DownLoad_ChooseAll).text = "全选"
        } else {
            AppHelper.setRightTextColorDefault(mActivity, "完成")
            findViewById<LinearLayout>(R.id.Act_DownLoad_BottomView).visible()
        }
        isEditMode = !isEditMode
    }

    override fun initView() {
    }

    override fun initData() {

        // 标题右侧文字点击事件
        AppHelper.setRightTextDefault(mActivity, UIUtils.getString(R.string.edit)) {
            //  如果没有数据，则不可以点击
            if (adapter.items.isNullOrEmpty()) RxToast.normal(UIUtils.getString(R.string.Class_Null))
            else toggleEditMode()
        }


        findViewById<TextView>(R.id.Act_DownLoad_ChooseAll).run {
            // The boolean returned by toggleAllChecked picks the label: true gives "取消全选" and
            // false gives "全选".
            setOnDoubleClickListener {
                if (adapter.toggleAllChecked()) {
                    findViewById<TextView>(R.id.Act_DownLoad_ChooseAll).text = "取消全选"
                } else {
                    findViewById<TextView>(R.id.Act_DownLoad_ChooseAll).text = "全选"
                }
            }
        }


        findViewById<TextView>(R.id.Act_DownLoad_Delete).run {

            setOnDoubleClickListener {

                val list = ArrayList<DownLoadOneTKBean>()
                val listVid = ArrayList<Int>()
                val mapCheckBox = adapter.getCheckBoxes()
                // Keys are adapter positions. A key at or beyond itemCount is skipped so it never
                // indexes past items after the list has shrunk. listVid records the same positions
                // so the adapter can drop them afterwards.
                for (key in mapCheckBox.keys) {
                    if (key < adapter.itemCount) {
                        if (mapCheckBox[key]?.isChecked!!) {
                            val item = adapter.items[key]
                            list.add(item)
                            listVid.add(key)
                        }
                    }
                }


                // When nothing is checked, this returns before any file, row or task is touched.
                if (list.isEmpty()) {
                    headerView.dismiss()
                    RxToast.info(UIUtils.getString(R.string.Choose_Null))
                    return@setOnDoubleClickListener
                }

                val holders = ArrayList<MediaInfoHolder>()

                /**
                 * 获取到所有要删除的数据
                 * 1.删除1级数据
                 * 2.删除2级数据
                 */
                for (classBean in list) {

                    Logger.d("dltag", "要删除的数据：$classBean")
                    // Only downloads that are in progress and whose vid belongs to this class
                    // become holders. For example, if a class has ids [4, 7] while 7 and 9 are
                    // downloading, one holder is made, for 7.
                    val listVideoIds =
                        DownLoadTwoTKUtils.getInstance(mActivity)
                            .listVideoIdsByClass(classBean.classID)

                    val videoDownloadingList = mDownLoadManager.downloadingMedias
                        .asSequence()
                        .filter { info ->
                            listVideoIds.contains(info.vid)
                        }.toList()


                    videoDownloadingList.forEach { item ->
                        Logger.d("dltag", "要删除的正在下载的视频ID：${item.vid}")
                        val holder = MediaInfoHolder().apply { mediaInfo = item }
                        holders.add(holder)
                    }

                    // 删除数据库中的 2 级列表数据
                    val listTwoBean2 = DownLoadTwoTKUtils.getInstance(mActivity)
                        .listByClassId(classBean.classID)
                    // For each second-level record, the file at savePath is deleted if it exists,
                    // then the row is removed by videoID. All of this runs before the class row
                    // itself is deleted.
                    for (twoTKBean in listTwoBean2) {
                        // 删除下载目录中的文件
                        if (File(twoTKBean.savePath).exists()) File(twoTKBean.savePath).delete()

                        DownLoadTwoTKUtils.getInstance(mActivity)
                            .removeDownload(twoTKBean.videoID)
                    }

                    // 删除 1 级列表
                    DownloadDao.getInstance(mActivity)
                        .deleteByClassId(classBean.classID)
                }

                // Holders from all classes are passed in a single call after the loop. Then the
                // checked positions are dropped and the list is rebuilt from the database.
                dataProvider.removeTasks(holders)
                adapter.removeCheckBoxes(listVid)

                loadData()

            }
        }


        adapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<DownLoadOneTKBean> {

            override fun onItemUpdate(itemData: DownLoadOneTKBean, position: Int) {

                Logger.d("dltag", "触发了一级列表点击事件")

                // 点击跳转到二级界面
                val bundle = Bundle()
                // The class id is passed to the second-level screen under the key "id".
                bundle.putString("id", itemData.classID)

                PageNavigator.startDownLoadLevelTwo(mActivity, bundle)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.download_manager))

        findViewById<RecyclerView>(R.id.Act_DownLoad_Recy).verticalManager()
        findViewById<RecyclerView>(R.id.Act_DownLoad_Recy).adapter = adapter
    }


    // 按下返回键回调
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Back is consumed only in edit mode, where it just leaves that mode; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode) {

            toggleEditMode()

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun loadData() {
        // 获取一级的全部列表，并填充至列表中
        val data = DownloadDao.getInstance(mActivity).queryAllForUser()
        // A null or empty result shows the empty page, and the same value is still passed to
        // replaceAll below.
        if (data.isNullOrEmpty()) {
            // 显示空布局
            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_DownLoad_Recy), "暂时没有缓存", R.mipmap.no_download)

            // 切换编辑状态
            // Only when edit mode is on, this toggle leaves it: it hides the bottom bar, resets
            // the label and ends with the flag false, keeping the adapter in step.
            if (isEditMode) toggleEditMode()
        }

        // The checkbox map is cleared before the items are replaced, so states keyed by old
        // positions are not carried over to the new rows.
        adapter.getCheckBoxes().clear()
        adapter.replaceAll(data)
    }

    override fun onResume() {
        super.onResume()

        // Reloading here means the list is rebuilt from the database every time the screen returns
        // to the foreground.
        loadData()

    }
}
