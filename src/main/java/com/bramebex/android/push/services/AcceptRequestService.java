/*
 * Accepts a connection request directly from its notification action. It cancels the notification,
 * queues a high-priority PostConnectionAcceptRequest, and closes the shade. The uid arrives as a
 * String extra, so a missing or non-numeric value throws NumberFormatException after the cancel
 * but before anything is queued.
 */
package com.bramebex.android.push.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.utils.JobUtils;

public class AcceptRequestService extends IntentService {
    public AcceptRequestService() {
        super("AcceptRequest");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("extra_notification_id", 1));

        RestJobManager.execute(new PostConnectionAcceptRequest(
                Integer.parseInt(intent.getStringExtra("target_uid"))), JobUtils.HIGH);

        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
