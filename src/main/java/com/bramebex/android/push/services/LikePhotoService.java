/*
 * Likes a photo from its notification action. On the IntentService worker thread it cancels the
 * notification, queues a high-priority PostPhotoLikeRequest and collapses the shade.
 */
package com.bramebex.android.push.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.photos.PostPhotoLikeRequest;
import com.bramebex.android.utils.JobUtils;

public class LikePhotoService extends IntentService {
    public LikePhotoService() {
        super("LikePhoto");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("extra_notification_id", 1));

        // The photo id arrives as an int extra, but the request takes a String, so a missing id is
        // sent as "-1".
        int photoId = intent.getIntExtra("reference_id", -1);
        RestJobManager.execute(new PostPhotoLikeRequest(Integer.toString(photoId)), JobUtils.HIGH);

        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
