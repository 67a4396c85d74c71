// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout): a plain chat
// view over the IM stand-in: the conversation's messages, new ones as they arrive, and an input
// row that sends text.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class ChatLayout extends LinearLayout implements TIMMessageListener {
    private final MessageLayout messageLayout;
    private final ScrollView scroll;
    private ChatInfo chatInfo;
    private String groupOwner;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroll = new ScrollView(context);
        messageLayout = new MessageLayout(context);
        scroll.addView(messageLayout);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    /** Adds the input row: a text field and a send button. */
    public void initDefault() {
        // Only a text field and a send button are built here; the kit's own input layout also
        // offers voice, emoji and more actions.
        LinearLayout row = new LinearLayout(getContext());
        EditText input = new EditText(getContext());
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (chatInfo == null || text.isEmpty()) return;
            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            msg.addElement(elem);
            conversation().sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(TIMMessage m) {
                    input.setText("");
                    show(m);
                }
            });
        });
        row.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(send);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the conversation's stored messages and follows new ones. */
    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        messageLayout.removeAllViews();
        // Every stored message is fetched in one call here, whereas the kit loads history page by
        // page as the list scrolls up.
        conversation().getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                for (int i = msgs.size() - 1; i >= 0; i--) show(msgs.get(i));
            }
        });
        TIMManager.getInstance().addMessageListener(this);
    }

    public void setGroupOwner(String owner) {
        groupOwner = owner;
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
    }

    private void show(TIMMessage m) {
        String name = m.getSender() + (m.getSender().equals(groupOwner) ? "（群主）" : "");
        messageLayout.addMessage(name, String.valueOf(new MessageInfo(m).getExtra()), m.isSelf());
        scroll.post(() -> scroll.fullScroll(FOCUS_DOWN));
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage m : msgs) {
            TIMConversation c = m.getConversation();
            if (chatInfo != null && c != null && c.getType() == chatInfo.getType() && c.getPeer().equals(chatInfo.getId())) show(m);
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(this);
        super.onDetachedFromWindow();
    }
}
