/*
 * Shows the chat screen: a RecyclerView of messages, an input with a send button, a member-count
 * label, a reply bar and an optional banner ad. User actions go to a ChatPresenter, and results
 * come back through the ChatView callbacks, which update views or open dialogs. The messages list
 * is shared by reference with the RecyclerViewChat adapter and is refilled in place. Selecting a
 * message calls onItemSelected through the adapter's ChatListener, which rebuilds the options
 * menu. The reply action fills the reply bar and stores the reply in the presenter, and sending or
 * closing the bar clears it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.chat.ChatPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.chat.ChatPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.chat.adapter.RecyclerViewChat;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.Utils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.MyRemoteConfig;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.settings.ui.SettingsActivity;

import java.util.ArrayList;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener, ChatView, RecyclerViewChat.ChatListener {

    private RecyclerView rvChat;
    private TextInputEditText etMessage;
    private FloatingActionButton fabSend;
    private Toolbar toolbar;
    private TextView tvMembers;
    private AdView ad;
    private ArrayList<MessageEntity> messageArray;
    private ChatPresenterI chatPresenter;
    private RecyclerViewChat chatAdapter;
    private TextView tvMsgReply, tvUserReply;
    private ImageView ivCloseReply, ivChatReply;
    private ConstraintLayout clReply;
    private boolean showMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, false);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_chat);

        // The order matters: views must be looked up before any helper uses them, and the
        // presenter must exist before startRequest and checkForChatAvailability call it.
        // setupRecycler creates messageArray, which onMessagesReceived clears and refills.
        initViews();
        initToolbar();
        initPresenter();
        setupRecycler();
        setListeners();
        checkForProVersion();
        startRequest();
        checkForChatAvailability();
    }

    /**
     * Pro users get the ad view hidden and no ad request. onDestroy still calls ad.destroy in both
     * cases.
     */
    private void checkForProVersion() {
        if (BillingUtils.isProUser(this)) {
            ad.setVisibility(View.GONE);
        } else {
            initAd();
        }
    }

    /**
     * When remote config turns chat off, sending is disabled and a dialog shows the remotely
     * configured title and message. onUserStatus is then never called, so the user-status
     * callbacks are not triggered from here.
     */
    private void checkForChatAvailability() {
        if (!MyRemoteConfig.isChatAvailable()) {
            fabSend.setEnabled(false);
            String title = MyRemoteConfig.getChatUnavailabilityTitle();
            String description = MyRemoteConfig.getChatUnavailabilityMsg();
            MyAlertDialog myAlertDialog = new MyAlertDialog(this, title, description);
            myAlertDialog.setPossiteButton(R.string.ok, null);
            myAlertDialog.showAlertDialog();
        } else {
            chatPresenter.onUserStatus();
        }
    }

    private void initToolbar() {
        // Without a toolbar in the layout, no support action bar is set, so the up button and
        // toolbar theme are skipped.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Utils.setThemeToolbar(toolbar, BaseApplication.currentPosition);
        }
    }


    private void startRequest() {
        chatPresenter.onRequestStarted();
    }


    private void initPresenter() {
        // The activity passes itself as the ChatView, so every presenter result arrives through
        // the override methods below.
        chatPresenter = new ChatPresenter(this, new InternetUtils(this), new PreferenceUtils(this));
        chatPresenter.onCreate();
    }


    @Override
    public void onClick(View view) {
        // Send passes the typed text with the image flag false. Closing the reply bar hides it and
        // clears the presenter's reply with nulls and false.
        switch (view.getId()) {
            case R.id.fabSend:
                chatPresenter.onSendButtonPressed(etMessage.getText().toString(), false);
                break;
           case R.id.ivCloseReply:
               changeReplyViewsVisibility(View.GONE);
               chatPresenter.onReplySelected(null , null , false);
                break;
        }
    }


    /**
     * Runs after the presenter reports a send. It empties the input and drops the reply state so
     * the next message is not sent as a reply to the same one.
     */
    @Override
    public void onMessageSent() {
        etMessage.setText("");
        chatPresenter.onReplySelected(null , null , false);
        changeReplyViewsVisibility(View.GONE);
    }

    /**
     * The list is refilled rather than replaced because the adapter holds this same ArrayList; a
     * new list object would leave the adapter showing stale data. It then scrolls to the last
     * index, which is -1 for an empty list.
     */
    @Override
    public void onMessagesReceived(ArrayList<MessageEntity> allMessages) {
        messageArray.clear();
        messageArray.addAll(allMessages);
        chatAdapter.notifyDataSetChanged();
        rvChat.smoothScrollToPosition(messageArray.size() - 1);
    }


    @Override
    public void onErrorOcurred(int error) {
        GeneralUtils.showToast(this,error);
    }

    /**
     * Sending stays disabled until onUserCreated enables it again, and the user is offered to
     * activate an account.
     */
    @Override
    public void onUserNotDetected() {
        fabSend.setEnabled(false);
        showActivationAccountDialog();
    }

    /**
     * Enables sending, then shows the creation confirmation followed by the prompt to subscribe to
     * notifications.
     */
    @Override
    public void onUserCreated() {
        fabSend.setEnabled(true);
        showCustomDialog(R.string.chat_activate_account_username_created_title, R.string.chat_activate_account_username_created_msg);
        showSuscribeToNotificationsDialog();
    }

    /**
     * Yes subscribes to the "chat_notifications" topic through SettingsActivity and also tells the
     * presenter. No only closes the dialog.
     */
    private void showSuscribeToNotificationsDialog() {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this, R.string.chat_receive_notifications_title, R.string.chat_receive_notifications_msg);
        myAlertDialog.setPossiteButton(R.string.yes, (dialog, which) -> {
            SettingsActivity.suscribirseATemas("chat_notifications", true);
            chatPresenter.onSuscribeToChatNotifications();
        });
        myAlertDialog.setNegativeButton(R.string.no, null);
        myAlertDialog.showAlertDialog();
    }

    @Override
    public void onUserNotCreated() {
        showCustomDialog(R.string.chat_activate_account_username_not_created_title, R.string.chat_activate_account_username_not_created_msg);
    }

    /**
     * After the error toast, the username dialog opens again so the user can try another name
     * without restarting the activation flow.
     */
    @Override
    public void onUsernameCreationError(int errorMsg) {
        GeneralUtils.showToast(this,errorMsg);
        showCreateUserDialog();
    }


    /**
     * The size text from the presenter fills the placeholder in the members label as it is,
     * without parsing.
     */
    @Override
    public void onChatSizeChanged(String chatSize) {
        tvMembers.setText(getString(R.string.chat_crypto_members, chatSize));
    }

    @Override
    public void onChatSizeReached() {
        showCustomDialog(R.string.chat_activate_account_limit_reached_title, R.string.chat_activate_account_limit_reached_msg);
    }

    /**
     * Disables sending and tells the user they are banned. Sending is enabled again only by
     * onUserCreated.
     */
    @Override
    public void onBannedUserDetected() {
        fabSend.setEnabled(false);
        showCustomDialog(R.string.chat_user_banned_title, R.string.chat_user_banned_msg);
    }

    /**
     * Shared by the one-shot information dialogs: it shows the given title and message with a
     * single OK button that only dismisses.
     */
    private void showCustomDialog(int title, int description) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this, title, description);
        myAlertDialog.setPossiteButton(R.string.ok, null);
        myAlertDialog.showAlertDialog();
    }



    /**
     * The positive button opens the username dialog and closes this one. Cancel leaves sending
     * disabled as set by onUserNotDetected.
     */
    private void showActivationAccountDialog() {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this, R.string.chat_activate_account_title, R.string.chat_activate_account_msg);
        myAlertDialog.setPossiteButton(R.string.chat_activate_account, (dialog, which) -> {
            showCreateUserDialog();
            dialog.dismiss();
        });
        myAlertDialog.setNegativeButton(R.string.chat_activate_account_cancel, null);
        myAlertDialog.showAlertDialog();
    }

    /**
     * Builds a dialog around a single plain-text EditText. OK passes the raw text to the presenter
     * through checkNewUsername, and nothing in this method checks its length or content.
     */
    private void showCreateUserDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        input.setHint(R.string.chat_activate_account_create_username_max_characters);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        alert.setView(input);
        alert.setTitle(R.string.chat_activate_account_create_username);

        alert.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            String username = input.getText().toString();
            checkNewUsername(username);
        });

        alert.setNegativeButton(R.string.chat_activate_account_cancel, null);

        alert.setCancelable(true);

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void checkNewUsername(String username) {
        chatPresenter.onUsernameCreationStarted(username);
    }

    private void setListeners() {
        fabSend.setOnClickListener(this);
        ivCloseReply.setOnClickListener(this);
    }

    /**
     * Vertical list whose adapter receives messageArray and this activity as its ChatListener,
     * which is how message selection reaches onItemSelected.
     */
    private void setupRecycler() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvChat.setHasFixedSize(true);
        rvChat.setLayoutManager(linearLayout);
        messageArray = new ArrayList<>();
        chatAdapter = new RecyclerViewChat(messageArray, this);
        rvChat.setAdapter(chatAdapter);
    }


    private void initAd() {
        ad.loadAd(AdsUtils.initAd());
    }


    private void initViews() {
        rvChat = (RecyclerView) findViewById(R.id.rvChat);
        etMessage = (TextInputEditText) findViewById(R.id.etMessage);
        fabSend = (FloatingActionButton) findViewById(R.id.fabSend);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvMembers = (TextView) findViewById(R.id.tvMembers);
        // Until the presenter reports a size, the label is formatted with an empty argument.
        tvMembers.setText(getString(R.string.chat_crypto_members, ""));
        ad = (AdView) findViewById(R.id.adViewChat);
        tvMsgReply = findViewById(R.id.tvMsgReply);
        tvUserReply = findViewById(R.id.tvUserReply);
        ivCloseReply = findViewById(R.id.ivCloseReply);
        clReply = findViewById(R.id.clReply);
        ivChatReply = findViewById(R.id.ivChatReply);
    }

    /**
     * The ad view and the presenter are released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        ad.destroy();
        chatPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * showMenu records whether the selected message is the user's own, and invalidateOptionsMenu
     * makes onCreateOptionsMenu run again with that value. The position is not stored here. A
     * NullPointerException from the rebuild is printed and ignored.
     */
    @Override
    public void onItemSelected(int position, boolean isMyOwnComment) {
        showMenu = isMyOwnComment;
        try{
            invalidateOptionsMenu();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the full menu and then removes items. When showMenu is true, reply and copy stay;
     * when it is false, both are removed. action_remove and action_copy_id are removed in both
     * branches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        if(showMenu){
            menu.removeItem(R.id.action_remove);
            menu.removeItem(R.id.action_copy_id);
        } else {
            menu.removeItem(R.id.action_reply);
            menu.removeItem(R.id.action_copy);
            menu.removeItem(R.id.action_remove);
            menu.removeItem(R.id.action_copy_id);
        }
        return true;
    }

    /**
     * The copy, copy-id, remove and reply actions read the selected message from the adapter, so
     * resetSeletedItem must run after them. It runs for every item, including add image and the
     * home button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_image:
                addImage();
                break;
            case R.id.action_copy:
                copyToClipboard(chatAdapter.getMessage());
                GeneralUtils.showToast(this, R.string.msg_copied);
                break;
            case R.id.action_copy_id:
                copyToClipboard(chatAdapter.getFbToken());
                GeneralUtils.showToast(this, R.string.msg_copied);
                break;
            case R.id.action_remove:
                chatPresenter.onRemoveComment(chatAdapter.getFbId());
                break;
            case R.id.action_reply:
                setReplyView(chatAdapter.getUsername(), chatAdapter.getMessage(), chatAdapter.isImageReply());
                break;
        }
        chatAdapter.resetSeletedItem();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Asks for text in a one-field dialog, and OK sends it with the image flag true, so the
     * presenter receives the text as an image message. The text is passed on unchecked.
     */
    public void addImage() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        input.setHint(R.string.chat_add_image_hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        alert.setView(input);
        alert.setTitle(R.string.chat_add_image_title);

        alert.setPositiveButton(R.string.ok, (dialog, whichButton) -> chatPresenter.onSendButtonPressed(input.getText().toString(), true));

        alert.setNegativeButton(R.string.low_review_score_cancel_btn, null);

        alert.setCancelable(true);

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }



    /**
     * For an image reply, the reply string is loaded as the image source into the thumbnail and
     * the text shows the photo label. For text, the thumbnail is hidden and the reply text is
     * shown. The same user, reply and flag are then stored in the presenter for the next send.
     */
    private void setReplyView(String user, String reply, boolean isImage) {
        tvUserReply.setText(user);
        if(isImage){
            ivChatReply.setVisibility(View.VISIBLE);
            ImageUtils.useGlideCenter(ivChatReply, reply);
            tvMsgReply.setText(R.string.chat_photo);
        } else{
            ivChatReply.setVisibility(View.GONE);
            tvMsgReply.setText(reply);
        }
        changeReplyViewsVisibility(View.VISIBLE);
        chatPresenter.onReplySelected(user , reply , isImage);
    }


    /**
     * The reply container and its close icon are always shown or hidden together.
     */
    private void changeReplyViewsVisibility(int visibility) {
        clReply.setVisibility(visibility);
        ivCloseReply.setVisibility(visibility);
    }

    /**
     * Places the string on the system clipboard as plain text with the label "simple text",
     * replacing the current primary clip.
     */
    private void copyToClipboard(String copy){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", copy);
        clipboard.setPrimaryClip(clip);
    }
}
