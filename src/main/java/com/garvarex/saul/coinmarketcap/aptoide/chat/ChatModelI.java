/*
 * Operations the chat presenter asks of its data layer: sending and removing messages, creating a
 * chat user, and starting or stopping the message and member-count subscriptions, which the
 * presenter starts and stops as pairs.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat;

import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.ChatUserEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;

public interface ChatModelI {
	public void pushMessage(MessageEntity entity);
	public void removeMessage(String time);
	public void suscribeToMessagesEvents();
	public void suscribeToMembersSizeEvent();
	public void unsuscribeToMessagesEvents();
	public void unsuscribeToMembersSizeEvent();
	public void createNewUser(ChatUserEntity user);

}
