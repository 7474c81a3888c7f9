package com.bramebex.android.utils;

import android.content.Context;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

	public static String formatTime(String finalDate) {

		// Get current time
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZ");
		Date currentDate = Calendar.getInstance(dateFormat.getTimeZone())
				.getTime();

		String retTime = null;
		try {

			// Parse items date
			Date date2 = dateFormat.parse(finalDate);

			long difference = currentDate.getTime() - date2.getTime();

			// If the difference is greater than one week, show weeks
			if (difference > TimeUnit.DAYS.toMillis(7)) {

				retTime = (difference / TimeUnit.DAYS.toMillis(7)) + "w";

			} else if (difference > TimeUnit.DAYS.toMillis(1)) {

				// This is the number of days between the dates
				retTime = (difference / TimeUnit.DAYS.toMillis(1)) + "d";
			}
			else if (difference > TimeUnit.HOURS.toMillis(1)) {
				// If the difference is less than one day show in hours
				retTime = (difference / TimeUnit.HOURS.toMillis(1)) + "h";

			} else if (difference > TimeUnit.MINUTES.toMillis(1)) {

				// If the difference is less than an hour show minutes
				retTime = (difference / TimeUnit.MINUTES.toMillis(1)) + "m";

			} else {

				// If the difference is less than one minute show "now"

				retTime = TinglingApp.getInstance().getResources()
						.getString(R.string.now);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retTime;

	}

	public static SimpleDateFormat getActiveAtTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
	}
	
	public static String formatActiveAtTime(Context context, String finalDate) {
		SimpleDateFormat dateFormat = getActiveAtTimeFormat();
		Date currentDate = Calendar.getInstance(dateFormat.getTimeZone()).getTime();

		String retTime = null;
		try {
			Date date2 = dateFormat.parse(finalDate);

			long difference = currentDate.getTime() - date2.getTime();

			// If the difference is greater than one week, show weeks,
			// or the actual date after a year
			if (difference > TimeUnit.DAYS.toMillis(7)) {
				long numWeeks = (difference / TimeUnit.DAYS.toMillis(7));

				if (numWeeks >= 52) {
					DateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
					retTime = outputFormat.format(date2);
				} else {
					retTime = context.getString(R.string.active_ago, numWeeks + "w");
				}
			} else if (difference > TimeUnit.DAYS.toMillis(1)) {
				// This is the number of days between the dates
				long numDays = (difference / TimeUnit.DAYS.toMillis(1));
				if (numDays == 1) {
					retTime = context.getString(R.string.yesterday);
				} else {
					retTime = context.getString(R.string.active_ago, numDays + "d");
				}
			}
			else if (difference > TimeUnit.HOURS.toMillis(1)) {
				// If the difference is less than one day show in hours
				long numHours = (difference / TimeUnit.HOURS.toMillis(1));
				retTime = context.getString(R.string.active_ago, numHours + "h");
			} else if (difference > TimeUnit.MINUTES.toMillis(1)) {
				// If the difference is less than an hour show minutes
				long numMinutes = (difference / TimeUnit.MINUTES.toMillis(1));
				retTime = context.getString(R.string.active_ago, numMinutes + "m");
			} else {
				// If the difference is less than one minute show "now"
				retTime = TinglingApp.getInstance().getResources().getString(R.string.now);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retTime;
	}
}
