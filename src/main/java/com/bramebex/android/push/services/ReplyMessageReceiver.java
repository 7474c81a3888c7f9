/*
 * Sends the text typed into a notification's inline reply as a chat message. Only the reply action
 * is handled: the RemoteInput result under "extra_voice_reply" and the int uid extra go into a
 * SendMessageRequest queued at high priority.
 */
package com.bramebex.android.push.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.messages.SendMessageRequest;
import com.bramebex.android.utils.JobUtils;

public class ReplyMessageReceiver extends BroadcastReceiver {

    private Integer targetUid;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.moonit.social.android.ACTION_REPLY")) {
            Bundle result = RemoteInput.getResultsFromIntent(intent);
            CharSequence message = result.getCharSequence("extra_voice_reply");
            // The uid defaults to -1 when the extra is absent or was stored under a non-int type.
            Integer targetUid = intent.getIntExtra("target_uid", -1);

            RestJobManager.execute(new SendMessageRequest(targetUid, message.toString()), JobUtils.HIGH);
        }
    }
}
