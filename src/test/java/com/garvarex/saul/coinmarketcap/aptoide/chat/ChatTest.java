/*
 * Drives the chat activity under Robolectric against the Firebase database and checks what it
 * shows and what it writes. setUp seeds one message from bob and a member count of 7. openChat
 * reaches the chat through the navigation drawer and keeps the drawer's intent, so reopenChat can
 * rebuild a fresh activity from it. tearDown destroys the activity, deletes the whole chat node
 * and restores remote-config defaults. Helpers read the newest dialog through ShadowDialog and
 * poll with AppHost.waitUntil, because database callbacks arrive asynchronously and an assertion
 * made too early would see the old state.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.ChatUserEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.imageactivity.ImageActivity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.ui.ChatActivity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.MyRemoteConfig;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The chat screen reached from the drawer, against the in-memory database and the FCM send stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChatTest {

    /**
     * The live chat activity's controller. reopenChat destroys the previous one before building
     * another, and tearDown destroys the last, so at most one chat activity runs at a time.
     */
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;
    /**
     * Captured once in openChat and reused by every reopenChat, so each reopened chat starts with
     * exactly what the drawer sent.
     */
    private Intent intent;
    /**
     * Only recordFcm creates this; it stays null in tests that never call it, hence the null check
     * in tearDown.
     */
    private HttpServer fcm;
    /**
     * Synchronized because the HttpServer handler thread appends to it while waitUntil lambdas on
     * the test thread read its size.
     */
    private final List<String> fcmPosts = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        // Written before any activity is launched, so the flag is already in preferences when the
        // app starts.
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        AppHost.setOnline(true);
        // The seeded message is row 0 in every test, so other rows are counted from it, e.g. the
        // first sent message lands in row 1.
        db("chat/general_chat").push().setValue(new MessageEntity("bob", "hello all", "bob-token", 1000L, null, null, false, false));
        // The baseline count: the tests expect "Members: 7" and then counts derived from it, such
        // as 8 after a user is created.
        db("chat/general_chat_size/members").setValue(7);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // Removes messages, counts and users together, so nothing a test writes reaches the next
        // test.
        db("chat").removeValue();
        // Undoes the chat_available value that unavailableAndBannedChatsStopSending writes into
        // MyRemoteConfig by reflection.
        MyRemoteConfig.setDefaults(AppHost.app());
        if (fcm != null) fcm.stop(0);
        AppHost.useWebApi();
    }

    @Test
    public void showsLiveMessagesOwnOnTheRightAndTheMemberCount() {
        openChat();
        assertEquals("Members: 7", text(chat.getWindow().getDecorView(), R.id.tvMembers));
        assertEquals("bob", text(row(0), R.id.tvUser));
        assertEquals("hello all", text(row(0), R.id.tvMsg));

        db("chat/general_chat").push().setValue(new MessageEntity("me", "my own", token(), 2000L, null, null, false, false));
        db("chat/general_chat_size/members").setValue(9);
        // The push is asynchronous, so the test polls until the second row is bound before
        // inspecting it.
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() == 2));
        assertNull(row(1).findViewById(R.id.tvUser));   // own messages use the right-hand card, without a name
        assertEquals("my own", text(row(1), R.id.tvMsg));
        // The card's left edge in list coordinates is the row's left plus the card's offset inside
        // the row; being past half the list width places the card on the right.
        assertTrue(row(1).getLeft() + row(1).findViewById(R.id.cvMain).getLeft() > list().getWidth() / 2);   // and stands on the right
        assertEquals("Members: 9", members());

        // A member who joins before hearing the stored count still raises it by one.
        new ChatModel().createNewUser(new ChatUserEntity("carol", "carol-token", 3000L));
        // The count had reached 9 just above, so 10 shows the new user added one to the stored
        // value.
        assertTrue(AppHost.waitUntil(() -> "Members: 10".equals(members())));
    }

    @Test
    public void createsAUsernameAfterEachRefusal() {
        // One above the remote-config limit, so the first attempt to create a username must be
        // refused with the limit message.
        db("chat/general_chat_size/members").setValue(MyRemoteConfig.chatSize() + 1);
        openChat();
        // Sending stays disabled until the user has a username.
        assertFalse(chat.findViewById(R.id.fabSend).isEnabled());
        assertEquals(chat.getString(R.string.chat_activate_account_msg), message());
        click(DialogInterface.BUTTON_POSITIVE);
        enter("alice");
        assertEquals(chat.getString(R.string.chat_activate_account_limit_reached_msg), message());

        // The count is lowered below the limit and the chat reopened, so a fresh activity reads
        // the new count.
        db("chat/general_chat_size/members").setValue(7);
        reopenChat();
        click(DialogInterface.BUTTON_POSITIVE);
        // A whitespace-only name, a 16-character name and "BadMan". Each name is paired by index
        // with the toast that refusals expects for it.
        String[] names = {"   ", "abcdefghijklmnop", "BadMan"};
        int[] refusals = {R.string.chat_activate_account_enter_username, R.string.chat_activate_account_username_too_long,
                R.string.chat_activate_account_username_not_available};
        for (int i = 0; i < names.length; i++) {
            enter(names[i]);   // each refusal toasts and reopens the name dialog
            assertEquals(chat.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
        }
        // A padded name is accepted. The stored "alice" and the count of 7 + 1 = 8 show it was
        // trimmed before being saved.
        enter(" alice ");
        assertTrue(AppHost.waitUntil(() -> "Members: 8".equals(members())));
        // The user record is keyed by this device's instance token.
        assertEquals("alice", ((Map<?, ?>) read("chat/general_chat_users/" + token()).getValue(Object.class)).get("username"));
        assertEquals("alice", AppHost.prefs().getString("chat_username", null));
        assertTrue(chat.findViewById(R.id.fabSend).isEnabled());
        assertEquals(chat.getString(R.string.chat_receive_notifications_msg), message());
        click(DialogInterface.BUTTON_POSITIVE);
        // Checks the messaging library's own topic preferences to confirm that the positive button
        // subscribed to chat_notifications.
        assertTrue(AppHost.app().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .getStringSet("topics", Collections.emptySet()).contains("chat_notifications"));
        assertTrue(AppHost.prefs().getBoolean("receive_chat_notifications", false));
    }

    @Test
    public void sendsTextAndImageMessagesAndPostsTheirNotifications() throws Exception {
        // A username already in preferences means no account dialog blocks sending.
        AppHost.prefs().edit().putString("chat_username", "alice").commit();
        openChat();
        // Built before recordFcm rewrites api.base, so the image URL still points at the original
        // web API server.
        String image = System.getProperty("api.base") + "img/cat.png";
        recordFcm();
        send("   ");
        // Whitespace-only text adds nothing; the adapter still holds only the seeded message.
        assertEquals(1, list().getAdapter().getItemCount());

        send("hi there");
        // Waits for both the new row and the recorder's copy of the notification, since each
        // arrives on a different path.
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() == 2 && fcmPosts.size() == 1));
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.etMessage));
        assertEquals("hi there", text(row(1), R.id.tvMsg));
        // The recorder's format is "status path body". The title joins the sender's name and the
        // text, and url carries the sender's token.
        assertEquals("200 /fcm.googleapis.com/fcm/send {\"to\":\"/topics/chat_notifications\",\"data\":{\"topic\":\"Chat\","
                + "\"title\":\"alice: hi there\",\"url\":\"" + token() + "\"}}", fcmPosts.get(0));

        // The image is added through the toolbar action, and its URL is typed into the dialog that
        // action opens.
        toolbar().getMenu().performIdentifierAction(R.id.action_add_image, 0);
        enter(image);
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() == 3 && fcmPosts.size() == 2));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.ivChat).getVisibility());
        // Image rows show ivChat and hide the text view as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.tvMsg).getVisibility());
        assertTrue(fcmPosts.get(1), fcmPosts.get(1).contains("\"title\":\"alice: photo-1234\""));

        AppHost.setOnline(false);
        // While offline the send is refused with a toast, and the typed text stays in the field.
        send("lost");
        assertEquals(chat.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("lost", text(chat.getWindow().getDecorView(), R.id.etMessage));
        AppHost.waitUntil(() -> true);
        // After waiting, the count is still 3, so nothing was queued and delivered later.
        assertEquals(3, list().getAdapter().getItemCount());
    }

    @Test
    public void longPressRepliesCopiesAndImagesOpenFullScreen() {
        AppHost.prefs().edit().putString("chat_username", "alice").commit();
        String image = "https://img.example/cat.png";
        // carl's message, whose text is an image URL, becomes row 1 between the seeded text and
        // anything sent later.
        db("chat/general_chat").push().setValue(new MessageEntity("carl", image, "carl-token", 1500L, null, null, true, false));
        openChat();
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() == 2));
        // No copy action is shown until a row is long-pressed.
        assertNull(toolbar().getMenu().findItem(R.id.action_copy));

        longPressAndPick(0, R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello all", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(chat.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast());
        // Once the copy is done, the contextual actions leave the toolbar again.
        assertTrue(AppHost.waitUntil(() -> toolbar().getMenu().findItem(R.id.action_reply) == null));

        longPressAndPick(0, R.id.action_reply);
        assertEquals(View.VISIBLE, replyBar().getVisibility());
        assertEquals("bob", text(replyBar(), R.id.tvUserReply));
        assertEquals("hello all", text(replyBar(), R.id.tvMsgReply));
        // The open reply bar is attached to this message, so the new row quotes bob's text and the
        // bar closes.
        send("hi bob");
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() == 3));
        assertEquals(View.GONE, replyBar().getVisibility());
        assertEquals("bob", text(row(2), R.id.tvUserReply));
        assertEquals("hello all", text(row(2), R.id.tvMsgReply));

        longPressAndPick(1, R.id.action_reply);
        // Replying to an image message quotes the chat_photo string instead of the URL.
        assertEquals(chat.getString(R.string.chat_photo), text(replyBar(), R.id.tvMsgReply));
        // Closing the bar drops the reply, so the next message has its reply section GONE.
        chat.findViewById(R.id.ivCloseReply).performClick();
        assertEquals(View.GONE, replyBar().getVisibility());
        send("plain");
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() == 4));
        assertEquals(View.GONE, row(3).findViewById(R.id.clReply).getVisibility());

        row(1).findViewById(R.id.ivChat).performClick();
        // Tapping the image starts ImageActivity with the URL in the "image" extra; building that
        // activity checks it starts from this intent.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(image, open.getStringExtra("image"));
        Robolectric.buildActivity(ImageActivity.class, open).setup();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unavailableAndBannedChatsStopSending() throws Exception {
        AppHost.prefs().edit().putString("chat_username", "alice").commit();
        // Reflection writes chat_available=false into MyRemoteConfig's static values map;
        // setDefaults at 220 puts the defaults back.
        Field values = MyRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<String, String>) values.get(null)).put("chat_available", "false");
        openChat();
        assertFalse(chat.findViewById(R.id.fabSend).isEnabled());
        assertEquals(MyRemoteConfig.getChatUnavailabilityMsg(), message());

        MyRemoteConfig.setDefaults(AppHost.app());
        // The ban is read from preferences, so reopening the chat is enough for it to apply.
        AppHost.prefs().edit().putBoolean("chat_user_banned", true).commit();
        reopenChat();
        assertFalse(chat.findViewById(R.id.fabSend).isEnabled());
        assertEquals(chat.getString(R.string.chat_user_banned_msg), message());

        AppHost.prefs().edit().putBoolean("chat_user_banned", false).commit();
        reopenChat();
        // Clearing the flag and reopening enables sending again; together with the cases above
        // this shows both conditions are checked on each open.
        assertTrue(chat.findViewById(R.id.fabSend).isEnabled());
    }

    /**
     * Launches the app, picks the chat drawer entry and keeps the intent it started, so later
     * reopens skip the drawer.
     */
    private void openChat() {
        Navigation nav = AppHost.launch().get();
        AppHost.openDrawerEntry(nav, R.id.nav_chat);
        intent = shadowOf(nav).getNextStartedActivity();
        reopenChat();
    }

    /** Leaves the chat and opens it again with the drawer's intent. */
    private void reopenChat() {
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat = controller.get();
        // Waits until the seeded message is bound and the member label has a number after
        // "Members: ", so tests start from loaded data.
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() > 0 && !members().equals("Members: ")));
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(text);
        chat.findViewById(R.id.fabSend).performClick();
        // Lets pending callbacks run before the test looks at rows or toasts.
        AppHost.waitUntil(() -> true);
    }

    /**
     * The long press puts the actions on the toolbar menu asynchronously, so the test waits for
     * the item before triggering it.
     */
    private void longPressAndPick(int row, int item) {
        row(row).performLongClick();
        AppHost.waitUntil(() -> toolbar().getMenu().findItem(item) != null);
        toolbar().getMenu().performIdentifierAction(item, 0);
    }

    /** Points the app's FCM sends at a recorder that hands each one on to the stand-in and notes its answer. */
    private void recordFcm() throws Exception {
        String standIn = System.getProperty("api.base");
        // Port 0 lets the system pick a free port; the chosen port is read back when api.base is
        // rewritten.
        fcm = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fcm.createContext("/", ex -> {
            // With the "\A" delimiter the Scanner returns the whole body as one token; an empty
            // body makes next() throw.
            String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // The request path minus its leading slash is appended to the original base, e.g.
            // "/fcm.googleapis.com/fcm/send" becomes standIn + "fcm.googleapis.com/fcm/send".
            HttpURLConnection c = (HttpURLConnection) new URL(standIn + ex.getRequestURI().getRawPath().substring(1)).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", ex.getRequestHeaders().getFirst("Authorization"));
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
            // getResponseCode sends the forwarded request and waits for its status; the line is
            // recorded in the format asserted at 152.
            fcmPosts.add(c.getResponseCode() + " " + ex.getRequestURI().getPath() + " " + body);
            // A length of -1 answers with headers only, no body.
            ex.sendResponseHeaders(c.getResponseCode(), -1);
            ex.close();
        });
        fcm.start();
        // Set after start, so only URLs the app builds from now on reach the recorder.
        System.setProperty("api.base", "http://127.0.0.1:" + fcm.getAddress().getPort() + "/");
    }

    /** Types into the latest dialog's text field and presses OK. */
    private static void enter(String text) {
        // Waits first so the dialog opened by the previous click is the latest one.
        AppHost.waitUntil(() -> true);
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search that returns the first EditText, or null if none; enter would then fail
     * when it sets the text.
     */
    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = field(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private RecyclerView list() {
        return chat.findViewById(R.id.rvChat);
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions, so indexes match messages
     * only while every row fits on screen; the class's h2000dp qualifier gives a tall screen.
     */
    private View row(int i) {
        return list().getChildAt(i);
    }

    private String members() {
        return text(chat.getWindow().getDecorView(), R.id.tvMembers);
    }

    /** The reply bar above the input (the cards hold views with the same ids). */
    private View replyBar() {
        // Reaches the bar through its close button's parent, because a findViewById on the whole
        // activity could return a message card's view with the same id.
        return ((ViewGroup) chat.findViewById(R.id.ivCloseReply).getParent()).getChildAt(0);
    }

    private Toolbar toolbar() {
        return chat.findViewById(R.id.toolbar);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String message() {
        AppHost.waitUntil(() -> true);
        // android.R.id.message is the AlertDialog's message text.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHost.waitUntil(() -> true);
    }

    private static String token() {
        // The key for general_chat_users and the url value in the FCM payload.
        return FirebaseInstanceId.getInstance().getToken();
    }

    private static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * A one-shot read: attach a listener, wait for its first snapshot, then detach. The array lets
     * the listener hand the result back, and the method returns null if the wait ends without
     * data.
     */
    private static DataSnapshot read(String path) {
        DataSnapshot[] out = new DataSnapshot[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override public void onCancelled(DatabaseError error) {
            }
        };
        db(path).addValueEventListener(listener);
        AppHost.waitUntil(() -> out[0] != null);
        db(path).removeEventListener(listener);
        return out[0];
    }
}
