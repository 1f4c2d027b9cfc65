/*
 * Holds a user's name, id and timestamp. The fields are private and have only getters, so values
 * come from the three-argument constructor or from reflection-based mapping.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat.entity;

public class ChatUserEntity {
    private String username;
    private String id;
    private long timestamp;

    public ChatUserEntity() {
        //empty
    }

    public ChatUserEntity(String username, String id, long timestamp) {
        this.username = username;
        this.id = id;
        this.timestamp = timestamp;
    }

    public String getUsername() {
        return username;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
