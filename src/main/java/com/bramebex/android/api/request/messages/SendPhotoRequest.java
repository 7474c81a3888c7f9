/*
 * Bundles a target user, a timer duration, a livePhoto Integer and the photo body as a Retrofit
 * TypedOutput, then passes itself to the visitor in accept.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import retrofit.mime.TypedOutput;

@Deprecated
public class SendPhotoRequest extends RestRequest {

    public Integer targetUid;
    public TypedOutput photo;
    public Integer timerDuration;
    public Integer livePhoto;

    /**
     * The photo comes last among the arguments, but each argument is assigned to its same-named
     * field, so the argument order does not match the field order.
     */
    public SendPhotoRequest(Integer targetUid, Integer timerDuration, Integer livePhoto, TypedOutput photo) {
        this.targetUid = targetUid;
        this.photo = photo;
        this.timerDuration = timerDuration;
        this.livePhoto = livePhoto;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
