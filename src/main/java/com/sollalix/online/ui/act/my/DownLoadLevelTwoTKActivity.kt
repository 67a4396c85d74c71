/*
 * Shows one class's downloads in two lists: unfinished downloads taken from the download manager,
 * and finished ones read from DownloadTwoDao rows with state 1. initParams reads the class id and
 * attaches both adapters to their RecyclerViews. initView reloads both lists and runs again on
 * onPrepared and onCompletion. The title's right text and the back key switch edit mode, in which
 * selected rows can be deleted along with their tasks, files and DAO rows. Tapping an unfinished
 * row starts, stops or queues it, and tapping a finished row opens the player; the player's result
 * triggers refreshProgress.
 */
package com.sollalix.online.ui.act.my

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.DownLoadTwoTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter2.DownloadLevelTwoAdapter as CompleteAdapter
import com.sollalix.online.adapter2.DownLoadLevelTwoAdapter as DownloadingAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.database.DownloadDao
import com.sollalix.online.database.DownloadTwoDao
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ali.download.MediaInfoHolder
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import java.io.File

/**
 * 二级里面的第一层级的页面
 */
@ScreenLayout(R.layout.act_download_level_two)
class DownLoadLevelTwoTKActivity : DownloadBaseActivity() {

    /**
     * Attached in initParams, given every activity result and unbound in onDestroy before the
     * superclass teardown.
     */
    private val playServiceBinder by lazy { PlayServiceBinder() }

    /**
     * Rows are AliyunDownloadMediaInfo entries that are not Complete; bound to Act_DownLoad_Recy
     * in initParams.
     */
    private val downloadingAdapter by lazy {
        DownloadingAdapter(
            mActivity,
            ArrayList()
        )
    }
    /**
     * Rows are DownLoadTwoTKBean records with state 1; bound to Act_DownLoad_Recy_Download in
     * initParams.
     */
    private val completeAdapter by lazy {
        CompleteAdapter(
            mActivity,
            ArrayList()
        )
    }

    /**
     * Assigned in initParams; initView and both delete paths read it, and reading it before
     * assignment throws.
     */
    private lateinit var classID: String
    /**
     * True while editing; toggleEditMode flips it, and onKeyDown checks it to decide whether back
     * leaves edit mode.
     */
    var isEditMode = false

    /**
     * The branch reads the flag before it is flipped at the end, so isEditMode true means leaving
     * edit mode: the label returns to 编辑, the bottom bar hides and the select-all label resets.
     * Otherwise the label becomes 完成 and the bar shows.
     */
    private fun toggleEditMode() {
        downloadingAdapter.toggleEditMode()
        completeAdapter.toggleEditMode()
        if (isEditMode) {
            AppHelper.setRightTextColorDefault(mActivity, "编辑")
            findViewById<LinearLayout>(ViewIds.Act_DownLoad_BottomView).setGone()
            findViewById<TextView>(ViewIds.Act_DownLoad_ChooseAll).text = "全选"
        } else {
            AppHelper.setRightTextColorDefault(mActivity, "完成")
            findViewById<LinearLayout>(ViewIds.Act_DownLoad_BottomView).setVisible()
        }
        isEditMode = !isEditMode
    }

    /**
     * 获取正在下载的vid对应的下载信息
     */
    private fun filterDownloadingMedias(unvideoIds: List<String>): List<MediaInfoHolder> {
        // Each matching in-progress download is wrapped in a MediaInfoHolder, since removeTasks
        // takes holders. An empty vid list gives an empty result.
        val result = mutableListOf<MediaInfoHolder>()
        mDownLoadManager.downloadingMedias.forEach {
            if (unvideoIds.contains(it.vid)) {
                val vo = MediaInfoHolder()
                vo.mediaInfo = it
                result.add(vo)
            }
        }
        return result
    }

    /**
     * Compares each finished row with the progress stored under its videoID and rebinds only rows
     * that changed. Example: a row holding 40 whose DAO value is 75 is set to 75 and updated at
     * its index with the updateProgress payload.
     */
    private fun refreshProgress() {
        completeAdapter.items.forEachIndexed { index, data ->
            val currentProgress = DownloadTwoDao.getInstance(mActivity).getProgressByVideoId(data.videoID)
            if (currentProgress != data.progress) {
                data.progress = currentProgress
                completeAdapter.updateItem(index, data, "updateProgress")
            }
        }
    }

    override fun initView() {
        //先获取选择的班级导入的视频
        val video = DownloadTwoDao.getInstance(mActivity).listVideoIdsByClass(classID)
        //下载完成的数据
        val doneData = DownloadTwoDao.getInstance(mActivity).listByClassAndState(classID, 1)

        // Keeps only the manager's tasks whose vid belongs to this class; Complete tasks are
        // dropped next, so the downloading list holds unfinished tasks only and finished rows come
        // from doneData.
        val dataOne = mDownLoadManager.downloadingMedias.filter { video.contains(it.vid) }
        val data = dataOne.filter { it.status != AliyunDownloadMediaInfo.Status.Complete }

        Logger.log("yxs", "第一次下载：${data.size}")

        // With nothing unfinished and nothing finished, the class's DownloadDao record is deleted
        // and the empty page replaces the scroll area and bottom bar.
        if (data.isEmpty() && doneData.isEmpty()) {
            DownloadDao.getInstance(mActivity).deleteByClassId(classID)
            UiHelper.showEmptyPage(
                mActivity, intArrayOf(
                    R.id.Act_DownLoad_Scroll, R.id.Act_DownLoad_BottomView
                ), ResourceUtils.getString2(R.string.NoClass), R.mipmap.no_face_class
            )
            isEditMode = false

        } else {
            // Checkbox maps are keyed by row index, so they are cleared before the rows are
            // replaced; otherwise old selections would mark whichever new rows land at those
            // indices.
            downloadingAdapter.getCheckBoxes().clear()
            downloadingAdapter.replaceAll(data as MutableList<AliyunDownloadMediaInfo>)

            completeAdapter.checkBoxes.clear()
            completeAdapter.replaceAll(doneData as MutableList<DownLoadTwoTKBean>)
        }
    }

    override fun initData() {
        // Tapping the title's right text switches edit mode.
        AppHelper.setRightTextDefault(mActivity, ResourceUtils.getString2(R.string.edit)) { toggleEditMode() }
        //切换是否全选
        findViewById<TextView>(ViewIds.Act_DownLoad_ChooseAll).setOnDoubleClickListener {
            // Both adapters toggle their selection, but only the downloading adapter's return
            // value picks the label.
            completeAdapter.toggleSelectAll()
            val text = if (downloadingAdapter.toggleAllChecked()) "取消全选" else "全选"
            findViewById<TextView>(ViewIds.Act_DownLoad_ChooseAll).text = text
        }
        //删除
        findViewById<TextView>(ViewIds.Act_DownLoad_Delete).setOnDoubleClickListener {
            //正在下载的数据
            val dataHolder = mutableListOf<MediaInfoHolder>()
            //用于从自己列表删除的数据角标
            val downloadingIndex = mutableListOf<Int>()
            // Keys are row indices; the checked ones become tasks to remove, and the matching
            // DownloadTwoDao rows are deleted at once.
            downloadingAdapter.getCheckBoxes().keys.forEach {
                //跳过超出列表范围的角标
                if (it < downloadingAdapter.itemCount && downloadingAdapter.getCheckBoxes()[it]!!.isChecked) {
                    downloadingIndex.add(it)
                    val vo = MediaInfoHolder()
                    val mediaInfo = downloadingAdapter.items[it].apply {
                        // The item passed to removeTasks is given Start status, and its DAO
                        // record is removed as well.
                        status = AliyunDownloadMediaInfo.Status.Start
                    }
                    vo.mediaInfo = mediaInfo
                    dataHolder.add(vo)
                    DownloadTwoDao.getInstance(mActivity).removeDownload(downloadingAdapter.items[it].vid)
                }
            }

            //下载已完成的数据
            val completeDatas = mutableListOf<DownLoadTwoTKBean>()

            //删除本地视频的下标
            val completeIndex = mutableListOf<Int>()
            //视频的id
            val videoIDs = mutableListOf<String>()
            // Collects checked finished rows, their videoIDs and indices, skipping keys beyond the
            // current item count.
            completeAdapter.checkBoxes.keys.forEach {
                if (it < completeAdapter.itemCount && completeAdapter.checkBoxes[it]!!.isChecked) {
                    //获取视频数据，用来删除已经下载下来的文件
                    completeDatas.add(completeAdapter.items[it])
                    //拿到初始videoID，用来和刚才查询是否有已经下载完成未下载完成的视频进行匹配
                    videoIDs.add(completeAdapter.items[it].videoID)
                    //记录删除的位置，删除完之后刷新该位置
                    completeIndex.add(it)
                }
            }

            // With no row checked in either list, only a warning is shown and nothing is removed.
            if (completeIndex.isEmpty() && downloadingIndex.isEmpty()) {
                RxToast.warning(ResourceUtils.getString2(R.string.Choose_Null))
            } else {
                // Removes the checked unfinished tasks first; their DAO rows were already deleted
                // in the loop above.
                dataProvider.removeTasks(dataHolder)
                //删除本地视频
                completeDatas.forEach {
                    //先删除本地文件
                    if (File(it.savePath).exists()) {
                        File(it.savePath).delete()
                    }

                    //根据videoID查找是否有关联的已下载文件
                    val currentVideoId = DownloadTwoDao.getInstance(mActivity).findByBelongTo(it.videoID)
                    if (currentVideoId != null) {//删除已下载文件
                        if (File(currentVideoId.savePath).exists()) {
                            File(currentVideoId.savePath).delete()
                        }
                    }
                    // Each finished record is removed under both its belongTo id and its own
                    // videoID.
                    DownloadTwoDao.getInstance(mActivity).removeDownload(it.belongTo)
                    DownloadTwoDao.getInstance(mActivity).removeDownload(it.videoID)
                    Logger.log("yxs", "要删除已下载的数据：$it")
                }
                //再删除未完成的下载
                dataProvider.removeTasks(filterDownloadingMedias(videoIDs))
                Logger.log("yxs", "删除过后正在下载数组长度：${mDownLoadManager.downloadingMedias.size}")

                // Each flag is set by the removeItems callback when its list ends up empty; only
                // when both lists are empty is the class record cleared and the empty page shown.
                var one = false
                var two = false
                downloadingAdapter.removeCheckBoxes(downloadingIndex)
                completeAdapter.removeCheckBoxes(completeIndex)
                downloadingAdapter.removeItems(downloadingIndex) {
                    if (it.isEmpty()) one = true
                }
                //最后刷新本地视频
                completeAdapter.removeItems(completeIndex) {
                    if (it.isEmpty()) two = true
                }

                //根据条件获取如果两个都为空则什么数据都没有
                if (two && one) {
                    //清空班级数据
                    DownloadDao.getInstance(mActivity).deleteByClassId(classID)
                    UiHelper.showEmptyPage(
                        mActivity, intArrayOf(
                            R.id.Act_DownLoad_Scroll, R.id.Act_DownLoad_BottomView
                        ), ResourceUtils.getString2(R.string.NoClass), R.mipmap.no_face_class
                    )
                    isEditMode = false
                }
            }
        }

        // 正在下载
        downloadingAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<AliyunDownloadMediaInfo> {
            // Handles a tap on an unfinished row. Stop and Error rows start only when network is
            // present and fewer than three tasks are in Start; otherwise they move to Wait. Any
            // other status is stopped. DAO state codes written here: 0 started, 2 waiting, 3
            // stopped.
            override fun onItemUpdate(data: AliyunDownloadMediaInfo, position: Int) {
                Logger.log("yxs", "下载状态：${data.status}")
                if (data.status == AliyunDownloadMediaInfo.Status.Stop) {
                    if (DeviceUtils.getNetworkType(mActivity) == -1) {
                        RxToast.info(ResourceUtils.getString2(R.string.NoNet_error))
                        return
                    } else {
                        //当前正在下载的为正在下载的数量
                        val holdData = mDownLoadManager.downloadingMedias.filter {
                            it.status == AliyunDownloadMediaInfo.Status.Start
                        }
                        // Example: with three tasks in Start, the tapped task is not started; it
                        // gets Wait and DAO state 2.
                        if (holdData.size < 3) {
                            mDownLoadManager.startDownloadMedia(data)
                            data.status = AliyunDownloadMediaInfo.Status.Start
                            DownloadTwoDao.getInstance(mActivity).updateState(data.vid, 0)
                        } else {
                            data.status = AliyunDownloadMediaInfo.Status.Wait
                            DownloadTwoDao.getInstance(mActivity).updateState(data.vid, 2)
                        }
                    }
                } else if (data.status != AliyunDownloadMediaInfo.Status.Error) {
                    mDownLoadManager.stopDownloadMedia(data)
                    data.status = AliyunDownloadMediaInfo.Status.Stop
                    DownloadTwoDao.getInstance(mActivity).updateState(data.vid, 3)
                } else {
                    if (DeviceUtils.getNetworkType(mActivity) == -1) {
                        RxToast.info(ResourceUtils.getString2(R.string.NoNet_error))
                        return
                    } else {
                        //当前正在下载的为正在下载的数量
                        val holdData = mDownLoadManager.downloadingMedias.filter {
                            it.status == AliyunDownloadMediaInfo.Status.Start
                        }
                        if (holdData.size < 3) {
                            // An Error row is set to Stop right before startDownloadMedia, the
                            // same status the Stop branch passes in.
                            data.status = AliyunDownloadMediaInfo.Status.Stop
                            mDownLoadManager.startDownloadMedia(data)
                            data.status = AliyunDownloadMediaInfo.Status.Start
                            DownloadTwoDao.getInstance(mActivity).updateState(data.vid, 0)
                        } else {
                            data.status = AliyunDownloadMediaInfo.Status.Wait
                            DownloadTwoDao.getInstance(mActivity).updateState(data.vid, 2)
                        }
                    }
                }
                // Rebinds the tapped row with the new status; the no-network returns skip this, so
                // the row keeps its old status.
                downloadingAdapter.updateItem(position, data, "updateProgress")
            }
        })

        // 已下载完成
        completeAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<DownLoadTwoTKBean> {
            override fun onItemUpdate(data: DownLoadTwoTKBean, position: Int) {
                // A missing file deletes the DAO record, but the row stays in the list until
                // initView runs again.
                if (!File(data.savePath).exists()) {
                    RxToast.error("文件不存在或已被删除，请重新下载！")
                    DownloadTwoDao.getInstance(mActivity).removeDownload(data.videoID)
                    return
                }
                // The player gets a name of down, the record and its class id, and is started with
                // request code 9.
                val bundle = Bundle()
                bundle.putString("name", "down")
                bundle.putSerializable("bean", data)
                bundle.putSerializable("classID", data.classID)
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = bundle)
            }
        })


    }

    override fun initParams(bundle: Bundle?) {
        playServiceBinder.attach(this)

        // Throws if the bean_name bundle is absent; a missing id becomes the string "null" through
        // toString.
        classID = intent.getBundleExtra("bean_name")!!.getString("id").toString()

        findViewById<RecyclerView>(ViewIds.Act_DownLoad_Recy_Download).setVisible()

        AppHelper.setTitleWithBackDefault(mActivity, ResourceUtils.getString2(R.string.download_manager))

        findViewById<RecyclerView>(ViewIds.Act_DownLoad_Recy).setVerticalManager()
        findViewById<RecyclerView>(ViewIds.Act_DownLoad_Recy).adapter = downloadingAdapter
        findViewById<RecyclerView>(ViewIds.Act_DownLoad_Recy).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(ViewIds.Act_DownLoad_Recy_Download).setVerticalManager()
        findViewById<RecyclerView>(ViewIds.Act_DownLoad_Recy_Download).adapter = completeAdapter
        findViewById<RecyclerView>(ViewIds.Act_DownLoad_Recy_Download).isNestedScrollingEnabled = false

    }

    /**
     * Refreshes progress after any request code, not only after the player's.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        playServiceBinder.onActivityResult(requestCode, resultCode, data)
        refreshProgress()
    }

    /**
     * Forcing edit mode on, in the flag and both adapters, makes the following toggleEditMode take
     * its leave-edit branch, so a finished download always returns the page to normal mode before
     * the lists reload.
     */
    override fun onCompletion(mediaInfo: AliyunDownloadMediaInfo?) {
        super.onCompletion(mediaInfo)
        isEditMode = true
        downloadingAdapter.setEditMode(true)
        completeAdapter.editMode = true
        toggleEditMode()
        //下载完成后，重新加载视频
        initView()
    }

    override fun onDestroy() {
        playServiceBinder.unbind()
        super.onDestroy()
    }

    /**
     * In edit mode, back only leaves edit mode and is consumed; otherwise the default back
     * handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //编辑模式下点击返回键退出编辑
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode) {
            toggleEditMode()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Lists load once the manager reports its prepared tasks.
     */
    override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>?) {
        initView()
    }

    /**
     * Only the row whose vid matches is refreshed; the DAO is not written here.
     */
    override fun onProgress(mediaInfo: AliyunDownloadMediaInfo?, progress: Int) {
        downloadingAdapter.refreshItemByVid(mediaInfo?.vid)
    }

    /**
     * Writes DAO state 3, the same code used for a stopped task, then rebinds the row at the index
     * found for that vid.
     */
    override fun onNetworkUnavailable(mediaInfo: AliyunDownloadMediaInfo?) {
        DownloadTwoDao.getInstance(mActivity).updateState(mediaInfo?.vid, 3)
        downloadingAdapter.notifyItemChanged(downloadingAdapter.indexOfVid(mediaInfo?.vid))
    }

}
