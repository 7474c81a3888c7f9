/*
 * Declines a photo-trade request from its notification. It cancels the notification, queues a
 * high-priority photo-permission request with "OFF" for the sender's uid on the worker thread, and
 * closes the notification shade so the tap visibly completes.
 */
package com.bramebex.android.push.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.messages.PostPhotoPermissionRequest;
import com.bramebex.android.utils.JobUtils;

public class RejectPhotoTradeRequestService extends IntentService {
    public RejectPhotoTradeRequestService() {
        super("RejectPhotoTradeRequest");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("extra_notification_id", 1));

        RestJobManager.execute(new PostPhotoPermissionRequest(
                Integer.parseInt(intent.getStringExtra("target_uid")), "OFF"), JobUtils.HIGH);

        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
