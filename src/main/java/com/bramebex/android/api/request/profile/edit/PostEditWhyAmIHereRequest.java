/*
 * Request for selected ids. The constructor replaces a null or empty list with a fresh one-element
 * list and keeps a non-empty list as is. Its accept dispatches to the visitor.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import java.util.ArrayList;
import java.util.List;

public class PostEditWhyAmIHereRequest extends RestRequest {
	public List<String> selectedIds;

	public PostEditWhyAmIHereRequest(List<String> selectedIds) {
		super();

		if (selectedIds == null || selectedIds.size() == 0) {
			// An empty selection is sent as a single "-1" id.
			List<String> ids = new ArrayList<String>();
			ids.add("-1");
			this.selectedIds = ids;
		} else {
			// The caller's list is stored by reference without copying, so the caller should not
			// change it after building this request.
			this.selectedIds = selectedIds;
		}
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
