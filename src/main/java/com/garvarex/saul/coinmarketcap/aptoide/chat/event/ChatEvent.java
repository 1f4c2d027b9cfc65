/*
 * Immutable event that carries either a received message list or a chat-size string, tagged by one
 * of the integer type constants. Each constructor fills only its own payload: message events keep
 * chatSize as "", and size events leave messageArray null.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat.event;

import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;

import java.util.ArrayList;

public class ChatEvent {

    public static final int ON_SUCCESS_TO_RECEIVE_MESSAGES = 0;
    public static final int ON_FAILURE_TO_RECEIVE_MESSAGES = 1;
    public static final int ON_SUCCESS_TO_CREATE_USER = 2;
    public static final int ON_FAILURE_TO_CREATE_USER = 3;
    public static final int ON_CHAT_SIZE_CHANGED = 4;

    private ArrayList<MessageEntity> messageArray;
    private int type;
    private String chatSize = "";

    public ChatEvent(int type, String chatSize) {
        this.type = type;
        this.chatSize = chatSize;
    }

    public ChatEvent(int type, ArrayList<MessageEntity> messageArray) {
        this.type = type;
        this.messageArray = messageArray;
    }

    public int getType() {
        return type;
    }

    public ArrayList<MessageEntity> getMessageArray() {
        return messageArray;
    }

    public String getChatSize() {
        return chatSize;
    }

    /**
     * Trims the stored size text and returns 0 when nothing remains, otherwise parses it, so " 12
     * " gives 12; Integer.valueOf throws NumberFormatException on non-numeric text.
     */
    public int getChatSizeNumber(){
        String chatSizeTrim = chatSize.trim();
        if(chatSizeTrim.equals("")){
            return 0;
        }
        return Integer.valueOf(chatSizeTrim);
    }
}
