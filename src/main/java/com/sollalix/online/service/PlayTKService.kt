/*
 * Runs a bound service that owns one AliyunVodPlayer and plays a course's audio entries. It plays
 * from a downloaded file when DownloadTwoDao has one, and otherwise from the cloud using STS
 * credentials. Clients drive it through PlayerBinder, which holds the course catalog, the selected
 * index and the current id. playVideo starts preparation, onPrepared restores saved progress and
 * fills in the floating window, and onCompletion reports the finish and moves on with playNext.
 * The ready and completed flags are shared by the binder and the service callbacks; they gate
 * pause and resume and decide whether an unfinished progress report is sent when switching.
 */
package com.sollalix.online.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunVidSts
import com.aliyun.vodplayer.media.AliyunVodPlayer
import com.aliyun.vodplayer.media.IAliyunVodPlayer

import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.ClassDetailsDirectionNotLevelTKBean
import com.sollalix.online.Bean.STSTKBean
import com.sollalix.online.database.DownloadTwoDao
import com.sollalix.online.database.PlayProgressDao
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.StsTokenFetcher
import com.sollalix.online.utils.playback.ProgressUploader
import com.sollalix.online.utils.floatplayer.FloatPlayWindow
import com.sollalix.online.utils.ui.AppUtils

import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

class PlayTKService : Service(), IAliyunVodPlayer.OnPreparedListener,
    IAliyunVodPlayer.OnCompletionListener {
    /**
     * Created in onCreate, then stopped, released and set to null in onDestroy.
     */
    private var player: AliyunVodPlayer? = null

    /**
     * Set in onPrepared and cleared by playVideo or completion; resume and pause act on the player
     * only while it is true.
     */
    private var ready = false
    /**
     * Set on completion so that the next playVideo skips the unfinished report for an episode
     * already reported as finished.
     */
    private var completed = false

    /**
     * Copied from the binder's videoId when preparation finishes, and uploaded with startTime so a
     * report names the id whose session began at that time.
     */
    private var currentVideoId: String = "-1"
    private var startTime: Long = -1

    /**
     * Lazy, so one binder instance is returned to every bind and is also read by the service
     * callbacks.
     */
    private val binder: PlayerBinder by lazy { PlayerBinder() }

    override fun onCreate() {
        super.onCreate()
        player =  AliyunVodPlayer(applicationContext)
        player?.setOnPreparedListener(this)
        player?.setOnCompletionListener(this)
        // Seek and buffering events show and hide the floating window's loading indicator,
        // including the seek that onPrepared makes to saved progress.
        player?.setOnSeekCompleteListener(object : IAliyunVodPlayer.OnSeekCompleteListener {
            override fun onSeekComplete() {
                Logger.log("yxs", "快进完成！")
                FloatPlayWindow.getInstance(this@PlayTKService).hideLoading()
            }
        })
        player?.setOnLoadingListener(object : IAliyunVodPlayer.OnLoadingListener {
            override fun onLoadStart() {
                FloatPlayWindow.getInstance(this@PlayTKService).showLoading()
            }

            override fun onLoadEnd() {
                FloatPlayWindow.getInstance(this@PlayTKService).hideLoading()
            }

            override fun onLoadProgress(i: Int) {
            }

        })
    }

    override fun onDestroy() {
        player?.let {
            it.stop()
            it.release()
        }
        player = null
        super.onDestroy()
    }

    /**
     * 上传播放进度
     */
    fun reportProgress(state: String) {
        // Reports only when the player exists, an id is set and playback has moved past position
        // 0. The position is saved locally by videoId and uploaded with the session start and the
        // current time.
        if (player != null && !binder.videoId.isNullOrEmpty() && player!!.currentPosition>0) {
            Logger.log("yxs", "上传进度播放进度：" + player!!.currentPosition + "----" + player!!.duration)
            //保存进度，上传进度
            PlayProgressDao.getInstance(this@PlayTKService).saveProgress(
                binder.videoId, player!!.currentPosition.toLong(), player!!
                    .duration.toLong()
            )
            ProgressUploader.uploadPlayProgress(
                this@PlayTKService,
                binder.courseId,
                currentVideoId,
                startTime,
                System.currentTimeMillis(),
                player!!.currentPosition,
                state,
                1.0f
            )
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        Logger.log("yxs", "重新绑定")
        return binder
    }

    /**
     * 视频播放结束
     */
    override fun onCompletion() {
        completed = true
        ready = false
        // Reports the finished state before playNext, because playVideo inside playNext sends an
        // unfinished report only while completed is false.
        reportProgress(ProgressUploader.stateFinished)

        // 自动播放下一条
        binder?.let {
            it.playNext()
        }
    }

    /**
     * 视频播放准备
     */
    override fun onPrepared() {
        Logger.log(
            "yxs",
            "首页音频初始化完成！" + PlayProgressDao.getInstance(this@PlayTKService)
                .getProgress(player?.mediaInfo?.videoId)
        )
        val videoId = player?.mediaInfo?.videoId
        // Resumes from the locally saved position when one exists; a stored value of 0 or less
        // leaves playback at the start.
        if (PlayProgressDao.getInstance(this@PlayTKService).getProgress(videoId) > 0) {
            player?.seekTo(
                PlayProgressDao.getInstance(this@PlayTKService).getProgress(videoId).toInt()
            )
        }
        completed = false
        ready = true
        // Marks the session start that later progress uploads send.
        currentVideoId = binder.videoId
        startTime = System.currentTimeMillis()

        // When autoStart is false the player starts at once. When it is true the player stays
        // unstarted, and the flag is cleared so the next preparation starts normally.
        if (!binder.autoStart) {
            player?.start()
        } else {
            binder.autoStart = false
        }
        FloatPlayWindow.getInstance(this@PlayTKService).hideLoading()

        var courseDetail =binder.courseDetail
        // Expects courseDetail to be loaded and chooseIndex to point into kcml, as
        // loadCourseCatalog and playNext arrange.
        var audio =  courseDetail!!.kcml!![binder.chooseIndex]
       //显示准备
        if(audio!=null){
            FloatPlayWindow.getInstance(this@PlayTKService).setVideoInfo(audio!!.bt, "", audio!!.kj_pic,player?.mediaInfo?.duration!!)
        }
    }


    /**
     * Holds the session state that clients set: courseId and videoId before loadCourseCatalog, and
     * courseDetail with chooseIndex for moving through the list.
     */
    inner class PlayerBinder : Binder() {
        var videoId = ""
        var courseId =""//课程id
        var autoStart = false
        var courseDetail: ClassDetailsDirectionNotLevelTKBean?=null
        var chooseIndex =0
        /**
         * Counts consecutive skipped entries; it is reset to 0 when an entry plays or the limit is
         * reached.
         */
        private var skippedCount = 0

        /**
         * 开始加载音频
         */
        private fun prepareFromSts(vid: String) {
            Logger.log("yxs", "开始加载音频！")
            resetPlayer()
            // The credentials arrive asynchronously, so preparation starts only inside the
            // callback, after the reset above.
            StsTokenFetcher.fetchStsAsync { stsData: STSTKBean ->
                val sts = AliyunVidSts()
                sts.vid = vid
                sts.acId =  stsData!!.data!!.accessKeyId
                sts.akSceret = stsData!!.data!!.accessKeySecret
                sts.securityToken = stsData!!.data!!.securityToken// 服务端返回
                sts.title = ""
                sts.quality = "SQ"
                player?.prepareAsync(sts)
            }
        }


        /**
         * 加载音频
         */
        private fun prepareLocal(localUri: String) {
            Logger.log("yxs", "开始加载音频！")
            resetPlayer()
            // Builds a player source from the downloaded file's save path.
            val source =  AliyunLocalSource.AliyunLocalSourceBuilder().run {
                setSource(localUri)
                build()
            }
            player?.prepareAsync(source)
        }

        /**
         * 继续播放
         */
        fun resume() {
            if (ready) {
                player?.start()
            } else {
                RxToast.normal(ResourceUtils.getString(R.string.loading))
            }
        }

        /**
         * 暂停播放
         */
        fun pause() {
            if (ready) {
                player?.pause()
            } else {
                RxToast.normal(ResourceUtils.getString(R.string.loading))
            }
        }

        /**
         * 重置播放器
         */
        fun resetPlayer() {
            // Pauses and then stops, so that a new source can be prepared.
            player?.let {
                it.pause()
                it.stop()
            }
        }

        /**
         * 停止播放
         */
        fun stop() {
            player?.stop()
        }

        fun isPlaying(): Boolean {
            return player?.playerState == IAliyunVodPlayer.PlayerState.Started
        }

        /**
         * 获取播放器
         */
        fun getPlayer(): AliyunVodPlayer? {
            return player
        }

        /**
         * 播放音乐
         */
        fun playVideo(videoId: String) {
            // Before switching, sends an unfinished report for the previous episode unless it
            // already completed.
            if (!completed) {
                reportProgress(ProgressUploader.stateUnfinished)
            }
            ready = false
            completed = false
            FloatPlayWindow.getInstance(this@PlayTKService).showLoading()
            var audio =
                DownloadTwoDao.getInstance(this@PlayTKService).findByBelongTo(videoId)
            // The id is stored in preferences and on the binder before preparation, so onPrepared
            // can copy it to currentVideoId.
            AppPrefs.putString2("home_center_video_id", videoId)
            this.videoId = videoId
            if (audio != null) {
                prepareLocal(audio.savePath)
            } else {
                prepareFromSts(videoId)
            }
        }


        /**
         * 播放下一条
         */
        fun playNext() {
            // Wrap-around example: with three entries and chooseIndex 2, the index becomes 3, is
            // reset to -1, and the recursive call moves it to 0, the first entry.
            val kcml = courseDetail?.kcml ?: return
            if (kcml.isEmpty()) return
            chooseIndex += 1
            if (chooseIndex >= kcml.size) {
                chooseIndex = -1
                playNext()
            } else {
                var  chooseVideo = kcml[chooseIndex]
                // Entries with free and is_pay both "0", or with jb "0", are skipped by recursing
                // to the next index, for at most one pass over the list.
                if(chooseVideo.free=="0"&&chooseVideo.is_pay=="0"){
                    skipAndPlayNext(kcml.size)
                }else{
                    if(chooseVideo.jb=="0"){
                        skipAndPlayNext(kcml.size)
                    }else{
                        //播放该集
                        skippedCount = 0
                        // The entry's url serves as the id passed to playVideo, which matches how
                        // playVideoFromList compares ids.
                        playVideo(chooseVideo.url)
                    }
                }
            }
        }

        private fun skipAndPlayNext(size: Int) {
            skippedCount += 1
            // With five entries, the first four skips recurse onward; the fifth resets the counter
            // and stops without playing.
            if (skippedCount < size) playNext() else skippedCount = 0
        }

        /**
         * 刷新列表
         */
        fun loadCourseCatalog(isAuto: Boolean) {
            // Requires courseId to be set; the user map plus kc_id is signed with md5Sign and
            // posted.
            var param = AppUtils.buildUserMap()
            param["kc_id"] = courseId
            //课程目录
            HttpManager.getInstance()
                .postWithSignNoContext(
                    ApiUrls.COURSE_CATALOG_URL,
                    param, UiHelper.md5Sign(param),
                    object : HttpCallback() {
                        override fun onData(data: String?) {
                            Logger.log("yxs", "课程目录返回：$data")
                            // Only event code 100 replaces courseDetail; any other response leaves
                            // the catalog and playback unchanged.
                            if (DeviceUtils.parseEventCode(data) == 100) {
                                //成功
                                courseDetail =
                                    DeviceUtils.fromJson2(
                                        data,
                                        ClassDetailsDirectionNotLevelTKBean::class.java
                                    ) as ClassDetailsDirectionNotLevelTKBean
                                // isAuto is stored in autoStart, which onPrepared reads to decide
                                // whether to start playback.
                                autoStart = isAuto
                                playVideoFromList()
                            }
                        }
                    })
        }

        /**
         * 在列表中找到当前视频并播放
         */
        fun playVideoFromList() {
            val kcml = courseDetail?.kcml ?: return
            if (kcml.isEmpty()) return

            // Selects the first entry whose url equals videoId; if none matches, nothing plays.
            for ((index, value) in kcml.withIndex()) {
                if (value.url == videoId) {
                    chooseIndex = index
                    playVideo(videoId)
                    return
                }
            }
        }

        /**
         * 移除前台通知
         */
        fun hideNotification() {
            // Removes the foreground notification, as onUnbind also does.
            stopForeground(true)
        }

    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger.log("yxs", "结束绑定！")
        // Drops foreground status and removes its notification once clients have unbound.
        stopForeground(true)
        return super.onUnbind(intent)
    }
}
