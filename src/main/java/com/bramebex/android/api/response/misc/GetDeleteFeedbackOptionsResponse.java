/*
 * Response listing FeedbackOption entries under the options key, matched by field name.
 */
package com.bramebex.android.api.response.misc;

import com.bramebex.android.api.model.FeedbackOption;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetDeleteFeedbackOptionsResponse extends RestResponse {
	public List<FeedbackOption> options;
}
