/*
 * Wraps one AliyunDownloadMediaInfo in a mutable holder, so that lists of holders can be passed to
 * removeTasks for deletion.
 */
package com.sollalix.online.utils.ali.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * 下载实体类
 */
public class MediaInfoHolder{
    private AliyunDownloadMediaInfo mediaInfo;

    public AliyunDownloadMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(AliyunDownloadMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

}
