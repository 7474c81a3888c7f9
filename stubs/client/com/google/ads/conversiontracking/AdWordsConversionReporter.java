// Stand-in for AdWords conversion tracking: reportWithConversionId only records the report.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {
	static final List<String> REPORTS = new ArrayList<String>();

	/**
	 * The context is ignored, and reports only accumulate in REPORTS without limit.
	 */
	public static synchronized void reportWithConversionId(Context context, String conversionId, String label,
			String value, boolean repeatable) {
		String report = conversionId + "/" + label + " value=" + value + " repeatable=" + repeatable;
		REPORTS.add(report);
		Log.d("AdWordsConversion", report);
	}
}
