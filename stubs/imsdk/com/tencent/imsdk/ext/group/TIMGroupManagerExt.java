// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.ext.group.TIMGroupManagerExt): the group
// calls of the ext API, handed to TIMGroupManager.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        TIMGroupManager.getInstance().getGroupList(cb);
    }

    public void getGroupInfo(List<String> ids, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        TIMGroupManager.getInstance().getGroupInfo(ids, cb);
    }

    public void getGroupMembersByFilter(String groupId, long flags, TIMGroupMemberRoleFilter filter, List<String> custom, long nextSeq, TIMValueCallBack<TIMGroupMemberSucc> cb) {
        TIMGroupManager.getInstance().getGroupMembersByFilter(groupId, flags, filter, custom, nextSeq, cb);
    }

    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        TIMGroupManager.getInstance().modifyMemberInfo(param, cb);
    }

    public static class ModifyMemberInfoParam {
        private final String groupId, identifier;
        private long silence = -1;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public ModifyMemberInfoParam setSilence(long seconds) {
            silence = seconds;
            return this;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getIdentifier() {
            return identifier;
        }

        public long getSilence() {
            return silence;
        }
    }
}
