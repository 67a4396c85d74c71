// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMFriendshipManager): friends and profiles
// of the in-process message service. A friend added by one user is a friend of both, and the other
// gets a friendship notice; a profile holds the identifier and stays blank until its user fills it.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private final Map<String, Map<String, Long>> friends = new HashMap<>(); // user -> friend -> added (s)

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<TIMFriend> out = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Long> e : friendsOf(TIMManager.getInstance().getLoginUser()).entrySet()) out.add(new TIMFriend(e.getKey(), e.getValue()));
        }
        TIMManager.post(() -> cb.onSuccess(out));
    }

    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        String me = TIMManager.getInstance().getLoginUser(), peer = request.getIdentifier();
        if (me.isEmpty() || peer == null || peer.isEmpty()) {
            TIMManager.post(() -> cb.onError(me.isEmpty() ? TIMManager.ERR_NOT_LOGGED_IN : TIMManager.ERR_INVALID, "not logged in or no identifier"));
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        synchronized (this) {
            friendsOf(me).put(peer, now);
            friendsOf(peer).put(me, now);
        }
        TIMManager.getInstance().notice(peer, new TIMSNSSystemElem(1, new ArrayList<>(java.util.Collections.singletonList(me))));
        TIMManager.post(() -> cb.onSuccess(new TIMFriendResult(peer, 0)));
    }

    /** Sets the logged-in user's nick (TIM_PROFILE_TYPE_KEY_NICK) and face (TIM_PROFILE_TYPE_KEY_FACEURL). */
    public void modifySelfProfile(HashMap<String, Object> values, TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        synchronized (this) {
            TIMUserProfile p = profileOf(me);
            if (values.containsKey(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK)) p.nickName = String.valueOf(values.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK));
            if (values.containsKey(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL)) p.faceUrl = String.valueOf(values.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL));
        }
        TIMManager.post(cb::onSuccess);
    }

    /** A friend the app's backend holds for the user, with the friend's profile (TIMManager's login callback). */
    synchronized void held(String user, String friend, String nick, String face) {
        long now = System.currentTimeMillis() / 1000;
        if (!friendsOf(user).containsKey(friend)) friendsOf(user).put(friend, now);
        if (!friendsOf(friend).containsKey(user)) friendsOf(friend).put(user, now);
        TIMUserProfile p = profileOf(friend);
        p.nickName = nick;
        p.faceUrl = face;
    }

    private TIMUserProfile profileOf(String id) {
        TIMUserProfile p = profiles.get(id);
        if (p == null) profiles.put(id, p = new TIMUserProfile(id));
        return p;
    }

    private Map<String, Long> friendsOf(String user) {
        Map<String, Long> m = friends.get(user);
        if (m == null) friends.put(user, m = new java.util.LinkedHashMap<>());
        return m;
    }

    /**
     * forceUpdate is ignored in this stub: profiles come only from this process's map, never from
     * a server, and an id not seen before gets a new blank profile.
     */
    public void getUsersProfile(List<String> ids, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<TIMUserProfile> out = new ArrayList<>();
        synchronized (this) {
            for (String id : ids) {
                out.add(profileOf(id));
            }
        }
        TIMManager.post(() -> cb.onSuccess(out));
    }

    /** The locally known profile, or null if it was never fetched. */
    public synchronized TIMUserProfile queryUserProfile(String id) {
        return profiles.get(id);
    }
}
