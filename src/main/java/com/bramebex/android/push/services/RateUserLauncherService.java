/*
 * Opens the rating screen for a user once that user's rating options have loaded. onStartCommand
 * cancels the notification and queues a GetRateOptionsRequest. The response returns through
 * EventBus to onEvent, which launches RateUserActivity with the uid and the response and then
 * stops the service. Registration happens in onCreate, so it is in place before any response can
 * be posted.
 */
package com.bramebex.android.push.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.TaskStackBuilder;

import com.bramebex.android.activities.RateUserActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.connect.GetRateOptionsRequest;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.utils.JobUtils;

import de.greenrobot.event.EventBus;

public class RateUserLauncherService extends Service {

    /**
     * Set by onStartCommand and read when the response arrives; a later start overwrites it.
     */
    private Integer targetUid;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {

        // onEvent may already have unregistered, so this check avoids a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEvent(GetRateUserOptionsResponse response) {

        EventBus.getDefault().unregister(this);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Places the activity's declared parent activities beneath it, so Back from the rating
        // screen walks up that chain.
        stackBuilder.addParentStack(RateUserActivity.class);

        Intent resultIntent = new Intent(this, RateUserActivity.class);
        resultIntent.putExtra("extra_target_uid", targetUid);
        resultIntent.putExtra("extra_rating_response", response);
        stackBuilder.addNextIntent(resultIntent);

        try {
            // The PendingIntent is sent at once rather than attached to a notification;
            // FLAG_UPDATE_CURRENT refreshes the extras of any existing PendingIntent with the same
            // request code.
            stackBuilder.getPendingIntent(42, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts the service it passes a null intent; the service stops at once
        // and asks not to be restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        targetUid = Integer.parseInt(intent.getStringExtra("target_uid"));
        RestJobManager.execute(new GetRateOptionsRequest(targetUid), JobUtils.HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("extra_notification_id", 1));

        return super.onStartCommand(intent, flags, startId);
    }
}
