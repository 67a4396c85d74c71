/*
 * Holds one chat line as six plain strings with getters and setters. Nothing here parses or checks
 * them, so the flag values arrive exactly as the caller passed them.
 */
package com.sollalix.online.Bean;

/**
 * 直播间的一条聊天；isVip / isTeacher 为 "1" 或 "0"
 */
public class LiveChatTKBean {
    private String userID;
    private String userName;
    private String photo;
    private String isVip;
    private String isTeacher;
    private String msg;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getIsVip() { return isVip; }
    public void setIsVip(String isVip) { this.isVip = isVip; }
    public String getIsTeacher() { return isTeacher; }
    public void setIsTeacher(String isTeacher) { this.isTeacher = isTeacher; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }

    /**
     * The only constructor takes all six values in field order, and there is no no-arg
     * constructor, so every instance starts fully assigned. Arguments are stored as given, nulls
     * included.
     */
    public LiveChatTKBean(String userID, String userName, String photo, String isVip, String isTeacher, String msg) {
        this.userID = userID;
        this.userName = userName;
        this.photo = photo;
        this.isVip = isVip;
        this.isTeacher = isTeacher;
        this.msg = msg;
    }
}
