/*
 * Drives the app's messaging service with data-message bundles shaped like FCM deliveries. It then
 * checks what the shadow NotificationManager holds and which screen a tap would start. setUp
 * builds a fresh service and looks up the manager, deliver builds and hands over one message, and
 * shown and opened read the result back. The tests expect one notification id per topic: 0 for
 * News, 1 for Update, 2 for Important Announcement and 3 for Chat, and nothing posted for Banned
 * user. The chat test refreshes the instance token first, because the sender's token decides
 * whether a chat message is shown.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.chat.ui.ChatActivity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyFirebaseInstanceIDService;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyFirebaseMessagingService;
import com.garvarex.saul.coinmarketcap.aptoide.newswebbroser.NewsWebBroserActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FCM data messages as the SDK hands them to the app's messaging service, and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        // create() runs the service's onCreate, so each test starts from a freshly created
        // instance.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void deliver(String topic, String title, String url) {
        Bundle extras = new Bundle();
        // The sender is derived from the topic as a topic path, lowercased with spaces turned into
        // underscores: "Important Announcement" becomes "/topics/important_announcement".
        extras.putString("from", "/topics/" + topic.toLowerCase().replace(' ', '_'));
        extras.putString("google.message_id", "0:1");
        // The same three data keys serve every topic. The url key carries a link for news, a
        // version code for Update, the sender's token for Chat and "true" or "false" for Banned
        // user.
        extras.putString("topic", topic);
        extras.putString("title", title);
        extras.putString("url", url);
        service.onMessageReceived(new RemoteMessage(extras));
    }

    private Notification shown(int id) {
        // Returns null when nothing was posted under that id, which the tests use to mean "not
        // shown".
        return shadowOf(manager).getNotification(id);
    }

    /** The intent a tap on the notification starts (the last of a task stack). */
    private static Intent opened(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // Throws if the pending intent saved no intents at all.
        return intents[intents.length - 1];
    }

    @Test
    public void newsAndAnnouncementOpenTheArticleScreen() {
        String link = "https://news.example/a/1";
        deliver("News", "Bitcoin halving is near", link);
        Notification news = shown(0);
        assertEquals(AppHost.app().getString(R.string.app_name) + " - News", shadowOf(news).getContentTitle().toString());
        assertEquals("Bitcoin halving is near", shadowOf(news).getContentText().toString());
        Intent open = opened(news);
        assertEquals(NewsWebBroserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(link, open.getStringExtra("url"));
        // setup() creates, starts and resumes the article screen with the tap's intent, so its
        // WebView load has already happened when the check runs.
        NewsWebBroserActivity page = Robolectric.buildActivity(NewsWebBroserActivity.class, open).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.wvBrowser)).getLastLoadedUrl());

        deliver("Important Announcement", "Maintenance tonight", "https://news.example/a/2");
        Notification announcement = shown(2);
        assertEquals("Maintenance tonight", shadowOf(announcement).getContentText().toString());
        assertEquals("https://news.example/a/2", opened(announcement).getStringExtra("url"));
        assertEquals(NewsWebBroserActivity.class.getName(), opened(announcement).getComponent().getClassName());
        // Both notifications stay because they were posted under different ids, 0 and 2.
        assertEquals(2, shadowOf(manager).size());
    }

    @Test
    public void updateIsShownOnlyForANewerVersion() throws Exception {
        // With an installed versionCode of, say, 5, the messages "5" and "next" post nothing and
        // "6" posts notification 1.
        int installed = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionCode;
        deliver("Update", "New version", String.valueOf(installed));
        deliver("Update", "New version", "next");
        assertNull(shown(1));
        deliver("Update", "New version", String.valueOf(installed + 1));
        Intent open = opened(shown(1));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A tap opens a view intent on a fixed store address rather than an app screen.
        assertEquals("https://apps.example/?store_name=example-store", open.getDataString());
    }

    @Test
    public void chatNotifiesOtherUsersMessagesAndBanIsStored() {
        // A new token arrives; the device's own chat messages carry it and raise nothing.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // A chat message whose url equals this token counts as the device's own and posts nothing.
        String token = FirebaseInstanceId.getInstance().getToken();
        deliver("Chat", "me: hello", token);
        assertNull(shown(3));

        deliver("Chat", "ana: hello all", "other-device-token");
        Notification chat = shown(3);
        assertEquals("ana: hello all", shadowOf(chat).getContentText().toString());
        assertEquals(ChatActivity.class.getName(), opened(chat).getComponent().getClassName());
        // A second chat message replaces notification 3, and a body that starts with "photo-" is
        // shown as the word Photo.
        deliver("Chat", "ana: photo-1234", "other-device-token");
        assertEquals("ana: Photo", shadowOf(shown(3)).getContentText().toString());

        deliver("Banned user", "", "true");
        // Each check reads the flag with the opposite default, so it passes only if the message
        // actually wrote the flag.
        assertTrue(AppHost.prefs().getBoolean("chat_user_banned", false));
        deliver("Banned user", "", "false");
        assertFalse(AppHost.prefs().getBoolean("chat_user_banned", true));
        // Only the chat notification is left, because the ban messages post none.
        assertEquals(1, shadowOf(manager).size());
    }
}
