/*
 * Keeps an in-memory list of Aliyun download tasks in step with a DownloadDatabase in the download
 * directory and with AliyunDownloadManager, through one shared instance that holds the context
 * only weakly. loadTasks must run first: it builds the list from the database and calls
 * refreshTasks, which drops duplicates and resumes unfinished tasks for the logged-in user.
 * containsTask, and therefore addTask, read the list and need loadTasks to have created it.
 * removeTask and removeTasks delete a task from the manager, the list and the database.
 */
package com.sollalix.online.utils.ali.download;

import android.content.Context;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.sollalix.online.database.DownloadTwoDao;
import com.sollalix.online.utils.AppHelper;

import app.device.AppPrefs;
import app.device.NetworkUtils;
import lib.log.core.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TKDownloadDataProvider {

    private WeakReference<Context> contextRef;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built provider
     * to other threads.
     */
    private static volatile TKDownloadDataProvider instance;

    private ArrayList<AliyunDownloadMediaInfo> downloadList;

    private AliyunDownloadManager downloadManager;
    private DownloadDatabase database;

    public TKDownloadDataProvider(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        downloadManager = AliyunDownloadManager.getInstance(contextRef.get());
        database = new DownloadDatabase(AppHelper.INSTANCE.getDownloadDir(contextRef.get()));
    }

    /**
     * 列表去重，并恢复未完成任务的状态
     *
     */
    private void refreshTasks() {

        // Keeps the first occurrence of each item, as judged by its equals and hashCode, and keeps
        // the original order.
        HashSet<AliyunDownloadMediaInfo> hashSet = new HashSet<>();
        List<AliyunDownloadMediaInfo> list = new ArrayList<>(downloadList);
        List<AliyunDownloadMediaInfo> result = new ArrayList<>();
        for (AliyunDownloadMediaInfo item : list) {
            if (hashSet.add(item)) {
                result.add(item);
            }
        }
        downloadList.clear();
        downloadList.addAll(result);
        for (AliyunDownloadMediaInfo info : downloadList) {
            // Completed tasks keep their status; only unfinished ones are reset and possibly
            // resumed.
            if (info.getStatus() != AliyunDownloadMediaInfo.Status.Complete) {
                int state = DownloadTwoDao.getInstance(contextRef.get()).getStateByVideoId(info.getVid());
                // A stored state of 4 becomes Error and any other value becomes Stop, so every
                // unfinished task starts from one of these two states.
                info.setStatus(state == 4 ? AliyunDownloadMediaInfo.Status.Error : AliyunDownloadMediaInfo.Status.Stop);
                String user_phone = DownloadTwoDao.getInstance(contextRef.get()).getUserByVideoId(info.getVid());
                // Only tasks recorded for the phone number saved in preferences are handed back to
                // the manager.
                if (user_phone.equals(AppPrefs.INSTANCE.getString3("user_phone",""))){
                    if (AppHelper.INSTANCE.isLoggedIn()) {
                        // Re-adds the task when AppHelper.isMediaMissing reports its vid absent
                        // from the manager's downloading list, so the start call below has a
                        // registered task.
                        if (AppHelper.INSTANCE.isMediaMissing(downloadManager.getDownloadingMedias(),info.getVid())) {
                            downloadManager.addDownloadMedia(info);
                        }
                        if (NetworkUtils.isConnected(contextRef.get())) {
                            if (info.getStatus()== AliyunDownloadMediaInfo.Status.Stop) {
                                // 开启下载
                                downloadManager.startDownloadMedia(info);
                            }
                        }
                    }
                }
            }

        }

    }

    public static TKDownloadDataProvider getInstance(Context context) {
        // The context is used only by the first call that creates the instance; later callers'
        // contexts are ignored.
        if (instance == null) {
            synchronized (TKDownloadDataProvider.class) {
                if (instance == null) {
                    instance = new TKDownloadDataProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * 将元素插入数据库以及列表，已存在则不添加
     *
     * @param info 需要插入的元素
     */
    public void addTask(AliyunDownloadMediaInfo info) {
        // A match on format, quality, vid and encryption flag counts as already present, so
        // nothing is added twice.
        if (containsTask(info)) {
            return;
        }
        if (downloadList != null) {
            downloadList.add(info);
            database.insertMediaInfo(info);
        }
    }

    /**
     * 将元素从数据库与列表中删除
     *
     * @param downloadHoldList 需要删除的元素
     */
    public void removeTasks(List<MediaInfoHolder> downloadHoldList) {
        // removeTask stops and deletes each given task; tasks not passed in stay in the list and
        // the database.
        for (MediaInfoHolder holder : downloadHoldList) {
            removeTask(holder.getMediaInfo());
        }
    }

    /**
     * 将元素从数据库与列表中删除
     *
     * @param info 需要删除的元素
     */
    public void removeTask(AliyunDownloadMediaInfo info) {
        if (downloadList != null) {
            Logger.log("dltask","要删除的任务ID："+info.getVid());
            // Stops the download before removing it from the manager, then drops it from the list
            // and the database.
            downloadManager.stopDownloadMedia(info);
            downloadManager.removeDownloadMedia(info);
            downloadList.remove(info);
            database.deleteMediaInfo(info);
        }
    }

    /**
     * 下载目录改变后，任务表随之换到新目录
     */
    public void updateDownloadDir(String dir) {
        // Only the database object is replaced; the list and the manager are left unchanged, and
        // later inserts, deletes and loads use the new directory.
        database = new DownloadDatabase(dir);
    }

    /**
     * 按ID删除数据库中的记录
     */
    public void removeTaskById(String id) {
        // Deletes only the database record; the list and the manager keep the task.
        if (database != null) {
            database.deleteById(id);
        }
    }

    /**
     * 从数据库中加载所有下载信息
     */
    public ArrayList<AliyunDownloadMediaInfo> loadTasks() {
        // Each call replaces the list, so earlier references to it go stale; the returned list is
        // the live one.
        downloadList = new ArrayList<>();
        List<AliyunDownloadMediaInfo> list = database.queryAllMediaInfo();
        if (list != null) {
            downloadList.addAll(list);
            refreshTasks();
        }
        return downloadList;
    }

    /**
     * Format, quality and vid are compared with equals, so those fields of info must be non-null.
     */
    public boolean containsTask(AliyunDownloadMediaInfo info) {
        for (AliyunDownloadMediaInfo item : this.downloadList) {
            if (info.getFormat() .equals(item.getFormat()) &&
                    info.getQuality().equals(item.getQuality()) &&
                    info.getVid().equals(item.getVid()) &&
                    info.isEncripted() == item.isEncripted()) {
                return true;
            }
        }
        return false;
    }
}
