/*
 * Holds a target string and a data payload that are set only through the two-argument constructor
 * and have no getters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat.entity;

public class FirebaseMessageChatEntity {
    private String to;
    private FirebaseMessageChatDataEntity data;

    public FirebaseMessageChatEntity() {
        //empty
    }

    public FirebaseMessageChatEntity(String to, FirebaseMessageChatDataEntity data) {
        this.to = to;
        this.data = data;
    }
}
