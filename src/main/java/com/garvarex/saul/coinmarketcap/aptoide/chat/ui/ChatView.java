/*
 * Callbacks the presenter uses to report results to the chat screen: received messages, send
 * completion, user-account states, ban, chat size and errors given as integer message IDs.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat.ui;

import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;

import java.util.ArrayList;

public interface ChatView {


    void onErrorOcurred(int errorMsg);

    void onMessagesReceived(ArrayList<MessageEntity> messages);

    void onMessageSent();

    void onUserNotDetected();

    void onUserCreated();

    void onUserNotCreated();

    void onUsernameCreationError(int errorMsg);

    void onChatSizeChanged(String chatSize);

    void onChatSizeReached();

    void onBannedUserDetected();
}
