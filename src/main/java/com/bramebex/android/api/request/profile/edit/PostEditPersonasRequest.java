/*
 * Carries persona ids. A null or empty list becomes a new list holding only "-1". Its accept
 * dispatches the request to the visitor.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import java.util.ArrayList;
import java.util.List;

public class PostEditPersonasRequest extends RestRequest {
	public List<String> personaIds;

	public PostEditPersonasRequest(List<String> personaIds) {
		super();
		this.personaIds = personaIds;

		// An empty caller list is replaced rather than filled, so the caller's own list is never
		// changed. A non-empty list is kept by reference.
		if (this.personaIds == null || this.personaIds.size() == 0) {
			this.personaIds = new ArrayList<String>();
			this.personaIds.add("-1");
		}
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
