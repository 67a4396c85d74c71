/*
 * Holds one download record: display fields, identifiers, where the file is saved, which kind of
 * media it is and how far its download has got. The constructor fills every field except
 * downProgress, which starts at 0 and changes only through setDownProgress. Three getters
 * normalise values on the way out, so callers see "0" instead of null for ad and logo and never a
 * negative progress. The setters store whatever they receive. Implementing Serializable lets a
 * whole record be written and read back as one object.
 */
package com.sollalix.online.Bean;

import java.io.Serializable;

public class DownLoadTwoTKBean implements Serializable {


    private int _id;
    private String title;
    private String cover;
    private String classID;
    private String videoID;
    private String size;
    /**
     * Not a constructor parameter, so it keeps its initial 0 until setDownProgress is called; it
     * is independent of the long progress field.
     */
    private int downProgress = 0;
    /**
     * Stored raw and may be negative; only getProgress clamps it.
     */
    private long progress;
    /**
     * Any int is accepted; nothing in the class checks it against the DOWNLOADING to
     * DOWNLOAD_ERROR constants below.
     */
    private int isDownLoad;
    private String savePath;
    /**
     * Any int is stored; nothing here limits it to AUDIO or VIDEO.
     */
    private int dataType;


    private String belongTo;
    private String ad;
    private String logo;
    private String kjID;

    public DownLoadTwoTKBean(int _id, String title, String cover, String classID, String videoID, String size, long progress, int isDownLoad, String savePath, int dataType, String belongTo, String ad, String logo, String kjID) {
        this._id = _id;
        this.title = title;
        this.cover = cover;
        this.classID = classID;
        this.videoID = videoID;
        this.size = size;
        this.progress = progress;
        this.isDownLoad = isDownLoad;
        this.savePath = savePath;
        this.dataType = dataType;
        this.belongTo = belongTo;
        this.ad = ad;
        this.logo = logo;
        this.kjID = kjID;
    }

    public String getAd() {
        // A null ad reads as "0", so callers can compare or parse it without a null check; an
        // empty string is returned unchanged.
        return ad == null ? "0" : ad;
    }

    public String getBelongTo() {
        return belongTo;
    }

    public String getClassID() {
        return classID;
    }

    public String getCover() {
        return cover;
    }

    public int getDataType() {
        return dataType;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public int getIsDownLoad() {
        return isDownLoad;
    }

    public String getKjID() {
        return kjID;
    }

    public String getLogo() {
        return logo == null ? "0" : logo;
    }

    public long getProgress() {
        // Clamps below zero: a stored -1 comes back as 0, while 500 comes back as 500.
        return progress < 0 ? 0 : progress;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoID() {
        return videoID;
    }

    public int get_id() {
        return _id;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public void setIsDownLoad(int isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    public void setKjID(String kjID) {
        this.kjID = kjID;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * These values overlap numerically with the download-state constants, so 0 means AUDIO or
     * DOWNLOADING depending on which field holds it.
     */
    public static final int AUDIO = 0;

    public static final int VIDEO = 1;

    public static final int DOWNLOADING = 0;

    public static final int DOWNLOAD_FINISH = 1;

    public static final int DOWNLOAD_WAIT = 2;

    public static final int DOWNLOAD_PAUSE = 3;

    public static final int DOWNLOAD_ERROR = 4;

    /**
     * Prints raw field values, so a null ad or logo shows as null and a negative progress appears
     * as stored, unlike the getters; kjID is not part of the output.
     */
    @Override
    public String toString() {
        return "DownLoadTwoBean{" +
                "_id=" + _id +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", classID='" + classID + '\'' +
                ", videoID='" + videoID + '\'' +
                ", size='" + size + '\'' +
                ", downProgress=" + downProgress +
                ", progress=" + progress +
                ", isDownLoad=" + isDownLoad +
                ", savePath='" + savePath + '\'' +
                ", dataType=" + dataType +
                ", belongTo='" + belongTo + '\'' +
                ", ad='" + ad + '\'' +
                ", logo='" + logo + '\'' +
                '}';
    }
}
