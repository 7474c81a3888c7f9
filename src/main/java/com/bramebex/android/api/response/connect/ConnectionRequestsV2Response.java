/*
 * Holds one page of UserV2 entries in requests, with page and per_page for this page and
 * total_page_count and total_requests for the whole set. Comparing page with totalPageCount shows
 * whether pages remain.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class ConnectionRequestsV2Response extends RestResponse {

	public List<UserV2> requests;
	@SerializedName("total_page_count")
	public int totalPageCount;
	public int page;
	@SerializedName("per_page")
	public int perPage;
	@SerializedName("total_requests")
	public int totalRequests;
}
