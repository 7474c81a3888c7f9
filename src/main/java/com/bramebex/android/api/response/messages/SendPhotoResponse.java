/*
 * Photo-send response adding nothing to SendMessageResponse, so it shares those fields.
 */
package com.bramebex.android.api.response.messages;

@Deprecated
public class SendPhotoResponse extends SendMessageResponse {

}
