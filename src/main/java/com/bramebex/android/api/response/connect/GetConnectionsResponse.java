/*
 * Holds one page of connections with the totals and flags around it: page and total_page_count,
 * connection, request and new-connection counts, a User, picklists with a pick type, and a mode
 * list with the selected mode. Every field is bound by an explicit annotation. toString prints all
 * fourteen fields plus success, message and error.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Connection;
import com.bramebex.android.api.model.Mode;
import com.bramebex.android.api.model.Picklist;
import com.bramebex.android.api.model.User;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetConnectionsResponse extends RestResponse {

	@SerializedName("total_page_count")
	public int totalPageCount;
	/**
	 * show_fb_bar and fb_bar_msg are independent keys, so the flag can be true while the message
	 * is null.
	 */
	@SerializedName("show_fb_bar")
	public boolean showFbBar;
	@SerializedName("new_connections_count")
	public int newConnectionsCount;
	@SerializedName("fb_bar_msg")
	public String fbBarMsg;
	@SerializedName("page")
	public int page;
	@SerializedName("server")
	public String server;
	@SerializedName("request_count")
	public int requestCount;
	/**
	 * Stays null, not empty, when the "connections" key is absent.
	 */
	@SerializedName("connections")
	public List<Connection> connections;
	@SerializedName("connection_count")
	public int connectionCount;
	@SerializedName("user")
	public User user;
	/**
	 * The JSON key is singular "picklist" while the field is a list, so renaming the annotation to
	 * the plural would stop it binding.
	 */
	@SerializedName("picklist")
	public List<Picklist> picklists;
	@SerializedName("pick_type")
	public int pickType;
	@SerializedName("modes")
	public List<Mode> modes;
	/**
	 * An int here, while GetConnectionsV2Response binds the same "selected_mode" key to a String.
	 */
	@SerializedName("selected_mode")
	public int selectedMode;

	@Override
	public String toString() {
		return "GetConnectionsResponse [totalPageCount=" + totalPageCount
				+ ", showFbBar=" + showFbBar + ", newConnectionsCount="
				+ newConnectionsCount + ", fbBarMsg=" + fbBarMsg + ", page="
				+ page + ", picklists=" + picklists + ", server=" + server
				+ ", requestCount=" + requestCount + ", connections="
				+ connections + ", connectionCount=" + connectionCount
				+ ", user=" + user + ", pickType=" + pickType + ", modes="
				+ modes + ", selectedMode=" + selectedMode + ", success="
				+ success + ", message=" + message + ", error=" + error + "]";
	}
}
