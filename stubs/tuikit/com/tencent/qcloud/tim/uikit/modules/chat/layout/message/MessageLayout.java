// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout):
// the message list of a chat, one sender line and one text line per message.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageLayout extends LinearLayout {
    private int leftColor = Color.BLACK, rightColor = Color.BLACK, nameColor = Color.GRAY, avatarRadius;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLeftChatContentFontColor(int color) {
        leftColor = color;
    }

    public void setRightChatContentFontColor(int color) {
        rightColor = color;
    }

    public void setNameFontColor(int color) {
        nameColor = color;
    }

    /**
     * The radius is only stored: this stub lays out plain text rows with no avatars, while
     * TUIKit's message list draws an avatar per message with it.
     */
    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
    }

    /** Adds one message; self messages sit on the right. */
    public void addMessage(String name, String text, boolean self) {
        int gravity = self ? Gravity.END : Gravity.START;
        if (!self) {
            TextView n = new TextView(getContext());
            n.setText(name);
            n.setTextColor(nameColor);
            n.setGravity(gravity);
            addView(n, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(self ? rightColor : leftColor);
        t.setGravity(gravity);
        addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
