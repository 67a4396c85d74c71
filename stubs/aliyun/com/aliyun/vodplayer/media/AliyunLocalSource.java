// Stand-in for Aliyun VOD player 3.x (com.aliyun.vodplayer.media.AliyunLocalSource): a file path or
// URL to play.
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {
    private final String source, coverPath, title;

    private AliyunLocalSource(AliyunLocalSourceBuilder b) {
        source = b.source;
        coverPath = b.coverPath;
        title = b.title;
    }

    public String getSource() {
        return source;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getTitle() {
        return title;
    }

    public static class AliyunLocalSourceBuilder {
        private String source, coverPath, title;

        public void setSource(String source) {
            this.source = source;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(this);
        }
    }
}
