/*
 * Response listing ReportOption entries read from the options key by field name.
 */
package com.bramebex.android.api.response.misc;

import com.bramebex.android.api.model.ReportOption;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class ReportOptionsResponse extends RestResponse {
	public List<ReportOption> options;
}
