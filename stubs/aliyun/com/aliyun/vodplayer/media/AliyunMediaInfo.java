// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.media.AliyunMediaInfo): what is playing.
package com.aliyun.vodplayer.media;

import java.util.Collections;
import java.util.List;

public class AliyunMediaInfo {
    private final String videoId, title;
    private final List<String> qualities;

    AliyunMediaInfo(String videoId, String title, String quality) {
        this.videoId = videoId;
        this.title = title;
        qualities = Collections.singletonList(quality);
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getQualities() {
        return qualities;
    }
}
