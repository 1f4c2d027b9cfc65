/*
 * Actions the chat view reports to its presenter: lifecycle calls, sending, replying to and
 * removing messages, username creation, ban checks and the notification opt-in. It also holds the
 * bus handler that receives ChatEvents.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat;

import com.garvarex.saul.coinmarketcap.aptoide.chat.event.ChatEvent;

public interface ChatPresenterI {
	public void onRequestStarted();
	public void onSendButtonPressed(String msg,boolean isImage);
	public void onReplySelected(String replyUser, String replyMsg, boolean imageReply);
	public void onRemoveComment(String time);
	public void onCreate();
	public void onDestroy();
	public void onEventMainThread(ChatEvent event);
	public void onUsernameCreationStarted(String username);
	public void onUserStatus();
	public void onSuscribeToChatNotifications();

}
