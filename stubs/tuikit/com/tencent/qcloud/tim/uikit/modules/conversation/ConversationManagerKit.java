// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit):
// the chat and group conversations of the logged-in user that hold a message, newest first.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void loadConversation(IUIKitCallBack cb) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            main.post(() -> cb.onError("ConversationManagerKit", 6014, "not logged in"));
            return;
        }
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            TIMMessage last = c.getLastMsg();
            if (last != null && c.getType() != TIMConversationType.System) list.add(new ConversationInfo(c, last));
        }
        list.sort((a, b) -> Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
        main.post(() -> cb.onSuccess(new ConversationProvider(list)));
    }

    public void deleteConversation(String id, boolean isGroup) {
        TIMManager.getInstance().deleteConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
    }
}
