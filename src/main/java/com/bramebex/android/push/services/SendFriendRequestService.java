/*
 * Sends a connect request of type "F" from a notification action, using the same flow as the flirt
 * service. It cancels the notification, then queues a high-priority PostConnectRequest with the
 * extra_source value and the uid parsed from a String extra; parsing throws NumberFormatException
 * if the uid is absent.
 */
package com.bramebex.android.push.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.utils.JobUtils;

public class SendFriendRequestService extends IntentService {
    public SendFriendRequestService() {
        super("FriendRequest");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("extra_notification_id", 1));

        String targetUid = intent.getStringExtra("target_uid");
        String source = intent.getStringExtra("extra_source");
        RestJobManager.execute(new PostConnectRequest(source, Integer.parseInt(targetUid), "F"), JobUtils.HIGH);
    }
}
