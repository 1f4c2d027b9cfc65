package com.garvarex.saul.coinmarketcap.aptoide.chat.entity;

/**
 * The data payload of a chat push. Gson writes the keys topic, title and url, which
 * MyFirebaseMessagingService reads on arrival.
 */
public class FirebaseMessageChatDataEntity {
    private String topic;
    private String title;
    private String url;

    public FirebaseMessageChatDataEntity(String topic, String title, String url) {
        this.topic = topic;
        this.title = title;
        this.url = url;
    }
}
