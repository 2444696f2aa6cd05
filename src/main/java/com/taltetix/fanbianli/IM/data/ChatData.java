/*
 * Holds one chat row. chatType decides which of the three string fields a view reads, and the
 * other two stay null unless a setter fills them.
 */
package com.taltetix.fanbianli.IM.data;

/**
 * 一条聊天记录
 * chatType：0 时间，1 收到的文字，2 发出的文字，3 收到的图片，4 发出的图片
 */
public class ChatData {

    /**
     * Nothing ties this value to the documented range of 0 to 4; any int is stored as given.
     */
    private int chatType;
    // 时间（chatType 0）
    private String time;
    // 文字内容（chatType 1、2）
    private String msg;
    // 图片地址（chatType 3、4）
    private String iconPath;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
