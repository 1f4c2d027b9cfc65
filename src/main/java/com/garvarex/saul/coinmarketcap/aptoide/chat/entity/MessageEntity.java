/*
 * Carries one chat message: sender name, body, id, timestamp, an optional quoted reply, and flags
 * for whether the body or the reply is an image. Only fbId and sentByMe have setters; the other
 * fields come from the constructor or stay at their defaults.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat.entity;

import com.google.firebase.database.Exclude;

public class MessageEntity {
    /**
     * These two carry Firebase's Exclude annotation, the marker its object mapper uses to skip a
     * member. The adapter uses sentByMe to pick the right-hand row layout.
     */
    @Exclude
    private String fbId;
    @Exclude
    private boolean sentByMe;

    private String username;
    private String msg;
    private String id;
    private long timestamp;

    private String usernameReply;
    private String msgReply;

    /**
     * When image is true, msg holds the value the adapter passes to its image loader; imageReply
     * does the same for msgReply. Both default to false.
     */
    private boolean image = false;
    private boolean imageReply = false;

    public MessageEntity() {
        //empty
    }

    public MessageEntity(String username, String msg, String id, long timestamp, String usernameReply, String msgReply, boolean image, boolean imageReply) {
        this.username = username;
        this.msg = msg;
        this.id = id;
        this.timestamp = timestamp;
        this.usernameReply = usernameReply;
        this.msgReply = msgReply;
        this.image = image;
        this.imageReply = imageReply;
    }

    public String getUsername() {
        return username;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSentByMe() {
        return sentByMe;
    }

    public void setSentByMe(boolean sentByMe) {
        this.sentByMe = sentByMe;
    }

    public String getUsernameReply() {
        return usernameReply;
    }

    public String getMsgReply() {
        return msgReply;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isImageReply(){
        return imageReply;
    }
}
