// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMGroupManager): groups of the in-process
// message service. A group is made by createGroup (its maker owns it; the members it names get an
// invitation notice) or, as one the app's backend made, is known here from the first join.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;
import com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter;
import com.tencent.imsdk.ext.group.TIMGroupMemberSucc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    private static void fail(Object cb, int code, String desc) {
        TIMManager.post(() -> {
            if (cb instanceof TIMCallBack) ((TIMCallBack) cb).onError(code, desc);
            else ((TIMValueCallBack<?>) cb).onError(code, desc);
        });
    }

    /**
     * The reason is ignored in this stub and the join takes effect at once, with no approval step.
     * An unknown group id makes a new group here, with this first joiner as its owner, whereas the
     * SDK does not create a group when someone joins.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        synchronized (m) {
            String me = m.getLoginUser();
            if (me.isEmpty()) { fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in"); return; }
            if (groupId == null || groupId.isEmpty()) { fail(cb, TIMManager.ERR_INVALID, "group id is empty"); return; }
            TIMManager.Group g = m.groups.get(groupId);
            if (g == null) m.groups.put(groupId, g = new TIMManager.Group());
            if (g.owner.isEmpty()) g.owner = me;
            if (!g.members.containsKey(me)) g.members.put(me, 0L);
        }
        TIMManager.post(cb::onSuccess);
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        TIMManager m = TIMManager.getInstance();
        synchronized (m) {
            String me = m.getLoginUser();
            if (me.isEmpty()) { fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in"); return; }
            if (m.groups.containsKey(param.groupId)) { fail(cb, TIMManager.ERR_INVALID, "group id in use"); return; }
            TIMManager.Group g = new TIMManager.Group();
            g.name = param.name;
            g.owner = me;
            g.members.put(me, 0L);
            m.groups.put(param.groupId, g);
            for (TIMGroupMemberInfo u : param.members) {
                g.members.put(u.getUser(), 0L);
                m.notice(u.getUser(), new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, param.groupId));
            }
        }
        TIMManager.post(() -> cb.onSuccess(param.groupId));
    }

    public static class CreateGroupParam {
        final String name;
        String groupId = "@TGS#" + System.nanoTime();
        List<TIMGroupMemberInfo> members = new ArrayList<>();

        /**
         * type is ignored in this stub, while the SDK uses it to set the kind of group that is
         * made.
         */
        public CreateGroupParam(String type, String name) {
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
            return this;
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        synchronized (m) {
            TIMManager.Group g = m.groups.get(groupId);
            if (g == null) { fail(cb, TIMManager.ERR_NO_GROUP, "group not found"); return; }
            if (g.members.remove(m.getLoginUser()) == null) { fail(cb, TIMManager.ERR_NOT_MEMBER, "not a group member"); return; }
        }
        TIMManager.post(cb::onSuccess);
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        TIMManager m = TIMManager.getInstance();
        List<TIMGroupBaseInfo> out = new ArrayList<>();
        synchronized (m) {
            if (m.getLoginUser().isEmpty()) { fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in"); return; }
            for (Map.Entry<String, TIMManager.Group> e : m.groups.entrySet())
                if (e.getValue().members.containsKey(m.getLoginUser())) out.add(new TIMGroupBaseInfo(e.getKey(), e.getValue().name));
        }
        TIMManager.post(() -> cb.onSuccess(out));
    }

    public void getGroupInfo(List<String> ids, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        TIMManager m = TIMManager.getInstance();
        List<TIMGroupDetailInfo> out = new ArrayList<>();
        synchronized (m) {
            for (String id : ids) {
                TIMManager.Group g = m.groups.get(id);
                if (g != null) out.add(new TIMGroupDetailInfo(id, g.name, g.faceUrl, g.infoTime));
            }
        }
        TIMManager.post(() -> cb.onSuccess(out));
    }

    /** Members by role: the owner, the others, or all. */
    public void getGroupMembersByFilter(String groupId, long flags, TIMGroupMemberRoleFilter filter, List<String> custom, long nextSeq, TIMValueCallBack<TIMGroupMemberSucc> cb) {
        // flags, custom and nextSeq are ignored in this stub: every matching member comes back in
        // one call, whereas the SDK pages through members with nextSeq.
        TIMManager m = TIMManager.getInstance();
        List<TIMGroupMemberInfo> out = new ArrayList<>();
        synchronized (m) {
            TIMManager.Group g = m.groups.get(groupId);
            if (g == null) { fail(cb, TIMManager.ERR_NO_GROUP, "group not found"); return; }
            for (String u : g.members.keySet()) {
                boolean owner = u.equals(g.owner);
                if (filter == TIMGroupMemberRoleFilter.All || filter == TIMGroupMemberRoleFilter.Owner && owner || filter == TIMGroupMemberRoleFilter.Normal && !owner)
                    out.add(new TIMGroupMemberInfo(u));
            }
        }
        TIMManager.post(() -> cb.onSuccess(new TIMGroupMemberSucc(out)));
    }

    public void modifyMemberInfo(TIMGroupManagerExt.ModifyMemberInfoParam param, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        synchronized (m) {
            TIMManager.Group g = m.groups.get(param.getGroupId());
            if (m.getLoginUser().isEmpty()) { fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in"); return; }
            if (g == null) { fail(cb, TIMManager.ERR_NO_GROUP, "group not found"); return; }
            if (!g.members.containsKey(param.getIdentifier())) { fail(cb, TIMManager.ERR_NOT_MEMBER, "not a group member"); return; }
            if (param.getSilence() >= 0) g.members.put(param.getIdentifier(), System.currentTimeMillis() + param.getSilence() * 1000);
        }
        TIMManager.post(cb::onSuccess);
    }
}
