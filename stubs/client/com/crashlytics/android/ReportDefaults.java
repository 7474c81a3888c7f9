// Stand-in for Crashlytics' ReportDefaults: the headers FileReport adds to an empty (invalid) report.
package com.crashlytics.android;

import java.util.Collections;
import java.util.Map;

public class ReportDefaults {
	public static final Map<String, String> DEFAULT_HEADERS =
			Collections.singletonMap("X-Report-Empty", "1");
}
