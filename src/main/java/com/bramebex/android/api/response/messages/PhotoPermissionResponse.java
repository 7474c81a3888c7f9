/*
 * Response holding one permission string from the permission key; toString prints it quoted, as in
 * PhotoPermissionResponse{permission='x'}.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class PhotoPermissionResponse extends RestResponse {
	@SerializedName("permission")
	public String permission;

	@Override
	public String toString() {
		return "PhotoPermissionResponse{" +
				"permission='" + permission + '\'' +
				'}';
	}
}
