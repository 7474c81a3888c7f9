// Stand-in for Crashlytics' SessionData: the session's log bytes that CrashReportWriter writes with an event.
package com.crashlytics.android;

import com.google.protobuf.ByteString;

public interface SessionData {
	ByteString getLogData();

	void clearLogData();
}
