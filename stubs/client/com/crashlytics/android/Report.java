// Stand-in for Crashlytics' Report interface, implemented by FileReport.
package com.crashlytics.android;

import java.io.File;
import java.util.Map;

public interface Report {
	Map<String, String> getCustomHeaders();

	File getFile();

	String getFileName();

	String getIdentifier();

	boolean remove();
}
