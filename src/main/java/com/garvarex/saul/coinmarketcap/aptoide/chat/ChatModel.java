/*
 * Connects the chat screen to the Firebase database helper and to the event bus. Calls from the
 * presenter go to the helper with this object as listener, and the helper's callbacks become
 * ChatEvent posts. Their integer type tells the presenter what happened: 0 messages, 1 error, 2
 * user created, 3 user not created, 4 member count changed. A message that is stored successfully
 * also sends a push-notification request to the chat topic on Firebase Cloud Messaging.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.ChatUserEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.FirebaseMessageChatDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.FirebaseMessageChatEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.event.ChatEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.myfirebasedatabase.MyFirebaseDatabaseHelper;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatModel implements ChatModelI, MyFirebaseDatabaseHelper.ChatListener {
	
	/**
	 * Notification bodies carry this text in place of an image message's content.
	 */
	public static final String MESSAGE_TYPE_PHOTO = "photo-1234";

	private MyFirebaseDatabaseHelper myFirebaseDatabase = new MyFirebaseDatabaseHelper();
	
	@Override
	public void pushMessage(MessageEntity entity) {
		// Because this object is the listener, onSendingMsgSuccess or onSendingMsgError runs when
		// the write finishes.
		myFirebaseDatabase.pushMessageChat(entity, this);
	}

	@Override
	public void removeMessage(String firebaseId) {
		myFirebaseDatabase.removeChats(firebaseId);
	}
	@Override
	public void suscribeToMessagesEvents() {
		myFirebaseDatabase.suscribeForChildChatUpdates(this);
	}

	@Override
	public void suscribeToMembersSizeEvent() {
		myFirebaseDatabase.suscribeForMembersSizeUpdates(this);
	}
	@Override
	public void unsuscribeToMessagesEvents() {
		myFirebaseDatabase.unsuscribeForChildChatUpdates();
	}

	@Override
	public void unsuscribeToMembersSizeEvent() {
		myFirebaseDatabase.unsuscribeToMembersSizeUpdates();
	}

	@Override
	public void createNewUser(ChatUserEntity user) {
		myFirebaseDatabase.pushNewUser(user,this);	
	}
	
	@Override
	public void onSuccessChatHistory(DataSnapshot dataSnapshot) {
		// Each child of the snapshot is a message. It counts as the user's own when its sender id
		// equals this device's messaging token. Its child key is stored as the Firebase id that
		// removeMessage later takes. For example, three children give a type 0 event with three
		// messages. An empty snapshot posts type 1, so a type 0 event always carries at least one
		// message.
		ArrayList<MessageEntity> messageArray = new ArrayList<>();
		String defaultId = FirebaseInstanceId.getInstance().getToken();
		for (DataSnapshot testSnapshot : dataSnapshot.getChildren()) {
			MessageEntity message = testSnapshot.getValue(MessageEntity.class);
			message.setSentByMe(message.getId().equals(defaultId));
			message.setFbId(testSnapshot.getKey());
			messageArray.add(message);
		}
		// 0: messages received, 1: error
		if(messageArray.size()>0)
			postEvent(0,messageArray);
		else
			postEvent(1,null);
	}
	
	@Override
	public void onSendingMsgSuccess(MessageEntity entity) {
		String msgToShow = "";
		if(entity.isImage())
			msgToShow = ChatModel.MESSAGE_TYPE_PHOTO;
		else
			msgToShow = entity.getMsg();

		// The body reads "username: text", e.g. "guest: hi", or the username followed by the photo
		// placeholder for images; the sender id travels with it.
		FirebaseMessageChatDataEntity dataEntity = new FirebaseMessageChatDataEntity("Chat",entity.getUsername()+": "+msgToShow,entity.getId());
		FirebaseMessageChatEntity messageChatEntity = new FirebaseMessageChatEntity("/topics/chat_notifications", dataEntity);
		String msg = new Gson().toJson(messageChatEntity);

		MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, msg);

		RestApiAdapter restApiAdapter = new RestApiAdapter();
		Gson gson = new Gson();
		Call<ResponseBody> response = restApiAdapter.establecerConexion(gson, "https://fcm.googleapis.com/fcm/")
				.postMessageNotification(body);

		// The request runs asynchronously and its outcome is only logged; a failed notification
		// posts no event and leaves the stored message as it is.
		response.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				Log.d("CHAT", "we are on chat notification sender");
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {

				Log.d("CHAT", "we are on chat notification sender FAILED");
			}
		});
	}

	@Override
	public void onSendingMsgError() {
		postEvent(1, null);
	}


	@Override
	public void onSuccessUserCreation() {
		// 2: user created
		postEvent(2, null);
	}
	
	@Override
	public void onFailureUserCreation() {
		// 3: user not created
		postEvent(3, null);
	}
	
	@Override
	public void onUserSizeChanged(int sizeNumber) {
		// 4: chat size changed
		postEvent(4, sizeNumber);
	}
	
	
	/*EVENT BUS*/
	
	private void postEvent(int type,ArrayList<MessageEntity> messageArray){
		ChatEvent event = new ChatEvent(type,messageArray);
		GreenRobotEventBus.getInstance().post(event);
	}
	
	private void postEvent(int type,int number){
		// The member count travels as a string; the presenter reads it back through the event's
		// number and string getters.
		ChatEvent event = new ChatEvent(type,String.valueOf(number));
		GreenRobotEventBus.getInstance().post(event);
	}
}
