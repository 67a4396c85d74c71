/*
 * Holds one group chat row: the group name, id and photo, the last message with its user, sender
 * and time, and a flag for whether the row has a message. Both constructors fill the same six
 * fields, and the longer one also fills sender. isHaveMessage starts false and changes only
 * through setHaveMessage. Every field has a setter, so callers can update the last message in
 * place.
 */
package com.sollalix.online.Bean;

public class GroupChatTKBean {
    /**
     * Five String fields are declared on one line. None of them is checked, so any may be null
     * when a caller passes null.
     */
    private String groupName,groupID,photo,lastMessageUser,lastMessage;
    private long lastMessageTime; //消息更新时间
    private String sender;
    private boolean isHaveMessage = false;

    /**
     * Leaves sender null; use the seven-argument constructor or setSender when a sender is known.
     */
    public GroupChatTKBean(String groupName, String groupID, String photo, String lastMessageUser, String lastMessage, long lastMessageTime) {
        this.groupName = groupName;
        this.groupID = groupID;
        this.photo = photo;
        this.lastMessageUser = lastMessageUser;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
    }

    public GroupChatTKBean(String groupName, String groupID, String photo, String lastMessageUser, String lastMessage, long lastMessageTime, String sender) {
        this.groupName = groupName;
        this.groupID = groupID;
        this.photo = photo;
        this.lastMessageUser = lastMessageUser;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
        this.sender = sender;
    }

    public String getGroupID() {
        return this.groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLastMessageUser() {
        return this.lastMessageUser;
    }

    public void setLastMessageUser(String lastMessageUser) {
        this.lastMessageUser = lastMessageUser;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageTime() {
        return this.lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isHaveMessage() {
        return this.isHaveMessage;
    }


    /**
     * This is the only way to change the flag after construction, since neither constructor takes
     * it.
     */
    public void setHaveMessage(boolean isHaveMessage) {
        this.isHaveMessage = isHaveMessage;
    }
}
