// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMFriendshipManager): friends and profiles
// of the in-process message service. Nothing adds friends here, so the friend list is empty;
// a profile holds the identifier and stays blank until someone fills it.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        TIMManager.post(() -> cb.onSuccess(new ArrayList<TIMFriend>()));
    }

    public void getUsersProfile(List<String> ids, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<TIMUserProfile> out = new ArrayList<>();
        synchronized (this) {
            for (String id : ids) {
                TIMUserProfile p = profiles.get(id);
                if (p == null) profiles.put(id, p = new TIMUserProfile(id));
                out.add(p);
            }
        }
        TIMManager.post(() -> cb.onSuccess(out));
    }

    /** The locally known profile, or null if it was never fetched. */
    public synchronized TIMUserProfile queryUserProfile(String id) {
        return profiles.get(id);
    }
}
