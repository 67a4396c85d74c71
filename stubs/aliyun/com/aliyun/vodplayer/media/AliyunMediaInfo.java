// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.media.AliyunMediaInfo): what is playing.
package com.aliyun.vodplayer.media;

import java.util.ArrayList;
import java.util.List;

public class AliyunMediaInfo {
    private final String videoId, title;
    final List<String> qualities = new ArrayList<>();
    int duration;

    AliyunMediaInfo(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    /** Length in ms, known once the player is prepared. */
    public int getDuration() {
        return duration;
    }

    public List<String> getQualities() {
        return qualities;
    }
}
