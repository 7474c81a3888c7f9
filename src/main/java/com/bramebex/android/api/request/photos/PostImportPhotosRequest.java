package com.bramebex.android.api.request.photos;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

/**
 * Carries photo URLs as one string that the caller builds. It is stored with no splitting or
 * checks, and accept dispatches it to the visitor.
 */
public class PostImportPhotosRequest extends RestRequest {
	public String photoUrls;
	
	public PostImportPhotosRequest(String pPhotoUrlList) {
		photoUrls = pPhotoUrlList;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
