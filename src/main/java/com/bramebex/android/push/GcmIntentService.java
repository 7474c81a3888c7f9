/*
 * Receives push messages from Google Cloud Messaging that GcmBroadcastReceiver hands over, and
 * handles them on the IntentService worker thread. onHandleIntent unwraps the JSON in the
 * "default" extra into a GCM model and copies its unread counters into the shared startup
 * response. It then decides how to deliver the message. If this app's package does not own the top
 * task, or the keyguard is locked, sendNotification(GCM) builds a system notification; otherwise
 * the message is posted on EventBus for the visible UI to handle. sendNotification(GCM) first
 * picks a tap target from screen_id, then sets the title, icons, action buttons, big picture and
 * wearable reply according to the event string. Each normal exit calls completeWakefulIntent so
 * the receiver's wake lock is released.
 */
package com.bramebex.android.push;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.e;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.ChatActivityV2;
import com.bramebex.android.activities.IntroActivity;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.UserImageGalleryActivity;
import com.bramebex.android.activities.ViewRatingsActivity;
import com.bramebex.android.api.model.GCM;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.push.services.AcceptPhotoTradeRequestService;
import com.bramebex.android.push.services.AcceptRequestService;
import com.bramebex.android.push.services.LikePhotoService;
import com.bramebex.android.push.services.RateUserLauncherService;
import com.bramebex.android.push.services.RejectPhotoTradeRequestService;
import com.bramebex.android.push.services.RejectRequestService;
import com.bramebex.android.push.services.ReplyMessageReceiver;
import com.bramebex.android.push.services.SendFlirtRequestService;
import com.bramebex.android.push.services.SendFriendRequestService;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * IntentService runs onHandleIntent on a single background thread and processes one intent at a
 * time. This is why the blocking Picasso get() calls in sendNotification(GCM) are allowed here,
 * since they never run on the UI thread.
 */
public class GcmIntentService extends IntentService {
    /**
     * Holds the same key string that the action intents below write as a literal
     * "extra_notification_id", so code reading those intents can use this constant. The value is
     * the random id the notification was posted under.
     */
    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
    /**
     * Set to "DAILY" on the friend and flirt service intents of a daily-match notification, and to
     * "FEATURED" on those of a featured-user notification. This lets the receiving service tell
     * the two sources apart.
     */
    public static final String EXTRA_SOURCE = "extra_source";
    /**
     * Each of these event strings is compared against gcmMsg.moonitEvent in sendNotification(GCM)
     * to choose that notification's title, icons and actions. The strings are all distinct, so an
     * event matches at most one branch.
     */
    public static final String EVENT_DAILY_MATCH = "daily_match";
    public static final String EVENT_RATING = "rating";
    public static final String EVENT_RE_RATING = "re-rating";
    public static final String EVENT_RATING_STATUS = "rating_status";
    public static final String EVENT_REQUEST_RECEIVED = "request_received";
    public static final String EVENT_REQUEST_ACCEPTED = "request_accepted";
    public static final String EVENT_FAVORITE = "favorite";
    public static final String EVENT_VISITOR = "visitor";
    public static final String EVENT_MESSAGE_RECEIVED = "pm_received";
    public static final String EVENT_FRIEND_BIRTHDAY = "friend_birthday";
    public static final String EVENT_FRIEND_BIRTHDAY_MULTIPLE = "friend_birthday_multiple";
    public static final String EVENT_DAILY_REFILL = "daily_refill";
    public static final String EVENT_SP_BOOST = "sp_boost";
    public static final String EVENT_FEATURED_USER = "featured_user";
    public static final String EVENT_PM_PHOTO = "pm_photo";
    public static final String EVENT_PM_CARD = "pm_card";
    public static final String EVENT_PM_GIFT = "pm_redeemable_card";
    public static final String EVENT_PHOTO_TRADE_REQUEST = "pm_photo_request";
    public static final String EVENT_PHOTO_LIKE = "photo_like";
    public static final String EVENT_FAVORITE_NEW_PHOTO = "favorite_photo";
    public static final String EVENT_PM_BLINK = "pm_blink";
    public static final String EVENT_PM_BIRTHDAY_GIFT = "pm_birthday_gift";
    /**
     * Replaced with a random int every time sendNotification(GCM) runs, and passed to notify() and
     * to the action intents. The String overload reuses whatever value the field holds at that
     * moment, which is 1 until a GCM notification has been built.
     */
    public int notificationId = 1;
    private NotificationCompat.Builder builder;
    /**
     * Fetched again at the start of both sendNotification overloads, so it is never used before it
     * has been assigned.
     */
    private NotificationManager mNotificationManager;
    /**
     * Key of the RemoteInput attached to wearable reply actions. The reply text comes back to
     * ReplyMessageReceiver in the RemoteInput results bundle under this key.
     */
    public static final String EXTRA_VOICE_REPLY = "extra_voice_reply";
    /**
     * Action string set on every reply broadcast intent built below, so ReplyMessageReceiver can
     * recognise reply broadcasts.
     */
    public static final String ACTION_REPLY = "com.moonit.social.android.ACTION_REPLY";
    /**
     * Message-type notifications share this group key, so a wearable can stack them together
     * instead of listing each one on its own.
     */
    public static final String MESSAGE_GROUP_KEY = "messages";

    /**
     * The name passed to super names the worker thread that IntentService creates.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Builds and posts one notification for a parsed push message, but only when screen_id is
     * non-null. screen_id picks the default tap target: profile, chat, or otherwise MainActivity.
     * The event string then overrides the title and may add action buttons, a large icon, a big
     * picture or a wearable reply. Some branches also replace the tap target.
     */
    private void sendNotification(com.bramebex.android.api.model.GCM gcmMsg) {
        // Any int is possible, including negative values. Because each message gets its own id, a
        // new notification is added rather than replacing an earlier one. The same id is also put
        // into the action intents so they can refer to this notification.
        notificationId = new Random().nextInt();

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = null;

        // Default target, kept only when screen_id is neither "profile" nor "chat". The two extras
        // let MainActivity know it was opened from a notification and which screen was asked for.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("extra_is_notification", true);
        notificationIntent.putExtra("screen_id", gcmMsg.screen_id);
        // FLAG_ACTIVITY_NEW_TASK is set because this activity is launched from a service context
        // through a PendingIntent rather than from another activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // An analytics event with category "Notification" and action screen_id is sent before the
        // null check below. It is therefore recorded even for messages that end up showing no
        // notification.
        HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder();
        evb.setCategory("Notification");
        evb.setAction(gcmMsg.screen_id);
        TinglingApp.getInstance().getTracker().send(evb.build());

        // When screen_id is null, nothing after this point runs and no notification is posted.
        if (gcmMsg.screen_id != null) {
            if (gcmMsg.screen_id.equals("profile")) {
                notificationIntent = new Intent(GcmIntentService.this, ProfileActivity.class);
                // senderUid must be a decimal integer string. A null or non-numeric value makes
                // parseInt throw NumberFormatException, and that exception is not caught by the
                // NullPointerException handler in onHandleIntent.
                notificationIntent.putExtra("arg_uid", Integer.parseInt(gcmMsg.senderUid));
                notificationIntent.putExtra("extra_call_startup", true);
                // TaskStackBuilder builds a back stack from the parent activities declared for
                // ProfileActivity. Pressing Back from the opened screen then goes to those parents
                // instead of leaving the app.
                final TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                stackBuilder.addParentStack(ProfileActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
                // Request code 1337 is fixed. PendingIntents are matched by target and request
                // code, not by extras, so FLAG_UPDATE_CURRENT makes every profile notification
                // carry the extras of the most recent one.
                contentIntent = stackBuilder.getPendingIntent(1337,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (gcmMsg.screen_id.equals("chat")) {
                // Only the user's name, avatar and uid are filled in, which is the minimum
                // ChatActivityV2 receives to open the conversation. putExtra accepts
                // MessageThreadV2, so the type is Parcelable or Serializable. The same three-field
                // thread is rebuilt in several event branches below.
                MessageThreadV2 thread = new MessageThreadV2();
                UserV2 user = new UserV2();
                user.username = gcmMsg.username;
                user.avatar = gcmMsg.userAvatar;
                user.uid = Integer.parseInt(gcmMsg.senderUid);
                thread.user = user;

                notificationIntent = new Intent(GcmIntentService.this, ChatActivityV2.class);
                notificationIntent.putExtra("extra_thread_data", thread);
                notificationIntent.putExtra("extra_call_startup", true);

                final TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                stackBuilder.addParentStack(ChatActivityV2.class);
                stackBuilder.addNextIntent(notificationIntent);
                contentIntent = stackBuilder.getPendingIntent(1338,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // launch main activity
                notificationIntent.putExtra("extra_call_startup", true);
                // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this target and
                // request code and creates a new one with the current extras.
                contentIntent = PendingIntent.getActivity(this, 1337, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            // The title is a placeholder that most event branches replace. setDefaults(1) is
            // Notification.DEFAULT_SOUND. setPriority(2) is PRIORITY_MAX, which makes a heads-up
            // display possible. The vibration pattern alternates off and on durations in
            // milliseconds: 0 off, 200 on, 0 off, 200 on. The lights blink 200 ms on and 200 ms
            // off. Auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle((CharSequence) getString(R.string.meet_by_moonit))
                            .setColor(getResources().getColor(R.color.tingling_color))
                            .setContentText(gcmMsg.message)
                            .setLights(getResources().getColor(R.color.tingling_color), 200, 200)
                            .setDefaults(1)
                            .setVibrate(new long[]{0, 200, 0, 200})
                            .setContentIntent(contentIntent)
                            .setPriority(2)
                            .setAutoCancel(true);

            // load avatar synchronously as the large icon
            if (!TextUtils.isEmpty(gcmMsg.userAvatar)) {
                // Stays null if the download fails, in which case the notification is shown
                // without a large icon. Event branches that call setLargeIcon later replace the
                // avatar.
                Bitmap remote_picture = null;

                try {
                    // get() downloads synchronously on this worker thread. The image is scaled to
                    // the platform's large-icon dimensions. An IOException is only printed and
                    // does not stop the notification.
                    remote_picture = Picasso.with(this)
                            .load(gcmMsg.userAvatar)
                            .resizeDimen(android.R.dimen.notification_large_icon_width,
                                    android.R.dimen.notification_large_icon_height)
                            .get();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (remote_picture != null) {
                    mBuilder
                            .setLargeIcon(remote_picture);
                }
            }

            // When the payload has no event string, the base notification built above is posted
            // unchanged.
            if (gcmMsg.moonitEvent != null) {
                // Daily match adds two buttons that start background services directly, so the
                // user can send a friend or flirt request without opening the app. The
                // notification id and the "DAILY" source go with each request.
                if (gcmMsg.moonitEvent.equals(EVENT_DAILY_MATCH)) {
                    mBuilder.setContentTitle((CharSequence) getString(R.string.daily_match));

                    Intent interestedIntent = new Intent(this, SendFlirtRequestService.class);
                    Intent friendIntent = new Intent(this, SendFriendRequestService.class);

                    interestedIntent.putExtra("target_uid", gcmMsg.senderUid);
                    friendIntent.putExtra("target_uid", gcmMsg.senderUid);

                    interestedIntent.putExtra("extra_notification_id", notificationId);
                    friendIntent.putExtra("extra_notification_id", notificationId);

                    interestedIntent.putExtra(EXTRA_SOURCE, "DAILY");
                    friendIntent.putExtra(EXTRA_SOURCE, "DAILY");

                    // Request codes 0 and 1 are also used by the featured-user branch, and both
                    // branches target the same two services. As a result, a later daily-match or
                    // featured-user notification updates the extras inside the buttons of an
                    // earlier one that is still showing.
                    PendingIntent pi_interested = PendingIntent.getService(this, 0, interestedIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent pi_friend = PendingIntent.getService(this, 1, friendIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    // Buttons appear in the order they are added: friend first, then flirt.
                    mBuilder.addAction(R.drawable.ic_push_friend, getString(R.string.friend),
                            pi_friend);

                    mBuilder.addAction(R.drawable.ic_push_flirt, getString(R.string.flirt),
                            pi_interested);

                } else
                if (gcmMsg.moonitEvent.equals(EVENT_FRIEND_BIRTHDAY_MULTIPLE)) {
                    // Multiple birthdays replace the sender avatar with a fixed cake icon, since
                    // there is no single sender to show.
                    mBuilder.setLargeIcon(
                            BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_cake));

                    mBuilder.setContentTitle( (CharSequence) getString(R.string.todays_birthdays) );
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_FRIEND_BIRTHDAY)) {
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_friend_birthday) );
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_FAVORITE)) {
                    // The string resource is a format with one argument, filled with the sender's
                    // username. The same applies to the visitor and featured-user titles.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_favorite, gcmMsg.username));
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_VISITOR)) {
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.new_visitor_x, gcmMsg.username));
                }

                // A second, separate if-chain starts here. Every event string is distinct, so an
                // event already handled in the chain above matches nothing in this one, and each
                // event still gets at most one branch.
                if (gcmMsg.moonitEvent.equals(EVENT_DAILY_REFILL)) {
                    mBuilder.setLargeIcon(
                            BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_star));

                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_daily_refill) );
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_SP_BOOST)) {
                    // The same star icon is used as for daily refill; only the title differs.
                    mBuilder.setLargeIcon(
                            BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_star));

                    mBuilder.setContentTitle( (CharSequence) getString(R.string.free_credits) );
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_FEATURED_USER)) {
                    // Featured user mirrors daily match, with the source set to "FEATURED". It
                    // uses the same request codes 0 and 1, so the two branches share the same
                    // PendingIntents.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.featured_user_x, gcmMsg.username));

                    Intent interestedIntent = new Intent(this, SendFlirtRequestService.class);
                    Intent friendIntent = new Intent(this, SendFriendRequestService.class);

                    interestedIntent.putExtra("target_uid", gcmMsg.senderUid);
                    friendIntent.putExtra("target_uid", gcmMsg.senderUid);

                    interestedIntent.putExtra("extra_notification_id", notificationId);
                    friendIntent.putExtra("extra_notification_id", notificationId);

                    interestedIntent.putExtra(EXTRA_SOURCE, "FEATURED");
                    friendIntent.putExtra(EXTRA_SOURCE, "FEATURED");

                    PendingIntent pi_interested = PendingIntent.getService(this, 0, interestedIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent pi_friend = PendingIntent.getService(this, 1, friendIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_friend, getString(R.string.friend),
                            pi_friend);

                    mBuilder.addAction(R.drawable.ic_push_flirt, getString(R.string.flirt),
                            pi_interested);
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_REQUEST_RECEIVED)) {
                    // Accept and reject buttons use request codes 2 and 3. Each passes the sender
                    // uid as a String and the notification id, so the services can act on the
                    // request without opening the app.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.new_connection_request));

                    Intent acceptIntent = new Intent(this, AcceptRequestService.class);
                    Intent rejectIntent = new Intent(this, RejectRequestService.class);

                    acceptIntent.putExtra("target_uid", gcmMsg.senderUid);
                    rejectIntent.putExtra("target_uid", gcmMsg.senderUid);
                    acceptIntent.putExtra("extra_notification_id", notificationId);
                    rejectIntent.putExtra("extra_notification_id", notificationId);

                    PendingIntent pi_accept = PendingIntent.getService(this, 2, acceptIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent pi_reject = PendingIntent.getService(this, 3, rejectIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_accept, getString(R.string.accept),
                            pi_accept);

                    mBuilder.addAction(R.drawable.ic_push_reject, getString(R.string.reject),
                            pi_reject);
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_RE_RATING) ||
                        gcmMsg.moonitEvent.equals(EVENT_RATING)) {

                    // Rating and re-rating are handled identically. The tap target is replaced
                    // with the ratings screen, and a "rate them back" button is added.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.you_got_rated));

                    // Request code 5 is also used by the rating-status branch for the same
                    // activity. Whichever of these notifications was built last therefore decides
                    // the extras for both.
                    final TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder.addParentStack(ViewRatingsActivity.class);

                    // Adds the intent that starts the Activity to the top of the stack
                    Intent intent = new Intent(this, ViewRatingsActivity.class);
                    intent.putExtra("extra_target_uid", gcmMsg.senderUid);
                    intent.putExtra("extra_is_owner", true);
                    intent.putExtra("extra_call_startup", true);

                    stackBuilder.addNextIntent(intent);
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(5, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setContentIntent(resultPendingIntent);
                    // The rate-back button starts RateUserLauncherService with request code 6. It
                    // passes the sender uid and notification id, so the launcher knows whom to
                    // rate and which notification it came from.
                    Intent rate_intent = new Intent(this, RateUserLauncherService.class);

                    rate_intent.putExtra("target_uid", gcmMsg.senderUid);
                    rate_intent.putExtra("extra_notification_id", notificationId);

                    PendingIntent pi_rate = PendingIntent.getService(this, 6, rate_intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_rate_back, getString(R.string.rate_them_back),
                            pi_rate);

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_REQUEST_ACCEPTED)) {
                    // Request accepted keeps the screen_id tap target and adds a button that opens
                    // a chat with the accepting user. Request code 1338 is shared with every other
                    // chat PendingIntent in this method.
                    MessageThreadV2 thread = new MessageThreadV2();
                    UserV2 user = new UserV2();
                    user.username = gcmMsg.username;
                    user.avatar = gcmMsg.userAvatar;
                    user.uid = Integer.parseInt(gcmMsg.senderUid);
                    thread.user = user;

                    Intent intent_chat = new Intent(this, ChatActivityV2.class);
                    intent_chat.putExtra("extra_thread_data", thread);

                    final TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder.addParentStack(ChatActivityV2.class);
                    stackBuilder.addNextIntent(intent_chat);
                    intent_chat.putExtra("extra_call_startup", true);

                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(1338, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_request_got_accepted));

                    mBuilder.addAction(
                            R.drawable.ic_push_chat, getString(R.string.send_icebreaker), resultPendingIntent);
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_RATING_STATUS)) {
                    // Rating status shows a fixed rate icon instead of the avatar and sends taps
                    // to the user's own ratings screen. It uses the same request code 5 as the
                    // rating branch.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_quality_rating));

                    mBuilder.setLargeIcon(
                            BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_rate));

                    final TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder.addParentStack(ViewRatingsActivity.class);

                    // Adds the intent that starts the Activity to the top of the stack
                    Intent intent = new Intent(this, ViewRatingsActivity.class);
                    intent.putExtra("extra_target_uid", gcmMsg.senderUid);
                    intent.putExtra("extra_is_owner", true);
                    intent.putExtra("extra_call_startup", true);

                    stackBuilder.addNextIntent(intent);
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(5, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setContentIntent(resultPendingIntent);

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_MESSAGE_RECEIVED)) {
                    // A new private message gets three actions on top of the screen_id tap target:
                    // a Profile button (code 1337), a View message button (code 1338), and a reply
                    // that is offered only on wearables.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.new_message) );

                    mBuilder.setGroup(MESSAGE_GROUP_KEY);


                    Intent intent_profile = new Intent(this, ProfileActivity.class);
                    intent_profile.putExtra("arg_uid", Integer.parseInt(gcmMsg.senderUid));
                    intent_profile.putExtra("extra_call_startup", true);

                    final TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder.addParentStack(ProfileActivity.class);
                    stackBuilder.addNextIntent(intent_profile);

                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(1337, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_profile, getString(R.string.profile),
                            resultPendingIntent);

                    MessageThreadV2 thread = new MessageThreadV2();
                    UserV2 user = new UserV2();
                    user.username = gcmMsg.username;
                    user.avatar = gcmMsg.userAvatar;
                    user.uid = Integer.parseInt(gcmMsg.senderUid);
                    thread.user = user;

                    Intent intent_chat = new Intent(this, ChatActivityV2.class);
                    intent_chat.putExtra("extra_call_startup", true);
                    intent_chat.putExtra("extra_thread_data", thread);

                    final TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder2.addParentStack(ChatActivityV2.class);
                    stackBuilder2.addNextIntent(intent_chat);

                    PendingIntent chatPendingIntent =
                            stackBuilder2.getPendingIntent(1338, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_chat, getString(R.string.view_message),
                            chatPendingIntent);


                    // The reply block here is repeated unchanged in the photo, card, gift, blink
                    // and birthday-gift branches.
                    CharSequence replyLabel    = getResources().getString(R.string.reply_label);

                    // The RemoteInput asks for free text, typed or spoken. The text is returned
                    // under EXTRA_VOICE_REPLY.
                    RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
                            .setLabel(replyLabel)
                            .build();

                    // target_uid is stored as an int here, while the service intents above store
                    // it as a String. Code reading each intent must use the matching getter.
                    Intent msgReplyIntent = new Intent(this, ReplyMessageReceiver.class);
                    // pass on the sender's uid
                    msgReplyIntent.putExtra("target_uid", Integer.parseInt(gcmMsg.senderUid));
                    msgReplyIntent.setAction(ACTION_REPLY);

                    // Every reply broadcast uses request code 50 and the same action and receiver.
                    // With FLAG_UPDATE_CURRENT, all visible reply actions therefore send to the
                    // sender of the most recent message.
                    PendingIntent msgReplyPendingIntent= PendingIntent.getBroadcast(this,
                            50,
                            msgReplyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Action replyAction =
                            new NotificationCompat.Action.Builder(R.drawable.ic_push_chat, //icon
                                    getString(R.string.reply_label), //text
                                    msgReplyPendingIntent)
                                    .addRemoteInput(remoteInput)
                                    .build();

                    // Adding the reply action through WearableExtender shows it only on a paired
                    // wearable. The phone notification has no reply button.
                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().addAction(replyAction);

                    mBuilder.extend(wearableExtender);

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_PHOTO_TRADE_REQUEST)) {
                    // Photo trade requests get accept and reject buttons with request codes 7 and
                    // 8. These carry the same extras as the connection-request buttons, but go to
                    // the photo-trade services.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_new_photo_trade_request) );
                    Intent acceptIntent = new Intent(this, AcceptPhotoTradeRequestService.class);
                    Intent rejectIntent = new Intent(this, RejectPhotoTradeRequestService.class);

                    acceptIntent.putExtra("extra_notification_id", notificationId);
                    rejectIntent.putExtra("extra_notification_id", notificationId);

                    acceptIntent.putExtra("target_uid", gcmMsg.senderUid);
                    rejectIntent.putExtra("target_uid", gcmMsg.senderUid);

                    PendingIntent pi_accept = PendingIntent.getService(this, 7, acceptIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent pi_reject = PendingIntent.getService(this, 8, rejectIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_accept, getString(R.string.accept),
                            pi_accept);

                    mBuilder.addAction(R.drawable.ic_push_reject, getString(R.string.reject),
                            pi_reject);

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_PHOTO_LIKE)) {
                    // Photo like adds a button that opens the current user's own gallery at the
                    // liked photo. The tap target stays as chosen by screen_id.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_new_photo_like) );

                    Intent intent_photos = new Intent(this, UserImageGalleryActivity.class);
                    // The uid and username come from the shared startup response. If that response
                    // is null, the NullPointerException reaches the catch in onHandleIntent, and
                    // no notification is shown for this message.
                    intent_photos.putExtra("extra_target_uid", Integer.parseInt(TinglingApp.getInstance().mStartupResponse.uid));
                    intent_photos.putExtra("extra_username", TinglingApp.getInstance().mStartupResponse.username);
                    intent_photos.putExtra("extra_show_pager", true);
                    intent_photos.putExtra("extra_reference_id", gcmMsg.referenceId);

                    final TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder.addParentStack(UserImageGalleryActivity.class);
                    stackBuilder.addNextIntent(intent_photos);
                    // Request code 10 is also used by the favorite-new-photo branch for
                    // UserImageGalleryActivity, so the two branches share one PendingIntent
                    // identity.
                    PendingIntent pi_photos =
                            stackBuilder.getPendingIntent(10, PendingIntent.FLAG_UPDATE_CURRENT);


                    mBuilder.addAction(R.drawable.ic_push_camera, getString(R.string.view_photo),
                            pi_photos);

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_FAVORITE_NEW_PHOTO)) {
                    // A favorite's new photo replaces the tap target with that user's gallery and
                    // adds Like and Chat buttons. When a photo URL is present and downloads, the
                    // notification also shows the photo in its expanded view.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_favorite_new_photo) );

                    Intent intent_photos = new Intent(this, UserImageGalleryActivity.class);
                    intent_photos.putExtra("extra_target_uid", Integer.parseInt(gcmMsg.senderUid));
                    intent_photos.putExtra("extra_username", gcmMsg.username);
                    intent_photos.putExtra("extra_show_pager", true);
                    intent_photos.putExtra("extra_reference_id", gcmMsg.referenceId);

                    final TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder.addParentStack(UserImageGalleryActivity.class);
                    stackBuilder.addNextIntent(intent_photos);
                    intent_photos.putExtra("extra_call_startup", true);

                    PendingIntent pi_photos =
                            stackBuilder.getPendingIntent(10, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setContentIntent(pi_photos);

                    // The Like button calls LikePhotoService in the background with request code
                    // 11. It carries the photo's reference id and the notification id.
                    Intent likeIntent = new Intent(this, LikePhotoService.class);
                    likeIntent.putExtra("extra_notification_id", notificationId);
                    likeIntent.putExtra("reference_id", gcmMsg.referenceId);

                    PendingIntent pi_like = PendingIntent.getService(this, 11, likeIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_like, getString(R.string.like_photo),
                            pi_like);


                    MessageThreadV2 thread = new MessageThreadV2();
                    UserV2 user = new UserV2();
                    user.username = gcmMsg.username;
                    user.avatar = gcmMsg.userAvatar;
                    user.uid = Integer.parseInt(gcmMsg.senderUid);
                    thread.user = user;

                    // type 2 is marked as the photo type, so the chat screen receives the kind of
                    // content this notification is about.
                    Intent intent_chat = new Intent(this, ChatActivityV2.class);
                    intent_chat.putExtra("extra_thread_data", thread);
                    intent_chat.putExtra("type", 2); // photo type

                    final TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder2.addParentStack(ChatActivityV2.class);
                    stackBuilder2.addNextIntent(intent_chat);

                    PendingIntent pi_chat =
                            stackBuilder2.getPendingIntent(1338, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_chat, getString(R.string.chat),
                            pi_chat);


                    // enable big image notification
                    Bitmap image = null;

                    // No download is attempted when photoUrl is empty. Like the avatar above,
                    // get() blocks this worker thread until the image arrives or fails.
                    if (!TextUtils.isEmpty(gcmMsg.photoUrl)) {
                        try {
                            image = Picasso.with(this).load(gcmMsg.photoUrl).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (image != null) {
                        // Without a downloaded image the notification keeps its normal layout.
                        // With one, the expanded view shows the photo with the message as summary
                        // text and swaps the large icon for the app's notification icon.
                        mBuilder.setStyle(
                                new NotificationCompat.BigPictureStyle()
                                        .bigPicture(image)
                                        .setSummaryText(gcmMsg.message)
                                        .bigLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                                R.drawable.ic_notification)));
                    }

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_PM_PHOTO)) {
                    // Photos, cards and gifts received in chat all follow one pattern. They join
                    // the message group, add a Respond button that reuses the screen_id tap
                    // target, add a button opening the chat at that item, and add a wearable
                    // reply.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.new_photo_from, gcmMsg.username) );

                    mBuilder.setGroup(MESSAGE_GROUP_KEY);

                    mBuilder.addAction(
                            R.drawable.ic_push_chat, getString(R.string.respond), contentIntent);

                    MessageThreadV2 thread = new MessageThreadV2();
                    UserV2 user = new UserV2();
                    user.username = gcmMsg.username;
                    user.avatar = gcmMsg.userAvatar;
                    user.uid = Integer.parseInt(gcmMsg.senderUid);
                    thread.user = user;

                    Intent intent_chat = new Intent(this, ChatActivityV2.class);
                    intent_chat.putExtra("extra_thread_data", thread);

                    // A referenceId of 0 is treated as "no specific item", so the extra is only
                    // added for non-zero values.
                    if (gcmMsg.referenceId != 0) {
                        intent_chat.putExtra("reference_id", gcmMsg.referenceId);
                    }

                    intent_chat.putExtra("type", 2); // photo type

                    final TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder2.addParentStack(ChatActivityV2.class);
                    stackBuilder2.addNextIntent(intent_chat);

                    PendingIntent pi_chat =
                            stackBuilder2.getPendingIntent(1338, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_camera, getString(R.string.view_photo),
                            pi_chat);



                    CharSequence replyLabel    = getResources().getString(R.string.reply_label);

                    RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
                            .setLabel(replyLabel)
                            .build();

                    Intent msgReplyIntent = new Intent(this, ReplyMessageReceiver.class);
                    // pass on the sender's uid
                    msgReplyIntent.putExtra("target_uid", Integer.parseInt(gcmMsg.senderUid));
                    msgReplyIntent.setAction(ACTION_REPLY);

                    PendingIntent msgReplyPendingIntent= PendingIntent.getBroadcast(this,
                            50,
                            msgReplyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Action replyAction =
                            new NotificationCompat.Action.Builder(R.drawable.ic_push_chat, //icon
                                    getString(R.string.reply_label), //text
                                    msgReplyPendingIntent)
                                    .addRemoteInput(remoteInput)
                                    .build();

                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().addAction(replyAction);

                    mBuilder.extend(wearableExtender);

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_PM_CARD)) {
                    // Cards open the chat with type 1. The view button uses a card icon.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.new_card_from, gcmMsg.username) );
                    mBuilder.setGroup(MESSAGE_GROUP_KEY);

                    mBuilder.addAction(
                            R.drawable.ic_push_chat, getString(R.string.respond), contentIntent);

                    MessageThreadV2 thread = new MessageThreadV2();
                    UserV2 user = new UserV2();
                    user.username = gcmMsg.username;
                    user.avatar = gcmMsg.userAvatar;
                    user.uid = Integer.parseInt(gcmMsg.senderUid);
                    thread.user = user;

                    Intent intent_chat = new Intent(this, ChatActivityV2.class);
                    intent_chat.putExtra("extra_thread_data", thread);

                    if (gcmMsg.referenceId != 0) {
                        intent_chat.putExtra("reference_id", gcmMsg.referenceId);
                    }

                    intent_chat.putExtra("type", 1); // card type

                    final TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder2.addParentStack(ChatActivityV2.class);
                    stackBuilder2.addNextIntent(intent_chat);

                    PendingIntent pi_chat =
                            stackBuilder2.getPendingIntent(1338, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_card, getString(R.string.view_card),
                            pi_chat);
                    CharSequence replyLabel    = getResources().getString(R.string.reply_label);

                    RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
                            .setLabel(replyLabel)
                            .build();

                    Intent msgReplyIntent = new Intent(this, ReplyMessageReceiver.class);
                    // pass on the sender's uid
                    msgReplyIntent.putExtra("target_uid", Integer.parseInt(gcmMsg.senderUid));
                    msgReplyIntent.setAction(ACTION_REPLY);

                    PendingIntent msgReplyPendingIntent= PendingIntent.getBroadcast(this,
                            50,
                            msgReplyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Action replyAction =
                            new NotificationCompat.Action.Builder(R.drawable.ic_push_chat, //icon
                                    getString(R.string.reply_label), //text
                                    msgReplyPendingIntent)
                                    .addRemoteInput(remoteInput)
                                    .build();

                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().addAction(replyAction);

                    mBuilder.extend(wearableExtender);

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_PM_GIFT)) {
                    // Gifts also open the chat with type 1, the same value as cards. Only the
                    // title and button label differ from the card branch.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.new_gift_from, gcmMsg.username) );
                    mBuilder.setGroup(MESSAGE_GROUP_KEY);

                    mBuilder.addAction( R.drawable.ic_push_chat, getString(R.string.respond), contentIntent);

                    MessageThreadV2 thread = new MessageThreadV2();
                    UserV2 user = new UserV2();
                    user.username = gcmMsg.username;
                    user.avatar = gcmMsg.userAvatar;
                    user.uid = Integer.parseInt(gcmMsg.senderUid);
                    thread.user = user;

                    Intent intent_chat = new Intent(this, ChatActivityV2.class);
                    intent_chat.putExtra("extra_thread_data", thread);

                    if (gcmMsg.referenceId != 0) {
                        intent_chat.putExtra("reference_id", gcmMsg.referenceId);
                    }

                    intent_chat.putExtra("type", 1); // card type

                    final TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder2.addParentStack(ChatActivityV2.class);
                    stackBuilder2.addNextIntent(intent_chat);

                    PendingIntent pi_chat =
                            stackBuilder2.getPendingIntent(1338, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_card, getString(R.string.redeem_gift),
                            pi_chat);
                    CharSequence replyLabel    = getResources().getString(R.string.reply_label);

                    RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
                            .setLabel(replyLabel)
                            .build();

                    Intent msgReplyIntent = new Intent(this, ReplyMessageReceiver.class);
                    // pass on the sender's uid
                    msgReplyIntent.putExtra("target_uid", Integer.parseInt(gcmMsg.senderUid));
                    msgReplyIntent.setAction(ACTION_REPLY);

                    PendingIntent msgReplyPendingIntent= PendingIntent.getBroadcast(this,
                            50,
                            msgReplyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Action replyAction =
                            new NotificationCompat.Action.Builder(R.drawable.ic_push_chat, //icon
                                    getString(R.string.reply_label), //text
                                    msgReplyPendingIntent)
                                    .addRemoteInput(remoteInput)
                                    .build();

                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().addAction(replyAction);

                    mBuilder.extend(wearableExtender);

                } else

                if (gcmMsg.moonitEvent.equals(EVENT_PM_BLINK)) {
                    // Blinks join the message group but add no phone buttons. Their only extra
                    // action is the wearable reply.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.new_blink_from, gcmMsg.username) );
                    mBuilder.setGroup(MESSAGE_GROUP_KEY);

                    CharSequence replyLabel    = getResources().getString(R.string.reply_label);

                    RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
                            .setLabel(replyLabel)
                            .build();

                    Intent msgReplyIntent = new Intent(this, ReplyMessageReceiver.class);
                    // pass on the sender's uid
                    msgReplyIntent.putExtra("target_uid", Integer.parseInt(gcmMsg.senderUid));
                    msgReplyIntent.setAction(ACTION_REPLY);

                    PendingIntent msgReplyPendingIntent= PendingIntent.getBroadcast(this,
                            50,
                            msgReplyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Action replyAction =
                            new NotificationCompat.Action.Builder(R.drawable.ic_push_chat, //icon
                                    getString(R.string.reply_label), //text
                                    msgReplyPendingIntent)
                                    .addRemoteInput(remoteInput)
                                    .build();

                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().addAction(replyAction);

                    mBuilder.extend(wearableExtender);
                } else

                if (gcmMsg.moonitEvent.equals(EVENT_PM_BIRTHDAY_GIFT)) {
                    // A birthday gift replaces the avatar with the cake icon and adds an Open gift
                    // button that goes to the chat with type 1. It does not join the message
                    // group.
                    mBuilder.setContentTitle( (CharSequence) getString(R.string.your_birthday_gift) );

                    mBuilder.setLargeIcon(
                            BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_cake));

                    MessageThreadV2 thread = new MessageThreadV2();
                    UserV2 user = new UserV2();
                    user.username = gcmMsg.username;
                    user.avatar = gcmMsg.userAvatar;
                    user.uid = Integer.parseInt(gcmMsg.senderUid);
                    thread.user = user;

                    Intent intent_chat = new Intent(this, ChatActivityV2.class);
                    intent_chat.putExtra("extra_thread_data", thread);

                    if (gcmMsg.referenceId != 0) {
                        intent_chat.putExtra("reference_id", gcmMsg.referenceId);
                    }

                    intent_chat.putExtra("type", 1); // card type

                    final TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(GcmIntentService.this);
                    stackBuilder2.addParentStack(ChatActivityV2.class);
                    stackBuilder2.addNextIntent(intent_chat);

                    PendingIntent pi_chat =
                            stackBuilder2.getPendingIntent(1338, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.addAction(R.drawable.ic_push_card, getString(R.string.open_gift),
                            pi_chat);

                    CharSequence replyLabel = getResources().getString(R.string.reply_label);

                    RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
                            .setLabel(replyLabel)
                            .build();

                    Intent msgReplyIntent = new Intent(this, ReplyMessageReceiver.class);
                    // pass on the sender's uid
                    msgReplyIntent.putExtra("target_uid", Integer.parseInt(gcmMsg.senderUid));
                    msgReplyIntent.setAction(ACTION_REPLY);

                    PendingIntent msgReplyPendingIntent= PendingIntent.getBroadcast(this,
                            50,
                            msgReplyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Action replyAction =
                            new NotificationCompat.Action.Builder(R.drawable.ic_push_chat, //icon
                                    getString(R.string.reply_label), //text
                                    msgReplyPendingIntent)
                                    .addRemoteInput(remoteInput)
                                    .build();

                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().addAction(replyAction);

                    mBuilder.extend(wearableExtender);
                }

            }

            // Posts under the random id, so each message shows up as its own notification.
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * Posts a minimal notification with the given text that opens IntroActivity when tapped. It
     * sets no sound, vibration or auto-cancel.
     */
    private void sendNotification(String message) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent;

        // Flags 0 means an existing PendingIntent with the same target and request code 0 is
        // reused as it is.
        contentIntent = PendingIntent.getActivity(
                GcmIntentService.this, 0, new Intent(GcmIntentService.this, IntroActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle( (CharSequence) getString(R.string.moonit) )
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);

        // Uses the current notificationId field rather than drawing a new one. A later call
        // therefore replaces the notification that was last posted under that id.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Entry point for each intent that GcmBroadcastReceiver starts wakefully. Every branch that
     * returns early first calls completeWakefulIntent, because the receiver holds a wake lock
     * until that call is made.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Extras are dereferenced below without a null check, so the intent is expected to carry
        // extras.
        Bundle extras = intent.getExtras();

        Log.e("extras---", extras.toString());

        // getMessageType reads the message type from the intent received from GCM. This is how
        // real messages are told apart from send-error and deleted-messages notices.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Any type other than a normal message is only acknowledged by releasing the wake lock.
        if (!GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            // ignore other message types, just release the wake lock
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        } else {
            // An empty bundle skips all processing and falls through to the final wake-lock
            // release.
            if (!extras.isEmpty() ) {
                // If there is content inside the bundle
                KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(this.KEYGUARD_SERVICE);

                // The activity manager is used to find which task is in front, which decides
                // between a notification and an in-app event.
                ActivityManager am = (ActivityManager) this.getSystemService(this.ACTIVITY_SERVICE);

                // Asking for at most one task returns the most recent task, whose top activity is
                // treated as the foreground screen.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

                // With no task information there is no way to judge whether the app is in front,
                // so the message is dropped and the wake lock released.
                if (taskInfo.size() == 0) {
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                ComponentName componentInfo = taskInfo.get(0).topActivity;

                e.a(extras.toString());

                // The whole message arrives as one JSON string in the "default" extra. Without it
                // there is nothing to parse.
                String payload = extras.getString ("default");

                if (payload == null) {
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                // First every backslash is removed, including any inside field values. Then the
                // outer wrapper is cut off. Example: {"GCM":"{\"screen_id\":\"chat\"}"} becomes
                // {"GCM":"{"screen_id":"chat"}"}. Skipping the 8-character prefix {"GCM":" and
                // dropping the last 2 characters "} leaves {"screen_id":"chat"}.
                payload = payload.replaceAll( "\\\\", "");
                payload = payload.substring("{\"GCM\":\"".length(), payload.length() - 2);

                // Gson maps the inner JSON onto the GCM model. Fields missing from the JSON keep
                // their Java defaults, such as null strings and 0 for numeric fields like
                // referenceId.
                com.bramebex.android.api.model.GCM gcmMsg = new Gson().fromJson(payload, com.bramebex.android.api.model.GCM.class);

                // The four unread counters come from every parsed message, whatever its event
                // type. Posting the updated startup response on EventBus lets subscribers refresh
                // their badges. This only happens once a startup response exists.
                if (TinglingApp.getInstance().mStartupResponse != null) {
                    TinglingApp.getInstance().mStartupResponse.unreadMatches = gcmMsg.unreadMatches;
                    TinglingApp.getInstance().mStartupResponse.unreadNotifications = gcmMsg.unreadNotifications;
                    TinglingApp.getInstance().mStartupResponse.unreadConnections = gcmMsg.unreadConnections;
                    TinglingApp.getInstance().mStartupResponse.unreadMessages = gcmMsg.unreadMessages;
                    EventBus.getDefault().post(TinglingApp.getInstance().mStartupResponse);
                }

                if (TinglingApp.DEBUG) Log.d("StartupResponseNull? ", "a: " + (TinglingApp.getInstance().mStartupResponse == null));
                e.a( "StartupResponseNull? " + (TinglingApp.getInstance().mStartupResponse == null) );

                try {
                    // The app counts as being in front only when the top activity's package name
                    // matches this app's package, compared without regard to case.
                    if (!componentInfo.getPackageName().equalsIgnoreCase("com.bramebex.android")) {
                        // app is not in the foreground
                        if ("gcm".equals(messageType)) {
                            sendNotification(gcmMsg);
                        }
                    } else {
                        // Even with the app in front, a locked keyguard means the user cannot see
                        // the app. In that case a notification is shown. Otherwise the parsed
                        // message is posted on EventBus and no system notification is created.
                        if (keyguardManager.inKeyguardRestrictedInputMode()) {
                            // add notification
                            if ("gcm".equals(messageType)) {
                                sendNotification(gcmMsg);
                            }
                        } else {
                            // send event to app
                            EventBus.getDefault().post(gcmMsg);
                        }
                    }
                } catch (NullPointerException exception) {
                    // A NullPointerException thrown anywhere in the block above, including inside
                    // sendNotification, is printed and reported. Processing then continues to the
                    // wake-lock release, so one bad message does not keep the device awake.
                    exception.printStackTrace();
                    e.a(exception);
                }
            }

            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);

        }
    }
}
