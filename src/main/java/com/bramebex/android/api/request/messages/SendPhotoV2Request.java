/*
 * Bundles a target user, a timer duration, a livePhoto Integer, an int tempId and the photo as a
 * Retrofit TypedOutput. Accept hands the object to the visitor to build and run the request.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import retrofit.mime.TypedOutput;

public class SendPhotoV2Request extends RestRequest {

    public Integer targetUid;
    public TypedOutput photo;
    public Integer timerDuration;
    public Integer livePhoto;
    public int tempId;

    /**
     * Arguments arrive as target, timer, livePhoto, tempId, photo. Each is stored in its
     * same-named field, so the order of the assignments below does not matter.
     */
    public SendPhotoV2Request(Integer targetUid, Integer timerDuration, Integer livePhoto, int tempId,
                              TypedOutput photo) {
        this.targetUid = targetUid;
        this.photo = photo;
        this.timerDuration = timerDuration;
        this.tempId = tempId;
        this.livePhoto = livePhoto;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
