// Stand-in for LinkedME's LMUniversalObject: makes the link for the properties (see LinkedME).
package com.microquation.linkedme.android.indexing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;

public class LMUniversalObject {
    private String title;

    public LMUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Builds a long link locally and ignores title, while LinkedME asks its server for a short
     * link.
     */
    public void generateShortUrl(Context context, LinkProperties properties, LMLinkCreateListener listener) {
        String link = properties == null ? null : properties.toLink();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (link == null) listener.onLinkCreate(null, new LMErrorCode(-1, "no link properties"));
            else listener.onLinkCreate(link, null);
        });
    }
}
