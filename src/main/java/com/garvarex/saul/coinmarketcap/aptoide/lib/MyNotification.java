/*
 * Builds and posts one notification with NotificationCompat; on Android O and later it also
 * assembles a NotificationChannel that holds the sound, vibration, light and group settings.
 * Callers use the constructor, then build, then addChannel, then setters such as setSound,
 * setAlertDefaults or creatChannelGroup, and finally show, which registers the channel and posts
 * the notification. On O and later the setters write to the channel created by addChannel, so
 * addChannel must run before any of them; on earlier versions they write to the builder instead.
 * getAlertChannel and getSound map an alert position of -1, 0 or 1 to the bear, default or bull
 * channel and sound.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ColorUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

public class MyNotification {

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private NotificationChannel channel;
    private Context context;
    /**
     * The same id is given to the builder and to the channel that addChannel creates, so the
     * notification is posted into that channel.
     */
    private String channelId;

    /**
     * On O and later a channel keeps the sound it was first registered with, so each distinct
     * alert sound uses its own channel id.
     */
    public static final String CHANNEL_ID_DEFAULT_ALERT = "default_alert_channel";
    public static final String CHANNEL_ID_BULL_ALERT = "bull_alert_channel";
    public static final String CHANNEL_ID_BEAR_ALERT = "bear_alert_channel";

    public static final String CHANNEL_ID_NEWS = "news_channel";
    public static final String CHANNEL_ID_CHAT = "chat_channel";
    public static final String CHANNEL_ID_UPDATE = "update_channel";
    public static final String CHANNEL_ID_IMPORTANT_ANNOUNCEMENT = "important_announcement_channel";

    public static final String CHANNEL_GROUP_ALERTS = "my_channel_alerts_group";
    public static final String CHANNEL_GROUP_GENERAL = "my_channel_general_group";

    public MyNotification(Context context, String channelId){

        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.context = context;
        this.channelId = channelId;

    }

    public void creatChannelGroup(String groupId, int groupName) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String name = context.getString(groupName);

            NotificationChannelGroup channelGroup = new NotificationChannelGroup(groupId, name);

            notificationManager.createNotificationChannelGroup(channelGroup);
            // Relies on the channel from addChannel. The group id is attached before show
            // registers the channel, which is when it takes effect.
            channel.setGroup(groupId);

        }

    }

    public void build(int smallIcon, String title, String body, PendingIntent pendingIntent) {

        // BigTextStyle shows the full body when the notification is expanded; auto-cancel removes
        // the notification when it is tapped.
        notificationBuilder.setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

    }

    public void addChannel(CharSequence channelName, int importance) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Below O, channel stays null and every later setter takes its builder path.
            channel = new NotificationChannel(channelId, channelName, importance);
        }
    }

    public void setVibrate() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds: wait 1000 ms, then
            // vibrate for 1000 ms.
            channel.setVibrationPattern(new long[]{1000, 1000});
        } else {
            notificationBuilder.setVibrate(new long[]{1000, 1000});
        }
    }

    public void setSound(Uri soundUri, boolean defaultValue) {

        // false leaves both the channel and the builder untouched; chat notifications depend on
        // this, together with low importance.
        if(!defaultValue) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            channel.setSound(soundUri, audioAttributes);
        } else {
            notificationBuilder.setSound(soundUri);
        }

    }

    public void setLight(int value){

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channel.enableLights(true);
            channel.setLightColor(ColorUtils.chooseColorFromMyLibrary(value));
        } else {
            // The LED stays on for 1000 ms and off for 3000 ms, in a colour picked from the
            // preference value through ColorUtils.
            notificationBuilder.setLights(ColorUtils.chooseColorFromMyLibrary(value), 1000, 3000);
        }
    }

    public void show(int notificationId) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel's settings take effect when it is registered here, after all the
            // setters. If a channel with this id already exists, the system keeps its earlier
            // sound and vibration.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Applies the user's preferences. Vibration and sound default to on; the LED value defaults to
     * 1, and 0 turns the LED off. position is passed to getSound to choose the tone.
     */
    public void setAlertDefaults(int position){

        //SETEAR OPCIONES DEFAULT
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        int prefLigth = preferenceUtils.getInt("notification_led", 1);

        if(preferenceUtils.getBoolean("notification_vibrate", true)){

            //Agregar vibracion
            setVibrate();

        }

        if(preferenceUtils.getBoolean("notification_sound", true)){

            //Sonido defoult
            boolean prefSoundType = preferenceUtils.getBoolean("notification_sound_type", true);
            Uri soundUri = getSound(position, prefSoundType);
            setSound(soundUri, true);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // With sound turned off on O and later, the channel's sound is cleared; below O the
            // builder simply gets no sound.
            channel.setSound(null, null);
        }

        if(prefLigth != 0){
            //Testigo led
            setLight(prefLigth);
        }

    }

    private Uri getSound(int position, boolean prefSonidType) {

        Uri soundUri;

        // When notification_sound_type is false, the system default tone is always used. When it
        // is true, position -1 gives the bear tone, 1 the bull tone, and 0 or any other value the
        // default tone.
        if(!prefSonidType){
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            switch (position){
                case -1:
                    soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            context.getPackageName() + "/" + R.raw.bear_market);
                    break;
                case 0:
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 1:
                    soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            context.getPackageName() + "/" + R.raw.bull_market);
                    break;
                default:
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            }
        }

        return soundUri;
    }

    public static String[] getAlertChannel(Context context, int position){

        String[] channelID = new String[2];

        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        boolean prefSoundType = preferenceUtils.getBoolean("notification_sound_type", true);

        // Returns an array of channel id and channel name. Example: with sound type on, position
        // -1 gives the bear id and name; with sound type off, any position gives the default
        // channel.
        if(!prefSoundType || position == 0) {
            channelID[0] = CHANNEL_ID_DEFAULT_ALERT;
            channelID[1] = context.getString(R.string.channel_name_alerts_default);
            return channelID;
        }

        switch (position){
            case -1:
                channelID[0] = CHANNEL_ID_BEAR_ALERT;
                channelID[1] = context.getString(R.string.channel_name_alerts_bear);
                break;
            case 1:
                channelID[0] = CHANNEL_ID_BULL_ALERT;
                channelID[1] = context.getString(R.string.channel_name_alerts_bull);
                // A position other than -1, 0 or 1 with sound type on leaves both entries null.
                break;
        }

        return channelID;

    }
}
