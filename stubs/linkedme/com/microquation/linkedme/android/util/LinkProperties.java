// Stand-in for LinkedME's LinkProperties: what a deep link carries (channel, feature, tags, stage,
// H5 url, control parameters), passed to the handle activity as a Parcelable.
package com.microquation.linkedme.android.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkProperties implements Parcelable {
    private static final String LINK = "https://lkme.cc/l";
    String channel = "", feature = "", stage = "", h5Url = "", lmLink = "";
    final ArrayList<String> tags = new ArrayList<>();
    final HashMap<String, String> controlParams = new HashMap<>();
    boolean newUser;

    public LinkProperties() {
    }

    public void setChannel(String channel) { this.channel = channel; }

    public void setFeature(String feature) { this.feature = feature; }

    public void addTag(String tag) { tags.add(tag); }

    public void setStage(String stage) { this.stage = stage; }

    public void setH5Url(String h5Url) { this.h5Url = h5Url; }

    public void addControlParameter(String key, String value) { controlParams.put(key, value); }

    public String getChannel() { return channel; }

    public HashMap<String, String> getControlParams() { return controlParams; }

    public String getLMLink() { return lmLink; }

    public boolean isLMNewUser() { return newUser; }

    /** The link for these properties: they travel in its query. */
    public String toLink() {
        // Only the channel and control parameters go into the link, so feature, tags, stage and
        // the H5 url never reach the handle activity; LinkedME returns those too.
        Uri.Builder b = Uri.parse(LINK).buildUpon().appendQueryParameter("~channel", channel);
        for (Map.Entry<String, String> e : controlParams.entrySet()) b.appendQueryParameter(e.getKey(), e.getValue());
        return b.build().toString();
    }

    /** The properties of an incoming link, or null when it is not one of these links. */
    public static LinkProperties fromLink(Uri uri) {
        if (uri == null || !uri.toString().startsWith(LINK)) return null;
        LinkProperties p = new LinkProperties();
        for (String k : uri.getQueryParameterNames()) {
            if (k.equals("~channel")) p.channel = uri.getQueryParameter(k);
            else p.controlParams.put(k, uri.getQueryParameter(k));
        }
        p.lmLink = uri.toString();
        return p;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(channel);
        out.writeString(feature);
        out.writeString(stage);
        out.writeString(h5Url);
        out.writeString(lmLink);
        out.writeStringList(tags);
        out.writeSerializable(controlParams);
        out.writeInt(newUser ? 1 : 0);
    }

    @SuppressWarnings("unchecked")
    private LinkProperties(Parcel in) {
        channel = in.readString();
        feature = in.readString();
        stage = in.readString();
        h5Url = in.readString();
        lmLink = in.readString();
        in.readStringList(tags);
        controlParams.putAll((HashMap<String, String>) in.readSerializable());
        newUser = in.readInt() == 1;
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        public LinkProperties createFromParcel(Parcel in) { return new LinkProperties(in); }

        public LinkProperties[] newArray(int size) { return new LinkProperties[size]; }
    };
}
