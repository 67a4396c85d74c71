/*
 * Shows a course's chapter and lesson directory for the playback activity and decides which lesson
 * plays or is downloaded. `newInstance` passes the course id, lbid and service state as arguments.
 * `initView` loads the directory from the server and pushes it into the activity's view model,
 * whose observer in `initData` fills the adapter. It then auto-selects a first lesson. Row taps
 * pass login and purchase checks before calling the activity's `onDirectionSelected`, or they
 * queue a download through `StsTokenFetcher` and `DownloadTwoDao`. `selectedPosition` is the
 * shared row index into the adapter's flattened list, where each chapter row is followed by its
 * children.
 */
package com.sollalix.online.fragment.play

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.aliyun.vodplayer.media.AliyunVidSts
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.ClassDetailsDirectionTKBean
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.classdetail.PlayDirectoryAdapter
import com.sollalix.online.database.DownloadTwoDao
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.ui.act.ALiPlayTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.StsTokenFetcher
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import kotlinx.android.synthetic.main.frag_play_direction.*
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import ui.adapter.BaseListAdapter
import lib.log.core.Logger

@ScreenLayout(R.layout.frag_play_direction)
class PlayDirectionFragment : BaseContentViewFragment() {

    /**
     * Adapter row of the last selected lesson; -1 means none, and because `playNext` increments
     * before reading, -1 makes it start at row 0.
     */
    private var selectedPosition = -1
    /**
     * Set only while `playNext` is re-entering itself after a wrap, so a second wrap in the same
     * pass returns instead of recursing forever.
     */
    private var playNextWrapped = false
    private var lbId = -1
    private var courseId = ""
    /**
     * A value of "2" suppresses the auto-play in `loadCourseDetails`.
     */
    private var serviceState = ""

    /**
     * Built on first access with the recycler view from the synthetic layout binding, so it must
     * not be touched before the fragment's view exists.
     */
    private val adapterLazy by lazy {
        PlayDirectoryAdapter(
            mActivity,
            ArrayList(),
            Frag_Play_Direction_Recy
        )
    }

    private val activityLazy by lazy {
        mActivity as ALiPlayTKActivity
    }

    companion object {
        /**
         * `lb_id` is converted with `toInt`, which throws `NumberFormatException` if it is not a
         * decimal integer.
         */
        fun newInstance(bean: ClassDetailsTKBean): PlayDirectionFragment {
            val fragment = PlayDirectionFragment()
            val args = Bundle().apply {
                putString("kcid", bean.kc_info.id)
                putInt("lbid", bean.kc_info.lb_id.toInt())
                putString("service_state", bean.kc_info.htg_zt)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Fallback for the public methods when `mActivity` is null.
     */
    private fun showErrorAndFinish() {
        RxToast.error(ResourceUtils.getString(R.string.UnKnown_error))
        activity?.finish()
    }

    private fun prepareDownload(vid: String, title: String) {
        // The vid source is built inside the async callback because the STS credentials exist only
        // once the fetch returns.
        StsTokenFetcher.fetchStsAsync { stsBean ->
            val sts = AliyunVidSts().apply {
                setVid(vid)
                setAcId(stsBean.getData().getAccessKeyId())
                setAkSceret(stsBean.getData().getAccessKeySecret())
                setSecurityToken(stsBean.getData().getSecurityToken())
                setTitle(title)
            }
            (mActivity as ALiPlayTKActivity).downloadManager.prepareDownloadMedia(sts)
        }
    }

    // 核心逻辑：自动播放第一个可用视频
    private fun playFirstAvailable(
        bean: ClassDetailsDirectionTKBean,
        onlySelect: Boolean = !(mActivity as ALiPlayTKActivity).fromDownload
    ) {
        // Walks only chapter rows (jb "0") and computes the flattened adapter index of the chosen
        // child, counting one row per chapter plus one per child, as if every chapter were
        // expanded.
        var foundPlayArea = false
        var playPosition = -1

        // Example: chapter A with 3 unplayable children, then chapter B whose 2nd child matches. A
        // gives 0, then +3 at its last child is 3; B gives 4, and the match adds childIndex 2 to
        // reach 6. That is row 6 in A, a1, a2, a3, B, b1, b2.
        for (directory in bean.kcml) {
            playPosition++
            if (directory.jb == "0") {
                var childIndex = 0

                for (child in directory.child) {
                    childIndex++

                    val isOfflineMode = (activityLazy.videoId.isEmpty())

                    // With no current video id, the first child with a url that is free, or in a
                    // paid chapter, is taken.
                    if (isOfflineMode) {
                        if (child.url.isNotEmpty() &&
                            (child.free == "1" || directory.is_pay == "1")
                        ) {
                            // When `onlySelect` is false the match is only marked as found, so
                            // `playPosition` still points at the chapter row and `videoId` stays
                            // unchanged.
                            if (onlySelect) {
                                playPosition += childIndex
                                selectedPosition = playPosition
                                activityLazy.videoId = child.url
                                (mActivity as ALiPlayTKActivity).onDirectionSelected(
                                    with(adapterLazy) { child.convertChildToBean() },
                                    playPosition
                                )
                            }
                            foundPlayArea = true
                            break
                        }
                    } else if (child.url.isNotEmpty() &&
                        (child.free == "1" || directory.is_pay == "1") &&
                        (child.url == activityLazy.videoId || child.id == activityLazy.videoId)
                    ) {
                        // With a current video id, a child matches by url or by id, and `videoId`
                        // is then rewritten to that child's url.
                        playPosition += childIndex
                        selectedPosition = playPosition
                        activityLazy.videoId = child.url
                        if (onlySelect) {
                            (mActivity as ALiPlayTKActivity).onDirectionSelected(
                                with(adapterLazy) { child.convertChildToBean() },
                                playPosition
                            )
                        }
                        foundPlayArea = true
                        break
                    }

                    // 到最后一个子节点时，位置跳过整个子列表
                    if (childIndex == directory.child.size) {
                        playPosition += childIndex
                    }
                }
                // Highlights the match and stops, so later chapters are not scanned.
                if (foundPlayArea) {
                    adapterLazy.setNowPlay(activityLazy.videoId, playPosition)
                    return
                }
            }
        }
    }

    /**
     * Highlights using `selectedPosition`, so that field must already be set for this item.
     */
    fun onItemPlayed(bean: ClassDetailsDirectionTKBean.KcmlBean) {
        if (bean.url.isNotEmpty()) adapterLazy.setNowPlay(bean.url, selectedPosition)
    }

    fun onPlayStateChanged(state: String) {
        mActivity?.run {
            // Updates the row at `selectedPosition`; if no row was ever selected this is -1.
            adapterLazy.updateFavor(selectedPosition, state)
        } ?: showErrorAndFinish()
    }

    override fun initView() {
        arguments?.let {
            // Missing arguments leave the defaults in place: lbid -1 and empty strings, and an
            // empty course id skips loading.
            lbId = it.getInt("lbid")
            courseId = it.getString("kcid") ?: ""
            serviceState = it.getString("service_state") ?: ""
        }

        if (courseId.isNotEmpty()) {
            loadCourseDetails()
        }
    }

    override fun initData() {
        (mActivity as ALiPlayTKActivity).viewModel.directoryList.apply {
            // Both observers use the activity as lifecycle owner, so they follow the activity
            // rather than this fragment's view.
            observe(mActivity as ALiPlayTKActivity) { list ->
                if (mActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                    adapterLazy.items.size < 1
                ) {
                    // The list is only replaced when the adapter is empty or the screen is
                    // landscape, so an expanded portrait list is not reset; a null value throws.
                    adapterLazy.replaceAll(list!!)
                }
            }
        }
        (mActivity as ALiPlayTKActivity).viewModel.nowPlayInfo.observe(mActivity as ALiPlayTKActivity) {
            if (mActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Expects "url,position", such as "abc,5", which gives `setNowPlay("abc", 5)`; the
                // second part must parse as an Int.
                adapterLazy.setNowPlay(it!!.split(",")[0], it.split(",")[1].toInt())
            }
        }

        adapterLazy.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<ClassDetailsDirectionTKBean.KcmlBean> {
            // Play path for a row: login, then purchase check, then selection unless that url is
            // already playing.
            override fun onItemUpdate(
                item: ClassDetailsDirectionTKBean.KcmlBean,
                position: Int
            ) {
                // 检查登录状态
                if (!PageNavigator.ensureLoggedIn(mActivity)) {
                    return
                }
                // Skip if not available
                if (item.free == "0" && item.is_pay == "0") {
                    RxToast.warning(ResourceUtils.getString(R.string.Please_Buy_Video))
                    return
                }

                if (adapterLazy.nowPlayId == item.url) return
                selectedPosition = position

                (mActivity as ALiPlayTKActivity).onDirectionSelected(item, position)

                // The study-state text is set on the item and redrawn with the "updateState"
                // payload before the now-playing highlight moves.
                item.is_xx = "学习中"
                adapterLazy.updateItem(position, item,"updateState")
                onItemPlayed(item)
            }

            override fun onItemClick(item: ClassDetailsDirectionTKBean.KcmlBean, position: Int) {
                // 检查登录状态
                if (!PageNavigator.ensureLoggedIn(mActivity)) {
                    return
                }
                // Check storage
                if (!AppPrefs.getBoolean("sd_write") || !AppPrefs.getBoolean("sd_read")) {
                    RxToast.warning(ResourceUtils.getString(R.string.SD_permission_error))
                    return
                }

                if (DeviceUtils.isLowStorage()) {
                    RxToast.warning(ResourceUtils.getString(R.string.sd_out_of_memory))
                    return
                }

                // Download logic
                if (DownloadTwoDao.getInstance(mActivity).existsVideo(item.url) &&
                    DownloadTwoDao.getInstance(mActivity).getStateByVideoId(item.url) == 1
                ) {
                    // A recorded download in state 1 is treated as playable and goes through the
                    // same checks as a play tap; any other recorded state only shows the
                    // downloading notice.
                    onItemUpdate(item, position)
                } else if (DownloadTwoDao.getInstance(mActivity).existsVideo(item.url) &&
                    DownloadTwoDao.getInstance(mActivity).getStateByVideoId(item.url) != 1
                ) {
                    RxToast.info(ResourceUtils.getString(R.string.DownloadingVideo))
                } else {
                    // Repeated here because this branch does not pass through `onItemUpdate`.
                    if (item.free == "0" && item.is_pay == "0") {
                        RxToast.warning(ResourceUtils.getString(R.string.Please_Buy_Video))
                        return
                    }
                    if (item.url.isNotEmpty()) {
                        prepareDownload(item.url, item.bt)
                        // The class id comes from the "play_details_class_id" preference, not from
                        // this fragment's `courseId`, and the row position is stored with the
                        // record.
                        DownloadTwoDao.getInstance(mActivity).addDownload(
                            item.id, item.bt, item.kj_pic,
                            AppPrefs.getString("play_details_class_id"), item.url,
                            "0", 0, getLbId(), item.yp_url, item.is_ad, item.is_logo, position
                        )
                        // Redraws the row so it can reflect the newly added download record.
                        adapterLazy.notifyItemChanged(position)
                    }
                }
            }
        })
    }

    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        Frag_Play_Direction_Recy.apply {
            ViewExtensions.setVerticalManager(this)
            // Attaching the adapter here is normally its first access, which creates it with this
            // recycler view.
            adapter = adapterLazy
        }
    }

    fun reloadCourse() {
        mActivity?.run {
            // Clears the rows first so the empty-adapter check in the `directoryList` observer
            // lets the new list in.
            adapterLazy.clear()
            loadCourseDetails()
        } ?: showErrorAndFinish()
    }

    fun playVideo(vid: String) {
        mActivity?.run {
            // Only refreshes the download state for that vid; playback itself is started
            // elsewhere.
            adapterLazy.refreshDownloadState(vid)
        } ?: showErrorAndFinish()
    }

    fun getLbId(): Int = lbId
    fun getServiceState(): String = serviceState

    /**
     * Moves to the next playable row, expanding a closed chapter and recursing past locked rows
     * and chapter rows; the recursion depth grows with the number of rows skipped.
     */
    fun playNext() {
        val currentItems = adapterLazy.items
        if (currentItems.isNotEmpty()) {
            selectedPosition++
            if (selectedPosition >= adapterLazy.itemCount) {
                // Past the last row, wrap to -1 so the recursive call starts again at row 0.
                // A second wrap in the same pass means no row can be played, so it stops there.
                selectedPosition = -1
                if (playNextWrapped) return
                playNextWrapped = true
                playNext()
                playNextWrapped = false
                return
            }

            val current = adapterLazy.items[selectedPosition] as ClassDetailsDirectionTKBean.KcmlBean
            if (current.jb == "0" && !current.isOpen) {
                // Directory item, expand
                adapterLazy.insertChildren(current.child, selectedPosition, current.child.size)
                adapterLazy.updateItem(selectedPosition, current.apply { isOpen = true })
                // Steps from the chapter row onto its first inserted child.
                selectedPosition++
            }

            // An already-open chapter row also reaches this check and is skipped because its jb is
            // "0".
            if ((adapterLazy.items[selectedPosition] as ClassDetailsDirectionTKBean.KcmlBean).free == "0" &&
                (adapterLazy.items[selectedPosition] as ClassDetailsDirectionTKBean.KcmlBean).is_pay == "0" ||
                (adapterLazy.items[selectedPosition] as ClassDetailsDirectionTKBean.KcmlBean).jb == "0"
            ) {
                // Locked item or chapter title, skip
                playNext()
            } else {
                (mActivity as ALiPlayTKActivity).onDirectionSelected(
                    adapterLazy.items[selectedPosition] as ClassDetailsDirectionTKBean.KcmlBean,
                    selectedPosition
                )
                onItemPlayed(adapterLazy.items[selectedPosition] as ClassDetailsDirectionTKBean.KcmlBean)
            }
        }
    }

    /**
     * Defaults to the stored course id; a passed id replaces it for later reloads.
     */
    fun loadCourseDetails(courseId: String = this.courseId) {
        val data = AppUtils.buildUserMap().apply {
            put("kc_id", courseId)
        }
        this.courseId = courseId

        HttpManager.getInstance().postWithSign(
            mActivity, ApiUrls.COURSE_DIRECTORY, data, UiHelper.md5Sign(data), object : HttpCallback() {
                override fun onData(json: String) {
                    Logger.print("dev", "课程目录返回：" + json)
                    // Only event code 100 is handled as success; any other code shows the message
                    // from the response.
                    if (DeviceUtils.parseEventCode(json) == 100) {
                        val bean =
                            DeviceUtils.fromJson(json, ClassDetailsDirectionTKBean::class.java) as ClassDetailsDirectionTKBean
                        setLoaded(true)
                        (mActivity as ALiPlayTKActivity).viewModel.directoryList.setValue(bean.kcml)

                        val items = bean.kcml
                        adapterLazy.expandDefaultOpen(items)

                        // Auto-play first available - 仅在已登录状态下自动播放
                        if (AppHelper.isLoggedIn() &&
                            (getServiceState().isEmpty() || getServiceState() != "2")
                        ) {
                            // Auto-play needs a logged-in user and any service state other than
                            // "2"; the empty check adds no case, because an empty state already
                            // differs from "2".
                            playFirstAvailable(bean)
                        }
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(json))
                    }
                }
            })
    }
}
