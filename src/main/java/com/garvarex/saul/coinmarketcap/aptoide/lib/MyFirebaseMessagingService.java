/*
 * Receives Firebase data messages and turns each one into a status-bar notification, or, for one
 * topic, into a stored flag. onMessageReceived passes any non-empty data map to setNotificacion,
 * which picks an intent position, a notification id and a channel from the topic value.
 * obtnerDatos then pulls out the title and url, and enviarNotificacion builds the tap intent and
 * hands everything to MyNotification. The url entry means something different for each topic: a
 * page address for news, a version code for updates, a sender token for chat and a boolean for
 * bans. An update notification appears only when the version code it carries is higher than the
 * installed one.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.chat.ui.ChatActivity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.newswebbroser.NewsWebBroserActivity;

import java.util.Map;

@SuppressWarnings("ConstantConditions")
public class MyFirebaseMessagingService extends FirebaseMessagingService{

    private static final String TAG = "MyFirebaseMsgService";
    public static final String TITLE = "title";
    private static final String URL = "url";
    private static final String TOPIC = "topic";
    private static final String TOPIC_NEWS = "News";
    private static final String TOPIC_UPDATE = "Update";
    private static final String TOPIC_IMPORTANT_ANNOUNCEMENT = "Important Announcement";
    private static final String TOPIC_BANNED_USER = "Banned user";
    public static final String TOPIC_CHAT_NOTIFICATIONS = "Chat";
    private static final int NOTIFICATION_ID_NEWS = 0;
    private static final int NOTIFICATION_ID_UPDATE= 1;
    private static final int NOTIFICATION_ID_IMPORTANT_ANNOUNCEMENT= 2;
    /**
     * A new notification replaces any shown notification with the same id, so each id keeps at
     * most one notification on screen. The same numbers serve as PendingIntent request codes.
     */
    private static final int NOTIFICATION_ID_CHAT_NOTIFICATIONS= 3;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only the data payload is read; a message whose data map is empty is logged and then
        // ignored.
        Map<String, String> notification = remoteMessage.getData();

        //create notification
        if (notification.size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            setNotificacion(notification);
            Log.d(TAG, "TERMIN\u00d3 NOTIFICIACION");
        }
    }

    /**
     * Expects a topic entry in the map; a topic that matches none of the five names produces
     * nothing.
     */
    private void setNotificacion(Map<String, String> notification) {

        //Conseguir el topic de firebase
        String topic = notification.get(TOPIC);
        Log.d(TAG, "CONFIGURAR NOTIFICIACION");

        if (topic.equals(TOPIC_NEWS)) {
            obtnerDatos(NOTIFICATION_ID_NEWS, topic, notification,NOTIFICATION_ID_NEWS,
                    MyNotification.CHANNEL_ID_NEWS, R.string.channel_name_general_news);
        } else if (topic.equals(TOPIC_UPDATE)) {
            obtnerDatos(NOTIFICATION_ID_UPDATE, topic, notification,NOTIFICATION_ID_UPDATE,
                    MyNotification.CHANNEL_ID_UPDATE, R.string.channel_name_general_update);
        } else if (topic.equals(TOPIC_IMPORTANT_ANNOUNCEMENT)) {
            // Announcements pass position 0, so they open the news browser and carry the url extra
            // just as news does, while showing under their own id 2 and their own channel.
            obtnerDatos(NOTIFICATION_ID_NEWS, topic, notification,
                    NOTIFICATION_ID_IMPORTANT_ANNOUNCEMENT, MyNotification.CHANNEL_ID_IMPORTANT_ANNOUNCEMENT,
                    R.string.channel_name_general_announcement);
        } else if(topic.equals(TOPIC_BANNED_USER)){
            // No notification is shown for this topic. The url entry holds "true" or "false", and
            // any other text or a missing entry stores false.
            boolean notificationChat = Boolean.valueOf(notification.get(URL));
            PreferenceUtils preferenceUtils = new PreferenceUtils(this);
            preferenceUtils.setBoolean("chat_user_banned", notificationChat);

        } else if(topic.equals(TOPIC_CHAT_NOTIFICATIONS)){

            String messegeToken = notification.get(URL);

            // Chat messages carry the sender's token in the url entry. If it equals this device's
            // token, the message came from this device and no notification is shown.
            if(messegeToken.equals(FirebaseInstanceId.getInstance().getToken())){
                return;
            }

            // Position 2 falls to the default Navigation intent in evaluarIntent, but the chat
            // branch of enviarNotificacion replaces that intent with one for ChatActivity.
            obtnerDatos(2, topic, notification,NOTIFICATION_ID_CHAT_NOTIFICATIONS,
                    MyNotification.CHANNEL_ID_CHAT, R.string.channel_name_general_chat);

        }

    }

    private void obtnerDatos(int position, String topic, Map<String, String> notification,
                             int notificationId, String channelId, int channelName) {

        //Extraer el titulo y la url
        String title = notification.get(TITLE);
        String url = notification.get(URL);

        enviarNotificacion(position, title, url, topic, notificationId, channelId, channelName);
        Log.d(TAG, "NOTIFICIACION ENVIADA");
    }

    /**
     * position chooses the target intent and how url is used; notificationId decides which
     * on-screen notification is replaced and is also the PendingIntent request code.
     */
    private void enviarNotificacion(int position, String title, String url, String topic,
                                    int notificationId, String channelId, int channelName) {

        Intent intent;
        intent = evaluarIntent(position);

        // If the target activity is already running in the task, the activities above it are
        // closed and the intent is delivered to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // This is the default tap action. Updates keep it as is, and so does any case that no
        // branch below replaces.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        boolean defaultSound = true;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        // The extras are added before the stack builder captures the intent, so the news screen
        // receives the url and the topic as its title. FLAG_UPDATE_CURRENT refreshes the extras of
        // an existing PendingIntent that has the same request code.
        if (url != null && position == NOTIFICATION_ID_NEWS) {

            intent.putExtra(URL, url);
            intent.putExtra(TITLE, topic);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the parent activities declared for the news screen in the manifest, so pressing
            // Back from the opened page leads to them.
            stackBuilder.addParentStack(NewsWebBroserActivity.class);
            stackBuilder.addNextIntent(intent);

            //Obtener las intenciones del stack
            pendingIntent = stackBuilder.getPendingIntent(notificationId,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        } else if (url != null && position == 1) {
            //checa la version de la aplicacion
           if(!checarVersionAplicacion(url)) {
               // Example: a url of "42" with an installed versionCode of 40 continues to the
               // notification; "40", "39" or "abc" return here and nothing is shown.
               return;
           }

        } else if(topic.equals(TOPIC_CHAT_NOTIFICATIONS)){

            intent = new Intent(this, ChatActivity.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(ChatActivity.class);
            stackBuilder.addNextIntent(intent);

            //Obtener las intenciones del stack
            pendingIntent = stackBuilder.getPendingIntent(notificationId,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            //Configurar sonido y relevancia
            defaultSound = false;
            // Chat notifications are quiet: with defaultSound false, setSound skips, and the
            // channel gets low importance.
            importance = NotificationManager.IMPORTANCE_LOW;

            //TESTEAR SI EL MENSAJE ES UNA IMAGEN
            String pathImage = "photo-1234";
            // A chat title "username: photo-1234" shows the chat_photo string in place of the marker.
            if(title.endsWith(": " + pathImage)) {
                // replace swaps every occurrence of the marker in the title, not only the trailing
                // one.
                title = title.replace(pathImage, getString(R.string.chat_photo));
            }

        }

        // When the chat branch has cleared defaultSound, setSound ignores this uri.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Lleno los datos a enviar
        MyNotification myNotification = new MyNotification(this, channelId);
        // The notification title is the app name, a dash and the topic, for example "<app name> -
        // News"; the message title becomes the body text.
        myNotification.build(R.drawable.ic_stat_logo, getString(R.string.app_name) + " - " + topic,
                title, pendingIntent);

        //Agrega canalID y nombre
        myNotification.addChannel(getString(channelName), importance);

        //Crear Grupo de canales de notificaciones
        myNotification.creatChannelGroup(MyNotification.CHANNEL_GROUP_GENERAL,
                R.string.notifications_general);

        //Agregar sonido y vibracion
        myNotification.setSound(defaultSoundUri, defaultSound);

        //Enviar notificaciones
        myNotification.show(notificationId);

    }

    /**
     * Returns true only when newVersion parses as an integer greater than the installed
     * versionCode. A parse failure or a missing package info returns false.
     */
    private boolean checarVersionAplicacion(String newVersion) {

        int versionCode = 0;

        try {
            versionCode = Integer.parseInt(newVersion);
            Log.d(TAG, "CHECANDO VERSION APP");
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);

            return packageInfo.versionCode < versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    private Intent evaluarIntent(int position) {

        Intent intent;

        // Position 0 opens the news browser, 1 opens a store page in whichever app handles the
        // view intent, and any other value, such as 2 for chat, opens Navigation.
        switch (position) {
            case NOTIFICATION_ID_NEWS:
                intent = new Intent(this,
                        NewsWebBroserActivity.class);
                break;
            case NOTIFICATION_ID_UPDATE:
                getPackageName();
                String url = "https://apps.example/?store_name=example-store";

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                break;
            default:
                intent = new Intent(this, Navigation.class);
                break;
        }
        return intent;
    }

}
