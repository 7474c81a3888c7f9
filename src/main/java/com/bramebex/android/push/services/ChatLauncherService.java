/*
 * Reacts to a chat notification by queuing a profile fetch for the sender, cancelling the
 * notification and closing the shade. All of this happens in onStartCommand on the main thread.
 * The intent then goes to the IntentService queue, where onHandleIntent only stops the service.
 */
package com.bramebex.android.push.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.utils.JobUtils;

public class ChatLauncherService extends IntentService {

    private Integer targetUid, referenceId;

    public ChatLauncherService() {
        super("chat");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both ids are read as int extras that default to -1, unlike the String uid that the other
        // notification services parse.
        targetUid = intent.getIntExtra("target_uid", -1);
        referenceId = intent.getIntExtra("reference_id", -1);
        RestJobManager.execute(new GetUserProfileRequest(targetUid), JobUtils.HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("extra_notification_id", 1));

        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        return super.onStartCommand(intent, flags, startId);
    }
}
