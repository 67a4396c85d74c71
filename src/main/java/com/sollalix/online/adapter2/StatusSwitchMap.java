/*
 * Builds two lookup tables that turn an AliyunDownloadMediaInfo.Status into a small integer by its
 * ordinal, so a switch can branch on Start, Wait, Stop and Error as cases 1 to 4. Both tables are
 * filled once in the static block and hold the same values.
 */
package com.sollalix.online.adapter2;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * 功能描述：下载状态与switch分支序号的对应表
 */
public final class StatusSwitchMap {
    /**
     * Sized from Status.values(), so every status has a slot. Statuses not set below keep the
     * default 0, which matches none of the cases.
     */
    public static final int[] $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status = new int[AliyunDownloadMediaInfo.Status.values().length];
    public static final int[] $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status$;

    static {
        AliyunDownloadMediaInfo.Status startStatus = AliyunDownloadMediaInfo.Status.Start;
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status[startStatus.ordinal()] = 1;
        AliyunDownloadMediaInfo.Status waitStatus = AliyunDownloadMediaInfo.Status.Wait;
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status[waitStatus.ordinal()] = 2;
        AliyunDownloadMediaInfo.Status stopStatus = AliyunDownloadMediaInfo.Status.Stop;
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status[stopStatus.ordinal()] = 3;
        AliyunDownloadMediaInfo.Status errorStatus = AliyunDownloadMediaInfo.Status.Error;
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status[errorStatus.ordinal()] = 4;
        // Filled with the same four entries as the first table, so for example
        // table[Stop.ordinal()] is 3 in both arrays.
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status$ = new int[AliyunDownloadMediaInfo.Status.values().length];
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status$[startStatus.ordinal()] = 1;
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status$[waitStatus.ordinal()] = 2;
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status$[stopStatus.ordinal()] = 3;
        $SwitchMap$com$aliyun$vodplayer$downloader$AliyunDownloadMediaInfo$Status$[errorStatus.ordinal()] = 4;
    }
}
