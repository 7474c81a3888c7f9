/*
 * Holds a page of ConnectionDataHolder matches with paging counts and a mode list. matches, page
 * and modes bind by field name, and the others bind through snake_case annotations. With no
 * toString override, logging prints only the base fields.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.ConnectionDataHolder;
import com.bramebex.android.api.model.Mode;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetConnectionsV2Response extends RestResponse {

	public List<ConnectionDataHolder> matches;
	@SerializedName("request_count")
	public int requestCount;
	public int page;
	@SerializedName("per_page")
	public int perPage;
	/**
	 * Declared as a String, unlike the int bound to this key in GetConnectionsResponse.
	 */
	@SerializedName("selected_mode")
	public String selectedMode;
	public List<Mode> modes;
	@SerializedName("total_page_count")
	public int totalPageCount;
	@SerializedName("connection_count")
	public int connectionCount;

}
