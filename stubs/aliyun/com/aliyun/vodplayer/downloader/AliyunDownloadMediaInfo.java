// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo): one
// download task; equal when vid, quality, format and encryption match.
package com.aliyun.vodplayer.downloader;

import java.util.Locale;
import java.util.Objects;

public class AliyunDownloadMediaInfo {
    public enum Status {
        Idle, Wait, Start, Downloading, Stop, Complete, Error
    }

    private String vid, title, quality, format, savePath;
    private long size;
    private int progress;
    private boolean encripted;
    private volatile Status status = Status.Idle;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Size in MB, e.g. "12.34MB". */
    public String getSizeStr() {
        return String.format(Locale.US, "%.2fMB", size / 1048576.0);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isEncripted() {
        return encripted;
    }

    public void setEncripted(boolean encripted) {
        this.encripted = encripted;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AliyunDownloadMediaInfo)) return false;
        AliyunDownloadMediaInfo i = (AliyunDownloadMediaInfo) o;
        return Objects.equals(vid, i.vid) && Objects.equals(quality, i.quality) && Objects.equals(format, i.format) && encripted == i.encripted;
    }

    @Override
    public int hashCode() {
        return Objects.hash(vid, quality, format, encripted);
    }
}
