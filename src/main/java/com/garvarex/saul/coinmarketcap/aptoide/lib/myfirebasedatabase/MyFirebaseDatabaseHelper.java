/*
 * Wraps one Firebase Realtime Database instance to store and watch per-user data and a shared
 * general chat. Settings, favourite coins, alerts and portfolio each live under their own root
 * node keyed by uid. The insert methods overwrite that node, and the addListener methods attach
 * value listeners that rebuild the data on every change and pass it to a ChildrenListener. Chat
 * messages are appended under chat/general_chat and users are written under
 * chat/general_chat_users. Each successful user write raises chat/general_chat_size/members in a
 * transaction. The two chat subscriptions keep their listener in a field, so repeated subscribe
 * calls attach at most one, and the matching unsubscribe clears it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.myfirebasedatabase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.ChatUserEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.settings.entity.SettingsEntity;

import java.util.ArrayList;

public class MyFirebaseDatabaseHelper {

  public static final String TAG = "firebase_database";
  public static final String FIREBASE_DB_SETTINGS = "settings";
  public static final String FIREBASE_DB_CHAT = "chat";
  public static final String FIREBASE_DB_CHAT_GENERAL = "general_chat";
  public static final String FIREBASE_DB_CHAT_GENERAL_SIZE = "general_chat_size";
  public static final String FIREBASE_DB_CHAT_GENERAL_USERS = "general_chat_users";
  /**
   * Leaf under chat/general_chat_size that holds the member count; the transaction writes it, and
   * the size listener reports every child of general_chat_size, which includes it.
   */
  public static final String FIREBASE_DB_CHAT_GENERAL_SIZE_MEMBERS = "members";
  /**
   * Taken once in the constructor from the default Firebase app, and shared by every reference
   * built here.
   */
  private FirebaseDatabase database;
  /**
   * Non-null only while the chat history subscription is attached; serves both as the duplicate
   * guard and as the handle for removal.
   */
  private ValueEventListener chatEventListener;
  /**
   * Non-null only while the member-count subscription is attached; plays the same guard and
   * removal role for the size node.
   */
  private ChildEventListener chatSizeListener;
  /**
   * Starts at 0 and follows the stored "members" value only once the size listener is attached.
   * The stored count itself is raised from its current stored value.
   */
  private int chatSize = 0;

  public MyFirebaseDatabaseHelper() {
    this.database = FirebaseDatabase.getInstance();
  }

  /**
   * Replaces the whole settings/<uid> node with the entity and reports the outcome through
   * onCreationSuccess, or through onCreationFail after logging the error message.
   */
  public void insertSettings(SettingsEntity settingsEntity, String uid, ChildrenListener listener){
    DatabaseReference reference =
        database.getReference(FIREBASE_DB_SETTINGS).child(uid);
    reference.setValue(settingsEntity, new DatabaseReference.CompletionListener() {
      @Override public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        if(databaseError == null){
          listener.onCreationSuccess();
        }else{
          Log.w(TAG, databaseError.getMessage());
          listener.onCreationFail();
        }
      }
    });
  }

  /**
   * push() gives each message a new child key, so messages never overwrite each other; these keys
   * sort in creation order, which lets the limitToLast query return the newest messages.
   */
  public void pushMessageChat(final MessageEntity messageEntity, final ChatListener listener) {

    DatabaseReference mDatabase =
        database.getReference(FIREBASE_DB_CHAT).child(FIREBASE_DB_CHAT_GENERAL);
    mDatabase.push().setValue(messageEntity, new DatabaseReference.CompletionListener() {
      @Override public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
        if (error != null)
        {
          Log.d(TAG, "ERROR SENDING MSG");
          listener.onSendingMsgError();
        }else{
          // The callback gets back the same entity that was passed in, not a value read again from
          // the database.
          listener.onSendingMsgSuccess(messageEntity);
        }
      }
    });
  }

  /**
   * Writes the user under its own id, so a repeated id replaces that entry; the member count is
   * still raised on each successful write, so it increases again.
   */
  public void pushNewUser(final ChatUserEntity chatUserEntity, final ChatListener listener) {

    DatabaseReference mDatabase =
        database.getReference(FIREBASE_DB_CHAT).child(FIREBASE_DB_CHAT_GENERAL_USERS);
    mDatabase.child(chatUserEntity.getId()).setValue(chatUserEntity, new DatabaseReference.CompletionListener() {
          @Override public void onComplete(@Nullable DatabaseError error,
              @NonNull DatabaseReference ref) {
            if (error != null)
            {
              Log.d(TAG, "ERROR SENDING MSG");
              listener.onFailureUserCreation();
            }else{
              listener.onSuccessUserCreation();
              // The count is updated only after the user write succeeds, so a failed write leaves
              // the count unchanged.
              pushNewUserSize();
            }
          }
        });
  }

  /**
   * Raises the stored count by one, e.g. 41 becomes 42, in a transaction on the stored value.
   */
  private void pushNewUserSize(){
    // If the size listener is attached, its next event replaces this local value with the stored
    // one.
    chatSize++;
    DatabaseReference mDatabase =
        database.getReference(FIREBASE_DB_CHAT).child(FIREBASE_DB_CHAT_GENERAL_SIZE);
    // A transaction is used instead of read-then-set so that concurrent joins from different
    // clients each add one.
    mDatabase.child(FIREBASE_DB_CHAT_GENERAL_SIZE_MEMBERS).runTransaction(new Transaction.Handler() {
      @Override public Transaction.Result doTransaction(MutableData currentData) {
        Integer current = currentData.getValue(Integer.class);
        // currentData can be null when the node is absent or not yet cached; the handler then
        // writes 1, and Firebase reruns it if the server holds a different value.
        currentData.setValue(current == null ? 1 : current + 1);
        return Transaction.success(currentData);
      }

      @Override public void onComplete(@Nullable DatabaseError databaseError, boolean committed,
          @Nullable DataSnapshot dataSnapshot) {
        // A failed or aborted update is only logged, and no listener is told about it.
        if (databaseError != null) {
          Log.w(TAG, databaseError.getMessage());
        }
      }
    });
  }

  public void suscribeForChildChatUpdates(final ChatListener listener) {

    DatabaseReference databaseReference =
        database.getReference(FIREBASE_DB_CHAT).child(FIREBASE_DB_CHAT_GENERAL);
    // Only the newest 100 children of general_chat are watched; each event delivers the whole
    // snapshot of up to 100 messages, not just the message that changed.
    Query query = databaseReference.limitToLast(100);

    // Because of this guard, the first caller's ChatListener keeps receiving updates, and a later
    // call with a different listener is ignored until the field is cleared.
    if (chatEventListener == null){
      chatEventListener = new ValueEventListener() {
        @Override public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
          listener.onSuccessChatHistory(dataSnapshot);
        }

        @Override public void onCancelled(@NonNull DatabaseError databaseError) {
          Log.d(TAG, "onCancelled");
        }
      };
      query.addValueEventListener(chatEventListener);
    }

  }

  public void suscribeForMembersSizeUpdates(final ChatListener listener){
    // Listens to the children of general_chat_size, so each child's integer value goes to
    // onUserSizeChanged and also overwrites chatSize.
    DatabaseReference databaseReference =
        database.getReference(FIREBASE_DB_CHAT).child(FIREBASE_DB_CHAT_GENERAL_SIZE);

    if (chatSizeListener == null){

      chatSizeListener = new ChildEventListener() {
        @Override public void onChildAdded(@NonNull DataSnapshot dataSnapshot,
            @Nullable String s) {
          // onChildAdded fires once for each existing child when the listener attaches, which
          // delivers the initial count: for example, 42 if members holds 42.
          chatSize = dataSnapshot.getValue(Integer.class);
          listener.onUserSizeChanged(chatSize);
        }

        @Override public void onChildChanged(@NonNull DataSnapshot dataSnapshot,
            @Nullable String s) {
          chatSize = dataSnapshot.getValue(Integer.class);
          listener.onUserSizeChanged(chatSize);
        }

        @Override public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override public void onChildMoved(@NonNull DataSnapshot dataSnapshot,
            @Nullable String s) {
          chatSize = dataSnapshot.getValue(Integer.class);
          listener.onUserSizeChanged(chatSize);
        }

        @Override public void onCancelled(@NonNull DatabaseError databaseError) {
          // On cancellation the last known count is reported again; this is 0 if no event has
          // arrived yet.
          listener.onUserSizeChanged(chatSize);
        }
      };
      databaseReference.addChildEventListener(chatSizeListener);
    }
  }

  /**
   * Deletes the single message whose push key is id; the result of the removal is not reported
   * back.
   */
  public void removeChats(String id){
    database.getReference(FIREBASE_DB_CHAT).child(FIREBASE_DB_CHAT_GENERAL).child(id).removeValue();
  }

  public void unsuscribeForChildChatUpdates() {

    DatabaseReference databaseReference =
        database.getReference(FIREBASE_DB_CHAT).child(FIREBASE_DB_CHAT_GENERAL);

    if (chatEventListener != null) {
    databaseReference.removeEventListener(chatEventListener);
    // Clearing the field lets a later suscribeForChildChatUpdates call attach a fresh listener.
    chatEventListener = null;
    }
  }

  public void unsuscribeToMembersSizeUpdates(){
    DatabaseReference databaseReference =
        database.getReference(FIREBASE_DB_CHAT).child(FIREBASE_DB_CHAT_GENERAL_SIZE);

    // the size listener was attached to the general_chat_size node
    if (chatSizeListener != null) {
      databaseReference.removeEventListener(chatSizeListener);
      // Clearing the field lets the next suscribeForMembersSizeUpdates call attach again with its
      // own ChatListener.
      chatSizeListener = null;
    }
  }


  /**
   * Each insert method replaces the list at its root/<uid> wholesale and takes no completion
   * callback; Firebase stores a list as children keyed 0, 1, 2 and so on, which the matching
   * addListener method reads back in index order.
   */
  public void insertFavouriteCoins(ArrayList<String> favouriteCoins, String uid) {

    DatabaseReference mDatabase = database.getReference("fav_coins");
    mDatabase.child(uid).setValue(favouriteCoins);
  }

  /**
   * Follows the same overwrite pattern for alerts; passing null removes the node.
   */
  public void insertAlerts(ArrayList<AlertsEntity> alerts, String uid) {

    DatabaseReference mDatabase = database.getReference("alerts_db");
    mDatabase.child(uid).setValue(alerts);
  }

  public void insertPortfolio(ArrayList<PortfolioEntity> portfolio, String uid) {

    DatabaseReference mDatabase = database.getReference("portfolio_db");
    mDatabase.child(uid).setValue(portfolio);
  }

  /**
   * Each call attaches another listener that this class keeps no handle to; it fires with the
   * current value on attach and again after every change.
   */
  public void addListenerFavouriteCoins(String uid, final ChildrenListener listener) {

    DatabaseReference mDatabase = database.getReference("fav_coins");

    mDatabase = mDatabase.child(uid);

    Log.d(TAG, "estarted firebase request");

    mDatabase.addValueEventListener(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        Log.d(TAG, "onChildChangedFavourite + key = " + dataSnapshot.getKey());
        // The list is rebuilt from scratch on each event, so a missing node gives an empty list
        // rather than null.
        ArrayList<String> favCoins = new ArrayList<>();
        for (DataSnapshot favCoin : dataSnapshot.getChildren()) {
          String value = favCoin.getValue(String.class);
          favCoins.add(value);
          Log.d(TAG, "onChildChanged" + " + key = " + favCoin.getKey());
        }
        listener.onChildrenChangedFavourite(favCoins);
      }

      // A cancelled read is only logged, and the ChildrenListener is not notified.
      @Override public void onCancelled(DatabaseError databaseError) {
        // Getting Post failed, log a message
        Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
      }
    });
  }

  public void addListenerAlerts(String uid, final ChildrenListener listener) {

    DatabaseReference mDatabase = database.getReference("alerts_db");

    mDatabase = mDatabase.child(uid);

    Log.d(TAG, "estarted firebase request");

    mDatabase.addValueEventListener(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        Log.d(TAG, "onChildChangedAlerts + key = " + dataSnapshot.getKey());
        ArrayList<AlertsEntity> alerts = new ArrayList<>();
        for (DataSnapshot alert : dataSnapshot.getChildren()) {
          // The Firebase mapper builds each AlertsEntity from a child, which requires a
          // no-argument constructor and property names that match the stored keys.
          AlertsEntity value = alert.getValue(AlertsEntity.class);
          alerts.add(value);
          Log.d(TAG, "onChildChanged" + " + key = " + alert.getKey());
        }
        listener.onChildrenChangedAlerts(alerts);
      }

      @Override public void onCancelled(DatabaseError databaseError) {
        // Getting Post failed, log a message
        Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
      }
    });
  }

  public void addListenerPortfolio(String uid, final ChildrenListener listener) {

    DatabaseReference mDatabase = database.getReference("portfolio_db");

    mDatabase = mDatabase.child(uid);

    Log.d(TAG, "estarted firebase request");

    mDatabase.addValueEventListener(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        Log.d(TAG, "onChildChangedPortfolio + key = " + dataSnapshot.getKey());
        ArrayList<PortfolioEntity> portfolio = new ArrayList<>();
        for (DataSnapshot portfolioEntity : dataSnapshot.getChildren()) {
          // Each portfolio child is mapped the same way as alerts, and the rebuilt list replaces
          // the previous one on every change.
          PortfolioEntity value = portfolioEntity.getValue(PortfolioEntity.class);
          portfolio.add(value);
          Log.d(TAG, "onChildChanged" + " + key = " + portfolioEntity.getKey());
        }
        listener.onChildrenChangedPortfolio(portfolio);
      }

      @Override public void onCancelled(DatabaseError databaseError) {
        // Getting Post failed, log a message
        Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
      }
    });
  }

  public void addListenerSettings(String uid, final ChildrenListener listener) {

    DatabaseReference mDatabase = database.getReference(FIREBASE_DB_SETTINGS);

    mDatabase = mDatabase.child(uid);

    Log.d(TAG, "estarted firebase request");

    mDatabase.addValueEventListener(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        Log.d(TAG, "onChildChangedSettings + key = " + dataSnapshot.getKey());
        // Unlike the list listeners, this reads the node as a single object; when settings/<uid>
        // is absent the value is null and no callback fires until insertSettings writes one.
        SettingsEntity settings = dataSnapshot.getValue(SettingsEntity.class);
        if (settings != null){
          listener.onChildrenChangedSettings(settings);
        }
      }

      @Override public void onCancelled(DatabaseError databaseError) {
        // Getting Post failed, log a message
        Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
      }
    });
  }

  /**
   * The four onChildrenChanged callbacks come from the addListener methods on every change, and
   * the creation pair comes only from insertSettings.
   */
  public interface ChildrenListener {
    void onChildrenChangedSettings(SettingsEntity myFirebaseDatabaseEntity);

    void onChildrenChangedFavourite(ArrayList<String> myFirebaseDatabaseEntity);

    void onChildrenChangedAlerts(ArrayList<AlertsEntity> myFirebaseDatabaseEntity);

    void onChildrenChangedPortfolio(ArrayList<PortfolioEntity> myFirebaseDatabaseEntity);

    void onCreationSuccess();

    void onCreationFail();
  }

  /**
   * One callback set serves all chat operations: history and size come from the subscriptions,
   * while user creation and message sending come from their writes.
   */
  public interface ChatListener {

    void onSuccessChatHistory(DataSnapshot chatHistory);

    void onSuccessUserCreation();

    void onFailureUserCreation();

    void onUserSizeChanged(int size);

    void onSendingMsgSuccess(MessageEntity messageEntity);

    void onSendingMsgError();
  }
}
