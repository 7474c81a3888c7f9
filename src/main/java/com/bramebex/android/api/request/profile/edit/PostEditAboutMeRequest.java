/*
 * Holds one about-text string, stored exactly as given with null allowed. Its accept dispatches
 * the request to the visitor's overload.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditAboutMeRequest extends RestRequest {
	public String about;
	
	public PostEditAboutMeRequest(String pAbout) {
		this.about = pAbout;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
