// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMManager): a small in-process message
// service. Users, conversations and groups live in this process; a message sent to another user
// is queued for them and handed to the message listeners when that user logs in (as offline
// messages are). The user sig is not verified: the stand-in has no key to check it with. At each
// login the service asks the app's backend (its login callback) what that backend put in for the
// user (class groups, teachers as friends), as a backend does through the service's REST API.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014, ERR_INVALID = 6017, ERR_NOT_MEMBER = 10007, ERR_NO_GROUP = 10010, ERR_MUTED = 10017;
    private static final TIMManager INSTANCE = new TIMManager();
    private static Handler main;

    static final class Group {
        String name = "", faceUrl = "", owner = "";
        long infoTime = System.currentTimeMillis() / 1000;
        final Map<String, Long> members = new LinkedHashMap<>(); // user -> muted until (ms)
    }

    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final Map<String, List<TIMMessage>> pending = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMSdkConfig sdkConfig;
    private String loginUser = "";
    private String backend; // the login callback's address: the app's server_url setting

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    static void post(Runnable r) {
        synchronized (TIMManager.class) {
            if (main == null) main = new Handler(Looper.getMainLooper());
        }
        main.post(r);
    }

    /**
     * Unlike the SDK, this stub also reads the app's server_url string resource to find its login
     * callback. It returns 0 even when that resource is missing.
     */
    public int init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        int url = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        if (url != 0) backend = context.getString(url);
        return 0;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public synchronized void addMessageListener(TIMMessageListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public synchronized void removeMessageListener(TIMMessageListener l) {
        listeners.remove(l);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (sdkConfig == null || identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> cb.onError(ERR_INVALID, sdkConfig == null ? "sdk not initialized" : "identifier or userSig is empty"));
            return;
        }
        held(identifier);
        List<TIMMessage> queued;
        synchronized (this) {
            loginUser = identifier;
            queued = pending.remove(identifier);
        }
        TIMUserConfig c = userConfig;
        post(() -> {
            cb.onSuccess();
            if (c.connListener != null) c.connListener.onConnected();
            if (c.refreshListener != null) c.refreshListener.onRefresh();
            if (queued != null && !queued.isEmpty()) deliver(queued);
        });
    }

    /** The class groups (owned by their head teacher) and the teachers (friends, with their profiles) the backend holds for the user. */
    private void held(String user) {
        if (backend == null) return;
        JSONObject r;
        try (InputStream in = new URL(backend + "im_account?user_id=" + URLEncoder.encode(user, "UTF-8")).openStream()) {
            r = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (IOException | JSONException e) {
            return; // no backend: the user holds what was made in this service
        }
        JSONArray gs = r.optJSONArray("groups"), fs = r.optJSONArray("friends");
        for (int i = 0; fs != null && i < fs.length(); i++) {
            JSONObject f = fs.optJSONObject(i);
            TIMFriendshipManager.getInstance().held(user, f.optString("id"), f.optString("nick"), f.optString("face"));
        }
        synchronized (this) {
            for (int i = 0; gs != null && i < gs.length(); i++) {
                JSONObject o = gs.optJSONObject(i);
                Group g = groups.get(o.optString("id"));
                if (g == null) {
                    groups.put(o.optString("id"), g = new Group());
                    g.name = o.optString("name");
                    g.owner = o.optString("owner");
                    g.members.put(g.owner, 0L);
                }
                if (!g.members.containsKey(user)) g.members.put(user, 0L);
            }
        }
    }

    public void logout(TIMCallBack cb) {
        synchronized (this) {
            if (loginUser.isEmpty()) {
                post(() -> cb.onError(ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            loginUser = "";
        }
        post(cb::onSuccess);
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        if (loginUser.isEmpty()) return new TIMConversation("", type, peer);
        return conversationOf(loginUser, type, peer);
    }

    public synchronized List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> m = conversations.get(loginUser);
        return m == null || loginUser.isEmpty() ? new ArrayList<TIMConversation>() : new ArrayList<>(m.values());
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> m = conversations.get(loginUser);
        return m != null && m.remove(type + "/" + peer) != null;
    }

    private TIMConversation conversationOf(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> m = conversations.get(user);
        if (m == null) conversations.put(user, m = new LinkedHashMap<>());
        TIMConversation c = m.get(type + "/" + peer);
        if (c == null) m.put(type + "/" + peer, c = new TIMConversation(user, type, peer));
        return c;
    }

    synchronized String groupName(String id) {
        Group g = groups.get(id);
        return g == null ? "" : g.name;
    }

    void send(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        int err = 0;
        String desc = null;
        synchronized (this) {
            String me = loginUser;
            Group g = conv.getType() == TIMConversationType.Group ? groups.get(conv.getPeer()) : null;
            Long mutedUntil = g == null ? null : g.members.get(me);
            if (me.isEmpty()) { err = ERR_NOT_LOGGED_IN; desc = "not logged in"; }
            else if (msg == null || msg.elems.isEmpty() || conv.getType() == TIMConversationType.System) { err = ERR_INVALID; desc = "invalid message"; }
            else if (conv.getType() == TIMConversationType.Group && g == null) { err = ERR_NO_GROUP; desc = "group not found"; }
            else if (g != null && mutedUntil == null) { err = ERR_NOT_MEMBER; desc = "not a group member"; }
            else if (mutedUntil != null && mutedUntil > System.currentTimeMillis()) { err = ERR_MUTED; desc = "muted in this group"; }
            else {
                TIMConversation mine = conversationOf(me, conv.getType(), conv.getPeer());
                msg.sender = me;
                msg.time = System.currentTimeMillis() / 1000;
                msg.conversation = mine;
                msg.read = true;
                mine.msgs.add(msg);
                List<String> to = new ArrayList<>();
                if (g == null) to.add(conv.getPeer());
                else for (String u : g.members.keySet()) if (!u.equals(me)) to.add(u);
                for (String u : to) {
                    TIMMessage copy = msg.copyFor(conversationOf(u, conv.getType(), g == null ? me : conv.getPeer()));
                    copy.conversation.msgs.add(copy);
                    copy.conversation.unread++;
                    queue(u, copy);
                }
            }
        }
        int code = err;
        String text = desc;
        post(() -> {
            if (code != 0) cb.onError(code, text);
            else cb.onSuccess(msg);
        });
    }

    /** Hands a message to its user: at once if logged in, else when they log in. */
    private void queue(String user, TIMMessage m) {
        if (user.equals(loginUser)) {
            post(() -> deliver(java.util.Collections.singletonList(m)));
            return;
        }
        List<TIMMessage> q = pending.get(user);
        if (q == null) pending.put(user, q = new ArrayList<>());
        q.add(m);
    }

    /** A system notice (friendship, group) from the logged-in user to another. */
    synchronized void notice(String user, TIMElem elem) {
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        m.sender = loginUser;
        m.conversation = conversationOf(user, TIMConversationType.System, "");
        queue(user, m);
    }

    private void deliver(List<TIMMessage> msgs) {
        List<TIMMessageListener> ls;
        synchronized (this) {
            ls = new ArrayList<>(listeners);
        }
        for (TIMMessageListener l : ls) if (l.onNewMessages(new ArrayList<>(msgs))) break;
    }
}
