// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMUserProfile): a user's profile.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick", TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";
    private final String identifier;
    String nickName = "";
    String faceUrl = "";
    final Map<String, byte[]> customInfo = new HashMap<>();

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
