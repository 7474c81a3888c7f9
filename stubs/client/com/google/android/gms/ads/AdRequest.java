// Stand-in for Google Mobile Ads' AdRequest: holds the targeting the app sets; no request is ever sent.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	private final Date birthday;
	private final int gender;
	private final Location location;

	private AdRequest(Builder builder) {
		birthday = builder.birthday;
		gender = builder.gender;
		location = builder.location;
	}

	/**
	 * This builder has only three targeting setters; the library's builder also offers keywords,
	 * test devices and more.
	 */
	public static class Builder {
		private Date birthday;
		private int gender;
		private Location location;

		public Builder setBirthday(Date birthday) {
			this.birthday = birthday;
			return this;
		}

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
