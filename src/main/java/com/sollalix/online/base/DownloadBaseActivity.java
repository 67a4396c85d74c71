/*
 * Abstract base activity that connects each screen to the shared Aliyun download manager and
 * records download progress in local databases. setupWindow gets the singleton manager and data
 * provider, installs an STS refresh callback and registers the activity as a listener; onDestroy
 * unregisters it and closes the DAOs. prepareDownload fetches STS credentials asynchronously and
 * asks the manager to prepare media. onPrepared then picks a quality, queues the item and stores
 * its size, path and class data, while onStart, onWait, onStop, onCompletion and onError keep
 * DownloadTwoDao's state in step. Titles beginning with "片头" take a separate path through
 * DownloadDao's cover rows. After each resume, a delayed check reads a ￥-delimited Base64 code
 * from the clipboard and may open a class dialog.
 */
package com.sollalix.online.base;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.vondear.rxtools.RxFileTool;
import com.vondear.rxtools.module.alipay.Base64;
import com.vondear.rxtools.view.RxToast;
import com.sollalix.online.Bean.STSTKBean;
import com.sollalix.online.R;
import com.sollalix.online.database.DownloadDao;
import com.sollalix.online.database.DownloadTwoDao;
import com.sollalix.online.database.PlayProgressDao;
import com.sollalix.online.database.RecommendDao;
import com.sollalix.online.database.SearchRecordDao;
import com.sollalix.online.ui.act.SplashTKActivity;
import com.sollalix.online.ui.act.user.LoginTKActivity;
import com.sollalix.online.ui.act.user.RegisterTKActivity;
import com.sollalix.online.utils.ClipboardUtils;
import com.sollalix.online.utils.StsTokenFetcher;
import com.sollalix.online.utils.ali.download.TKDownloadDataProvider;
import com.sollalix.online.utils.dialog.PastCommandDialog;

import app.device.AppPrefs;
import app.device.CacheStore;
import app.device.DeviceUtils;
import app.device.ResourceUtils;
import app.lazyfragment.BaseActivity;

import d.e.app.AppManager;
import d.e.app.annotation.ScreenLayout;
import lib.log.core.Logger;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

//基类
public abstract class DownloadBaseActivity extends BaseActivity implements AliyunDownloadInfoListener {
    private PastCommandDialog tipDialog;
    /**
     * Both names point to the same singleton once setupWindow has run; mDownLoadManager is kept
     * for screens that use that name.
     */
    public AliyunDownloadManager downloadManager, mDownLoadManager;
    public TKDownloadDataProvider dataProvider;

    // The names the screens use for the same objects (Kotlin: mDownLoadManager, downloadDataProvider, aCache).
    public AliyunDownloadManager getMDownLoadManager() { return downloadManager; }
    public TKDownloadDataProvider getDownloadDataProvider() { return dataProvider; }
    public CacheStore getACache() { return helper; }

    @Override
    protected void setupWindow(Bundle savedInstanceState) {
        super.setupWindow(savedInstanceState);
        // Both singletons are obtained with the application context rather than the activity, and
        // every subclass shares the one manager.
        mDownLoadManager = downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());
        dataProvider = TKDownloadDataProvider.getInstance(getApplicationContext());
        // The manager calls this when a download's STS credentials need renewing. The fetch is
        // synchronous, a null result is passed straight back to the manager, and the format and
        // encript arguments are not applied.
        downloadManager.setRefreshStsCallback(new AliyunRefreshStsCallback() {
            @Override
            public AliyunVidSts refreshSts(String vid, String quality, String format, String title, boolean encript) {
                AliyunVidSts vidSts = StsTokenFetcher.INSTANCE.fetchVidSts();//需要从后台获取。
                if (vidSts == null) {
                    return null;
                }
                vidSts.setVid(vid);
                vidSts.setQuality(quality);
                vidSts.setTitle(title);
                return vidSts;
            }
        });
        if (downloadManager != null) {
            // Registered once per activity; onDestroy removes it so the shared manager stops
            // calling back into a finished screen.
            downloadManager.addDownloadInfoListener(this);
        }
    }

    /**
     * Skipped on the login, register and splash screens by comparing exact class names, so
     * subclasses of those screens still run it. Otherwise it takes the clipboard text between the
     * first and last ￥ and Base64-decodes it as JSON. When the share field equals "ZJ" and
     * class_id is not "-1", it shows the class dialog and clears the clipboard, so the same code
     * does not fire again on the next resume.
     */
    protected void checkShareCode() {
        if (getClass().getName().equals(LoginTKActivity.class.getName()) || getClass().getName().equals(RegisterTKActivity.class.getName()) || getClass().getName().equals(SplashTKActivity.class.getName())) {
            return;
        }
        String ClipboardContent = ClipboardUtils.INSTANCE.getClipboardText(activity);
        if (!ClipboardContent.isEmpty()) {
            int index_start = ClipboardContent.indexOf("￥");
            int index_end = ClipboardContent.lastIndexOf("￥");
            if (index_start == -1 || index_end == -1) {
                return;
            }
            // At least one character must lie between the marks; with a single ￥ both indexes are
            // equal and the check fails. For example, "a￥xyz￥b" gives start 1 and end 5, and "xyz"
            // is decoded.
            if (index_end > index_start + 1) {
                ClipboardContent = ClipboardContent.substring(index_start + 1, index_end);
                byte[] bytes = Base64.decode(ClipboardContent);//解码
                if (bytes != null) {
                    ClipboardContent = new String(bytes);
                    Logger.log("yxs", "解码成功：" + ClipboardContent);
                    if (DeviceUtils.getJsonString(ClipboardContent, "share").equals("ZJ")) {
                        if (!DeviceUtils.getJsonString(ClipboardContent, "class_id").equals("-1")) {
                            showClassDialog(DeviceUtils.getJsonString(ClipboardContent, "class_id"));
                            ClipboardContent = "";
                            ClipboardUtils.INSTANCE.copyToClipboard(activity, null, ClipboardContent);//删除口令
                        }
                    }
                }
            }
        }
    }

    /**
     * Kept in a field so onPause can cancel the exact runnable that onResume posted.
     */
    private final Runnable shareCodeCheck = new Runnable() {
        @Override
        public void run() {
            checkShareCode();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on the shared handler 500 ms after each resume; leaving the screen within that
        // time cancels it in onPause.
        AppManager.getHandler().postDelayed(shareCodeCheck,500);
    }

    @Override
    protected void onPause() {
        AppManager.getHandler().removeCallbacks(shareCodeCheck);
        super.onPause();
    }

    private void showClassDialog(String class_id) {
        // Replaces any earlier dialog reference; only the latest dialog is dismissed in onDestroy.
        tipDialog = new PastCommandDialog(activity, class_id);
        tipDialog.show();
    }

    @Override
    public int getLayoutId() {
        // Walks up from the concrete class to the first class carrying @ScreenLayout and returns
        // its value, so a subclass annotation takes precedence over a parent's. Returns 0 if no
        // class below Context has one.
        Class<?> clazz = getClass();
        int layoutId = 0;
        while (clazz != Context.class) {
            ScreenLayout screenLayout = clazz.getAnnotation(ScreenLayout.class);
            if (screenLayout != null) {
                layoutId = screenLayout.value();
                break;
            }
            clazz = clazz.getSuperclass();
        }
        return layoutId;
    }

    protected void prepareDownload(String vid, String title) {
        // Asynchronous: the credentials arrive in this callback, which builds the VidSts and asks
        // the manager to prepare it, and the result comes back through onPrepared. The callback
        // returns null in place of Unit.
        StsTokenFetcher.INSTANCE.fetchStsAsync(new Function1<STSTKBean, Unit>() {
            @Override
            public Unit invoke(STSTKBean STSTKBean) {
                AliyunVidSts vidSts = new AliyunVidSts();
                vidSts.setVid(vid);
                vidSts.setAcId(STSTKBean.getData().getAccessKeyId());
                vidSts.setAkSceret(STSTKBean.getData().getAccessKeySecret());
                vidSts.setSecurityToken(STSTKBean.getData().getSecurityToken());
                vidSts.setTitle(title);
                downloadManager.prepareDownloadMedia(vidSts);
                return null;
            }
        });
    }

    //关闭数据库
    protected void closeCaches(){
        // Closes the singleton DAOs shared with other screens. SearchRecordDao builds a new helper
        // on its next getInstance call.
        DownloadDao.getInstance(activity).close();
        DownloadTwoDao.getInstance(activity).release();
        SearchRecordDao.getInstance(activity).close();
        PlayProgressDao.getInstance(activity).release();
        RecommendDao.getInstance(activity).release();
    }

    /**
     * 准备成功回调
     *
     * @param infoList 信息列表，包含清晰度等信息
     */
    @Override
    public void onPrepared(List<AliyunDownloadMediaInfo> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            Logger.log("yxs", "准备下载完成：" + infoList.get(i).getTitle() + "---" + infoList.get(i).getQuality() + "---" + infoList.get(i).getVid());
        }
        // chooseMediaInfo returns the entry with the preferred quality, otherwise the first entry.
        AliyunDownloadMediaInfo mediaInfo = chooseMediaInfo(infoList);
        Logger.log("yxs", "获取下载清晰度：" + mediaInfo.getQuality());
        // A vid not yet in the manager's downloading list is queued; a vid already there is simply
        // started again.
        if (!isDownloading(mediaInfo.getVid())) {
            // Titles starting with "片头" are stored only as a DownloadDao cover row with code
            // "999", which onCompletion changes to "998". Other items update DownloadTwoDao and
            // the class record. In both branches prepareDownload is called again for the same vid,
            // so a second onPrepared arrives; if the vid is then in the downloading list, the else
            // branch starts it.
            if (mediaInfo.getTitle().length() > 2 && mediaInfo.getTitle().substring(0, 2).equals("片头")) {
                downloadManager.addDownloadMedia(mediaInfo);
                prepareDownload(mediaInfo.getVid(), "标题不能为空？");
                DownloadDao.getInstance(activity).insertCover("", "999", mediaInfo.getSavePath(), mediaInfo.getVid());
            } else {
                downloadManager.addDownloadMedia(mediaInfo);
                prepareDownload(mediaInfo.getVid(), mediaInfo.getTitle());//添加至下载盘
                String path = mediaInfo.getSizeStr();
                Logger.log("yxs", "裁剪过路径：" + path);
                // The last two characters of the size string are cut off before parsing. For
                // example, "12.34MB" becomes 12.34, is rounded to one decimal by
                // DeviceUtils.roundDouble and is stored as text. parseDouble throws
                // NumberFormatException if the remainder is not numeric.
                DownloadTwoDao.getInstance(activity).updateSize(mediaInfo.getVid(), DeviceUtils.roundDouble(Double.parseDouble(path.substring(0, path.length() - 2)), 1) + "");//保存视频大小
                DownloadTwoDao.getInstance(activity).updateSavePath(mediaInfo.getVid(), mediaInfo.getSavePath());//下载路径刷新
                // The class title, cover and id come from the play_details_class_* preferences,
                // not from mediaInfo, so they reflect whatever class was last stored there.
                DownloadDao.getInstance(activity).insertClass(AppPrefs.INSTANCE.getString3("play_details_class_title", ""), AppPrefs.INSTANCE.getString3("play_details_class_cover", ""), AppPrefs.INSTANCE.getString3("play_details_class_id", ""));//存储标题
            }
        } else {
            downloadManager.startDownloadMedia(mediaInfo);
        }
    }

    /**
     * 使用流畅清晰度为默认下载清晰度
     * @param mediaInfo 阿里视频信息
     * @return 符合所设清晰度的信息，没有则返回第一个
     */
    private AliyunDownloadMediaInfo chooseMediaInfo(List<AliyunDownloadMediaInfo> mediaInfo) {
        // The preference is stored as "label,code", and only the part after the comma is compared
        // with each entry's quality; when several entries match, the last one wins. The default
        // "流畅,FD" selects FD. A value with no comma, or no matching entry, falls back to the first
        // entry.
        String[] values = AppPrefs.INSTANCE.getString3("my_default_download_quality", "流畅,FD").split(",");
       if(values.length > 1) {
           AliyunDownloadMediaInfo downloadMediaInfo = null;
           for (AliyunDownloadMediaInfo info : mediaInfo) {
               if (info.getQuality().equals(values[1])) {
                   downloadMediaInfo = info;
               }
           }
           if (downloadMediaInfo != null) {
               return downloadMediaInfo;
           }
       }
        return mediaInfo.get(0);
    }


    /**
     * 判断视频是否在下载列表中
     *
     * @param vid vid
     * @return 下载状态
     */
    private boolean isDownloading(String vid) {
        // Linear scan by vid over the manager's current downloading list.
        List<AliyunDownloadMediaInfo> allDownloadMediaInfo = downloadManager.getDownloadingMedias();
        for (AliyunDownloadMediaInfo info : allDownloadMediaInfo) {
            if (info.getVid().equals(vid)) {
                return true;
            }
        }
        return false;
    }

    //开始下载回调
    @Override
    public void onStart(AliyunDownloadMediaInfo info) {
        Logger.log("yxs", "开始下载：" + info.getSavePath());
        // Items titled "片头…" start silently and are neither added to the data provider nor given a
        // state. Others show a toast, join the provider and get state 0.
        if (info.getTitle().length() > 2 && info.getTitle().substring(0, 2).equals("片头")) {
        } else {
            RxToast.info(info.getTitle() + "开始下载");
            dataProvider.addTask(info);
            DownloadTwoDao.getInstance(activity).updateState(info.getVid(), 0);
        }
    }

    //下载进度变化
    @Override
    public void onProgress(AliyunDownloadMediaInfo mediaInfo, int percent) {
        Logger.log("yxs", "下载进度：" + percent);
    }

    /**
     * 下载错误回调
     *
     * @param mediaInfo mediaInfo 下载时的所有下载项
     * @param code      错误码 {@link com.aliyun.vodplayer.downloader.AliyunDownloadManager}
     * @param message   错误信息
     */
    @Override
    public void onError(AliyunDownloadMediaInfo mediaInfo, int code, String message, String requestId) {
        Logger.log("yxs", "下载错误：" + mediaInfo.getVid() + "---地址：" + mediaInfo.getSavePath() + "---" + code + "---" + message + "---" + requestId);
        // Code 107 or a network type of -1 is handled as lost connectivity: the task is kept and
        // the subclass hook runs. Any other error deletes the record and drops the task from both
        // the provider and the manager.
        if (code == 107 || DeviceUtils.getNetworkType(activity) == -1) {
            RxToast.error(ResourceUtils.getString(R.string.NetState_Toast_NoNet));
            onNetworkUnavailable(mediaInfo);
        } else {
            // The null title is tested first so the prefix check never dereferences it, and such
            // items are handled like "片头" items.
            if (mediaInfo.getTitle() == null || (mediaInfo.getTitle().length() > 2 && mediaInfo.getTitle().substring(0, 2).equals("片头"))) {
                DownloadDao.getInstance(activity).deleteFailedByUser(mediaInfo.getVid());
            } else {
                RxToast.error(message);
                DownloadTwoDao.getInstance(activity).removeDownload(mediaInfo.getVid());
            }
            // Any NullPointerException raised during this cleanup is caught and ignored, so the
            // callback returns normally.
            try {
                dataProvider.removeTask(mediaInfo);
                downloadManager.stopDownloadMedia(mediaInfo);
                downloadManager.removeDownloadMedia(mediaInfo);
            }catch(NullPointerException e){

            }
        }
    }

    /**
     * Empty hook for subclasses; called after the no-network toast.
     */
    protected void onNetworkUnavailable(AliyunDownloadMediaInfo mediaInfo){}

    @Override
    public void onM3u8IndexUpdate(AliyunDownloadMediaInfo mediaInfo, int index){

    }

    //等待下载回调
    @Override
    public void onWait(AliyunDownloadMediaInfo mediaInfo){
        // State codes in DownloadTwoDao by callback: onStart 0, onCompletion 1, onWait 2, onStop
        // 3.
        DownloadTwoDao.getInstance(activity).updateState(mediaInfo.getVid(), 2);
        Logger.log("yxs", "等待下载");
    }

    //下载完成回调
    @Override
    public void onCompletion(AliyunDownloadMediaInfo mediaInfo) {
        Logger.log("yxs", "下载完成：" + getClass().getName() + "----" + mediaInfo.getTitle() + "--" + mediaInfo.getVid());
        // For "片头" items, only the cover code is moved from "999" to "998".
        if (mediaInfo.getTitle().length() > 2 && mediaInfo.getTitle().substring(0, 2).equals("片头")) {
            DownloadDao.getInstance(activity).updateCover(mediaInfo.getVid(),"998");
        } else {
            // A finished file with no DownloadTwoDao row is deleted when the sd_write preference
            // is true, and otherwise kept. A vid with a row is marked state 1.
            if (!DownloadTwoDao.getInstance(activity).existsVideo(mediaInfo.getVid())) {
                //如果未下载则删除
                if (AppPrefs.INSTANCE.getBoolean2("sd_write", false)) {
                    RxFileTool.deleteFile(mediaInfo.getSavePath());//强制删除这个文件
                }
            } else {
                DownloadTwoDao.getInstance(activity).updateState(mediaInfo.getVid(), 1);
            }
        }
    }

    //停止下载回调
    @Override
    public void onStop(AliyunDownloadMediaInfo mediaInfo) {
        // "片头" items have no state row, so only other items are set to 3.
        if (mediaInfo.getTitle().length() > 2 && mediaInfo.getTitle().substring(0, 2).equals("片头")) {
        } else {
            DownloadTwoDao.getInstance(activity).updateState(mediaInfo.getVid(), 3);
        }
        Logger.log("yxs", "停止下载");
    }

    @Override
    protected void onDestroy() {
        // DAOs are closed and the listener is removed before super.onDestroy, and the dialog is
        // dismissed so its window does not outlive the activity.
        closeCaches();//关闭缓存数据库
        if (downloadManager != null) {
            downloadManager.removeDownloadInfoListener(this);
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        super.onDestroy();
    }

}
