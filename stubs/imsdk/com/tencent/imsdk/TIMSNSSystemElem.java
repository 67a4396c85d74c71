// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMSNSSystemElem): a friendship notice.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMSNSSystemElem extends TIMElem {
    private final int subType;
    private final List<String> users;

    TIMSNSSystemElem(int subType, List<String> users) {
        this.subType = subType;
        this.users = users;
    }

    public int getSubType() {
        return subType;
    }

    public List<String> getRequestAddFriendUserList() {
        return subType == 1 ? users : new ArrayList<String>();
    }

    public List<String> getDelRequestAddFriendUserList() {
        return subType == 2 ? users : new ArrayList<String>();
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.SNSTips;
    }
}
