// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.downloader.AliyunDownloadConfig): where
// and how many at once (the key file path is kept; the stand-in stores plain files).
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {
    private String secretImagePath, downloadDir;
    private int maxNums = 1;

    public String getSecretImagePath() {
        return secretImagePath;
    }

    public void setSecretImagePath(String secretImagePath) {
        this.secretImagePath = secretImagePath;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public int getMaxNums() {
        return maxNums;
    }

    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }
}
