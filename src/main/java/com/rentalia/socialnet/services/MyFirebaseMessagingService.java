/*
 * Turns incoming Firebase Cloud Messaging data messages into tapped-through notifications and
 * stores refreshed registration tokens. Each message's "message" field is a JSON string whose
 * "object_params" object has a "type" and an "id". The service skips the notification when the
 * matching chat or conversation screen is open, which it checks through static fields on those
 * activities. Otherwise it maps the type to an activity intent carrying id, url, paramKey, title
 * and subject_type extras, then posts a notification whose body is the payload's "feed_title". A
 * separate helper counts unread messages in shared preferences based on which process is in the
 * foreground.
 */
package com.rentalia.socialnet.services;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rentalia.socialnet.HomeScreen;
import com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity;
import com.rentalia.socialnet.MessageConversationActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.socialengine.PollProfile;
import com.rentalia.socialnet.socialengine.UsersChatWindowActivity;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as the app's Firebase messaging service, so both callbacks arrive on a worker thread chosen
 * by the library, not on the UI thread.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Any JSONException while parsing is caught here, so a malformed payload just ends the
        // callback with no notification.
        try {
            String messageData = remoteMessage.getData().get("message");
            // Messages without a "message" data key are dropped entirely, since every later step
            // parses that string.
            if (messageData == null) {
                return;
            }
            JSONObject message = new JSONObject(messageData);
            // A payload lacking "object_params" or its "type" throws here and is swallowed by the
            // catch below, so no notification is shown.
            JSONObject paramObject=message.getJSONObject("object_params");
            String subjectType=paramObject.getString("type");
            // The && chains short-circuit, so "id" is read only when the screen flag is set and
            // the type matches; the id comparison ignores case, so "AB12" matches an open
            // conversation "ab12".
            if (UsersChatWindowActivity.activityRunning
                    && subjectType.equals("chat_message")
                    && UsersChatWindowActivity.currentConversationID.equalsIgnoreCase(paramObject.getString("id"))) {
                // the chat is already open, no notification
            } else if (MessageConversationActivity.activityRunning
                    && subjectType.equals("messages_conversation")
                    && MessageConversationActivity.currentConversationID.equalsIgnoreCase(paramObject.getString("id"))) {
                // the conversation is already open, no notification
            } else {
                // A null badge count is passed, so the badge step in the helper always ends in a
                // caught NumberFormatException for this path.
                sendNotification(remoteMessage, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token");

        // Called with each new token the library issues, so the stored value is replaced rather
        // than accumulated.
        sendRegistrationToServer(s);

    }


    /**
     * Only writes a log line; it does no work on the message.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }


    private void sendRegistrationToServer(String token) {
        // Stores the device id and the token in the preferences.
        String androidId = Settings.Secure.ANDROID_ID;
        try {
            // If the lookup throws, androidId keeps the value of the ANDROID_ID key constant
            // itself, and that string is what gets stored as the device id.
            androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The device id and token go into preferences under the keys "device_uuid" and "token"
        // through the GlobalClass singleton.
        GlobalClass.getInstance().setPreferencesValues("device_uuid", androidId);
        GlobalClass.getInstance()
                .setPreferencesValues("token", token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     * @param badgeCount count shown on the launcher badge.
     */
    private void sendNotification(RemoteMessage remoteMessage,String badgeCount) {
        // Title starts empty and stays empty when the data map has no "title" or the cast below
        // fails.
        String title="";
        Intent intent = new Intent(this, HomeScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Fallback target: opens HomeScreen and clears activities above it; used when the payload
        // cannot be mapped to a more specific screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        String message=null;
        try {
            message = remoteMessage.getData().get("message");
        } catch (Exception e) {
            e.printStackTrace();
            message = "";
        }
        try {
            // The cast assumes getData() returns an ArrayMap; a different Map type throws
            // ClassCastException, which is caught, leaving title as "".
            title= ((ArrayMap<String, String>) remoteMessage.getData()).get("title");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Starts as the same HomeScreen intent object, so if parsing fails before the switch the
        // notification still opens HomeScreen.
        Intent previousScreenIntent = intent;
        try {
            JSONObject notification_detail=new JSONObject(message);
            try {
                JSONObject paramObject=notification_detail.getJSONObject("object_params");
                String type=paramObject.getString("type");
                String id=paramObject.getString("id");
                String paramKey=type+"_id";
                String url="";
                // Each case picks the target activity and builds url and paramKey from type and
                // id; some cases replace type, id or title before they become extras.
                switch (type){
                    case "user": case "event": case "group": case "job":
                        previousScreenIntent = new Intent(this, PluginProfileActivity.class);
                        // For type "event" with id "12" this yields "events/view/12" and paramKey
                        // "event_id"; for "user" the next line gives "user/profile/12".
                        url=type +"s/view/"+ id;
                        if(type.equals("user")) {url=type +"/profile/"+ id;}
                        paramKey=type+"_id";
                        break;

                    // An activity action is routed through its owner: owner_type "group" and
                    // owner_id "5" give HastagSearchActivity with url "groups/view/5", id "5",
                    // type "group", and the original id kept as "action_id".
                    case "activity_action":
                        previousScreenIntent = new Intent(this, HomeScreen.class);
                        try {
                            String owner_type=paramObject.getString("owner_type");
                            String owner_id=paramObject.getString("owner_id");
                            previousScreenIntent = new Intent(this, HastagSearchActivity.class);
                            url=owner_type +"s/view/"+ owner_id;
                            if(owner_type.equals("user")) {url="activity";}
                            previousScreenIntent.putExtra("action_id", id);
                            paramKey=owner_type+"_id";
                            id= owner_id;
                            type=owner_type;
                        }catch (Exception e){
                            // Reached when owner_type or owner_id is missing: the action opens
                            // HomeScreen with url built from the raw type, e.g.
                            // "activity_actions/view/3".
                            url=type +"s/view/"+ id;
                            previousScreenIntent = new Intent(this, HomeScreen.class);
                            previousScreenIntent.putExtra("action_id", id);
                            e.printStackTrace();
                        }
                        break;

                    case "activity_comment":
                        previousScreenIntent = new Intent(this, HomeScreen.class);
                        try {
                            String owner_type=paramObject.getString("owner_type");
                            String action_id=paramObject.getString("action_id");
                            String owner_id_t=paramObject.getString("owner_id");
                            // Comments on a feed action open CommentsActivity with the fixed url
                            // "activity/likes-comments"; type and id are nulled, so the "id" and
                            // "subject_type" extras carry null.
                            previousScreenIntent = new Intent(this, CommentsActivity.class);
                            previousScreenIntent.putExtra("viewPostURL", "activity");
                            previousScreenIntent.putExtra("action_id", action_id);
                            paramKey=owner_type+"_id";
                            url="activity/likes-comments";
                            type=null;
                            id=null;
                        }catch (Exception e){
                            // Fallback when owner fields or action_id are missing; type is nulled
                            // after the url is built, so subject_type is null here as well.
                            url=type +"s/view/"+ id;
                            previousScreenIntent = new Intent(this, HomeScreen.class);
                            previousScreenIntent.putExtra("action_id", id);
                            e.printStackTrace();
                            type=null;
                        }
                        break;

                    case "chat_message":
                        previousScreenIntent = new Intent(this, UsersChatWindowActivity.class);
                        // Chats are addressed by sender, e.g. sender_id "7" gives
                        // "chat/messages?user_id=7"; the sender's name becomes the title passed as
                        // intent extras.
                        url="chat/messages"+"?user_id="+ paramObject.getString("sender_id");
                        paramKey="conversation_id";
                        title = paramObject.getString("sender_title");
                        break;

                    case "messages_conversation":
                        previousScreenIntent = new Intent(this, MessageConversationActivity.class);
                        // The url starts with a slash, unlike most other cases; e.g. id "40" gives
                        // "/messages/view/id/40".
                        url="/messages/view/"+"id/"+ id;
                        paramKey="conversation_id";
                        break;

                    case "core_comment":
                        // A comment notification points at the commented resource, so type and id
                        // are taken from resource_type and resource_id instead of the
                        // notification's own values.
                        type=paramObject.getString("resource_type");
                        id=paramObject.getString("resource_id");
                        url="likes-comments";
                        paramKey=type+"_id";
                        previousScreenIntent = new Intent(this, CommentsActivity.class);
                        previousScreenIntent.putExtra("previousActivity", "Notifications");

                        String subject_Type=type + "s/view/"+ id;
                        // Album photos use a different path: resource id "9" gives
                        // "albums/photo/view/9" instead of "album_photos/view/9".
                        if(type.equalsIgnoreCase("album_photo")){
                            subject_Type="albums/photo/view/"+id;
                        }
                        previousScreenIntent.putExtra("viewPostURL", subject_Type);
                        break;

                    case "album_photo":
                        previousScreenIntent = new Intent(this, AlbumPhotosActivity.class);
                        url="albums/photo/view/"+id;
                        paramKey=type+"_id";
                        break;

                    case "music_playlist":
                        previousScreenIntent = new Intent(this, PlaylistSongsActivity.class);
                        // The playlist url has no id in it; the id reaches the activity only
                        // through the "id" extra set after the switch.
                        url="/music/playlist/view";
                        paramKey="playlist_id";
                        title = "Music Profile";
                        break;

                    case "poll":
                        previousScreenIntent = new Intent(this, PollProfile.class);
                        url=type +"s/view/"+ id;
                        paramKey=type+"_id";
                        break;
                    default:
                        // Any unlisted type opens ListingProfileActivity using the generic
                        // "<type>s/view/<id>" url.
                        previousScreenIntent = new Intent(this, ListingProfileActivity.class);
                        url=type +"s/view/"+ id;
                        paramKey=type+"_id";
                        break;

                }



                // These extras are applied to whichever intent the switch chose, including the
                // fallbacks, so every target receives the same six keys.
                previousScreenIntent.putExtra("id",id);
                previousScreenIntent.putExtra("url",url);
                previousScreenIntent.putExtra("paramKey",paramKey);
                previousScreenIntent.putExtra("headerTitle",title);
                previousScreenIntent.putExtra("title",title);
                previousScreenIntent.putExtra("subject_type",type);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                stackBuilder.addNextIntentWithParentStack(previousScreenIntent);
                // The stack-built pending intent is assigned to a local that the later helper call
                // does not receive; the helper builds its own pending intent from
                // previousScreenIntent.
                pendingIntent = stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
            Log.d("Message", message);

        }catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        // The payload is parsed again to take "feed_title" as the body; if it is absent the
        // JSONException is caught and no notification is posted.
        try {
            message = remoteMessage.getData().get("message");
            JSONObject message_obj= new JSONObject(message);
            message=message_obj.getString("feed_title");
            // Title is reread from the data map here, so a sender_title set for chats affects only
            // the intent extras, not the notification heading.
            title= remoteMessage.getData().get("title");
            sendNotification(message,title,previousScreenIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // parseInt throws NumberFormatException on null or non-numeric text; it is caught, so
            // the badge is left unchanged in that case.
            ShortcutBadger.applyCount(getApplicationContext(), Integer.parseInt(badgeCount));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

    }

    /**
     * Builds and posts one notification that launches the given intent when tapped and dismisses
     * itself after the tap.
     */
    private void sendNotification(String messageBody, String title, Intent intent) {
        // CLEAR_TOP closes activities above an existing instance of the target, so the stack
        // doesn't grow. Each pending intent gets its own request code and can be fired only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        // The cast truncates the millisecond clock to its low 32 bits, so the request code can be
        // negative; it still differs between calls made at different milliseconds.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The channel id comes from a string resource and must match the channel created below on
        // Android 8.0 and above, or the notification is not shown there.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset its user-changed settings,
            // so running this on every notification is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Social Generic Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Uses whole seconds as the notification ID: a time of 5,000,700 ms gives 5,000, so two
        // notifications posted within the same second share an ID and the later replaces the
        // earlier.
        int uniqueInt = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        try {
            // A failure while posting is caught and logged so the messaging callback does not
            // crash.
            notificationManager.notify(uniqueInt /* ID of notification */, notificationBuilder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when this app owns the foreground process and the saved "topActivity"
     * preference names the chat screen; every other foreground case increments the "newmessages"
     * counter and returns false.
     */
    public boolean checkApp(RemoteMessage remoteMessage) {

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am
                .getRunningAppProcesses();
        // Only the first foreground process in the list is inspected, since each branch inside
        // returns; with no foreground process that has packages, the method returns false without
        // counting.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String[] activeProcesses = info.pkgList;
                if (activeProcesses.length > 0) {
                    String topPackageName = activeProcesses[0];
                    SharedPreferences sharedPreferences = getSharedPreferences("sponentData", MODE_PRIVATE);
                    // The process's first package is treated as the app's package; pkgList can
                    // hold several packages when processes are shared.
                    if( topPackageName.equals( getPackageName() ) ){
                        Log.d("response notification", "app is in foreground");
                        String topActivity=sharedPreferences.getString("topActivity", "");
                        Log.d("response notification", "topActivity "+topActivity);
                        // When the chat screen is on top the counter is not incremented, so
                        // messages seen in the open chat are not counted as unread.
                        if(topActivity.equals("com.rentalia.sponent.ChatActivity")){
                            Log.d("response notification", "ChatActivity is in foreground");
                            return true;
                        }
                        // Reads the stored count with a default of 0 and adds one, so the first
                        // unread message stores 1; apply() writes asynchronously, while the log
                        // line reads the in-memory value that already holds the new count.
                        int new_count = sharedPreferences.getInt("newmessages", 0) + 1;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("newmessages", new_count);
                        editor.apply();
                        Log.d("response batch count", ""+sharedPreferences.getInt("newmessages", 0));
                        return false;

                    }else{
                        // Another app is in the foreground, so the message counts as unread in the
                        // same way as the branch above.
                        int new_count = sharedPreferences.getInt("newmessages", 0) + 1;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("newmessages", new_count);
                        editor.apply();
                        Log.d("response batch count", ""+sharedPreferences.getInt("newmessages", 0));
                        return false;
                    }
                }
            }
        }
        // Reached when no process reports foreground importance with a non-empty package list.
        return false;

    }

}
