package com.talrodor.androidpushnotifications;

public class ChatMessageList1 {
    private int id;
    private int status;
    private String fbid;
    private String strMessage;
    private String msg_status;
    private String strDateTime;
    private boolean strSender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFbid() {
        return fbid;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public String getStrMessage() {
        return strMessage;
    }

    public void setStrMessage(String strMessage) {
        this.strMessage = strMessage;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    public String getStrDateTime() {
        return strDateTime;
    }

    public void setStrDateTime(String strDateTime) {
        this.strDateTime = strDateTime;
    }

    public boolean isStrSender() {
        return strSender;
    }

    public void setStrSender(boolean strSender) {
        this.strSender = strSender;
    }
}
