/*
 * Mediates between the chat view and ChatModel. It reads the saved username when constructed,
 * registers on the event bus in onCreate, subscribes to message and member-count updates in
 * onRequestStarted, and undoes both in onDestroy. User input is checked here before it reaches the
 * model. Model results come back as ChatEvents on the bus and become view callbacks. Between calls
 * it keeps the username, the reply target and whether new users may join.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.ChatUserEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.event.ChatEvent;
import com.garvarex.saul.coinmarketcap.aptoide.chat.ui.ChatView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.MyRemoteConfig;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import org.greenrobot.eventbus.Subscribe;

public class ChatPresenter implements ChatPresenterI{

	private String username;
	/**
	 * Starts true and is recomputed on each member-count event, so registration stays open until a
	 * count says the chat is full.
	 */
	private boolean allowNewUsers = true;
	/**
	 * Set only by onReplySelected and attached to every message sent after that until it is called
	 * again.
	 */
	private String userReply = null;
	private String msgReply = null;
	private boolean imageReply = false;

	private ChatView chatView;
	private InternetUtils internetUtils;
	private PreferenceUtils preferenceUtils;
	private ChatModelI chatModel;
	private EventBus eventBus;
	
	public ChatPresenter(ChatView chatView, InternetUtils internetUtils, PreferenceUtils preferenceUtils) {
		this.chatView = chatView;
		this.internetUtils = internetUtils;
		this.preferenceUtils = preferenceUtils;
		chatModel = new ChatModel(); 
		eventBus = GreenRobotEventBus.getInstance();
		checkSavedUsername();
	}
	
	private void suscribeToChatEvents(){
		chatModel.suscribeToMessagesEvents();
		chatModel.suscribeToMembersSizeEvent();
	}

	private void checkSavedUsername(){
		username = preferenceUtils.getString("chat_username", null);
	}

	@Override
	public void onRequestStarted() {
		// A missing username only prompts the view; subscriptions start anyway, even when the
		// network is down.
		checkExistingAccount();
		if(!internetUtils.isNetworkAvailable())
			displayErrorMessage(R.string.no_internet);
		
		suscribeToChatEvents();
	}

	private void checkExistingAccount(){
		if(username == null)
			chatView.onUserNotDetected();
	}

	
	@Override
	public void onSendButtonPressed(String msg,boolean isImage) {
		// Whitespace-only input is dropped silently. The view hears the message was sent as soon
		// as the model gets it, before Firebase confirms; a failure comes back later as an error
		// event.
		String finalMessage = msg.trim();
		if(finalMessage.isEmpty())
			return;
		if(internetUtils.isNetworkAvailable()){
			MessageEntity message = createMessage(finalMessage,isImage);
			chatModel.pushMessage(message);
			chatView.onMessageSent();
		}else{
			chatView.onErrorOcurred(R.string.no_internet);
		}
	}

	@Override
	public void onReplySelected(String replyUser, String replyMsg, boolean imageReply) {

		this.userReply = replyUser;
		this.msgReply = replyMsg;
		this.imageReply = imageReply;

	}

	@Override
	public void onSuscribeToChatNotifications(){

		preferenceUtils.setBoolean("receive_chat_notifications", true);

	}
	@Override
	public void onRemoveComment(String time) {
		chatModel.removeMessage(time);
	}

	@Override
	public void onUsernameCreationStarted(String username) {
		// Rules checked on the trimmed name: it must not be empty, must have at most 15 characters
		// and must not contain "adm" in any letter case. For example, " Admin7 " trims to
		// "Admin7", lowercases to "admin7" and is rejected. The name is held in memory at once but
		// saved to preferences only when the type 2 event arrives.
		if(!allowNewUsers){
			chatView.onChatSizeReached();
			return;
		}
		String finalUsername = username.trim();
		String usernameToCheck = finalUsername.toLowerCase();
		if(finalUsername.isEmpty())			
			chatView.onUsernameCreationError(R.string.chat_activate_account_enter_username);
		else if(finalUsername.length()>15)
			chatView.onUsernameCreationError(R.string.chat_activate_account_username_too_long);
		else if(usernameToCheck.contains("adm"))
			chatView.onUsernameCreationError(R.string.chat_activate_account_username_not_available);
		else{
			this.username = finalUsername;
			chatModel.createNewUser(createUser(finalUsername));
		}
	}

	private ChatUserEntity createUser(String username){
		return new ChatUserEntity(username, FirebaseInstanceId.getInstance().getToken(),GeneralUtils.getCurrentTimestamp());
	}
	
	private MessageEntity createMessage(String msg, boolean isImage ){
		return new MessageEntity(username, msg,FirebaseInstanceId.getInstance().getToken(),GeneralUtils.getCurrentTimestamp(), userReply, msgReply, isImage, imageReply);
	}
	
	
	/*EVENTBUS*/
	@Override
	@Subscribe
	public void onEventMainThread(ChatEvent event) {
		if(chatView == null)
			return;
		switch(event.getType()){
			case 0: // messages received
				// Type 0 is posted only with a non-empty list, so index 0 exists.
				Log.d("chat",event.getMessageArray().get(0).getMsg());
				chatView.onMessagesReceived(event.getMessageArray());
				break;
			case 1: // error
				displayErrorMessage(R.string.try_again_later);
				break;
			case 3: // user not created
				chatView.onUserNotCreated();
				break;
			case 4: // chat size changed
				// With a configured size of 50, a count of 50 still lets new users in and 51
				// blocks them.
				allowNewUsers = event.getChatSizeNumber() <= MyRemoteConfig.chatSize();
				chatView.onChatSizeChanged(event.getChatSize());
				break;

			case 2: // user created
				preferenceUtils.setString("chat_username", username);
				chatView.onUserCreated();
				break;
		}
	}
	/*ERROR HANDLING*/

	private void displayErrorMessage(int errorMessage){

		chatView.onErrorOcurred(errorMessage);
	}


	@Override
	public void onUserStatus() {
		if(preferenceUtils.getBoolean("chat_user_banned", false))
			chatView.onBannedUserDetected();
	}
	
	@Override
	public void onCreate() {
		eventBus.register(this);

	}
	
	@Override
	public void onDestroy() {
		chatModel.unsuscribeToMessagesEvents();
		chatModel.unsuscribeToMembersSizeEvent();
		// With chatView null, any event that arrives before the bus unregistering returns early
		// and never calls a destroyed view.
		this.chatView = null;
		eventBus.unregister(this);
		
	}

}
