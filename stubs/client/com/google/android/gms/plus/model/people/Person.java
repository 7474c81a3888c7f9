// Stand-in for Google+'s Person, made from an account name: names from the part before '@', a stable id, gender unknown.
package com.google.android.gms.plus.model.people;

import java.util.UUID;

public class Person {
	public static final class Name {
		private final String givenName;
		private final String familyName;

		Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}
	}

	private static final int GENDER_UNKNOWN = 2;

	private final String id;
	private final Name name;

	private Person(String id, Name name) {
		this.id = id;
		this.name = name;
	}

	public static Person fromAccountName(String accountName) {
		int at = accountName.indexOf('@');
		String[] parts = (at < 0 ? accountName : accountName.substring(0, at)).split("[._]+", 2);
		String given = capitalize(parts[0]);
		String family = parts.length > 1 ? capitalize(parts[1]) : "";
		// A name-based UUID of the account name, stable per account, where the SDK returns the
		// Google+ profile id.
		String id = UUID.nameUUIDFromBytes(accountName.getBytes()).toString();
		return new Person(id, new Name(given, family));
	}

	private static String capitalize(String s) {
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public String getId() {
		return id;
	}

	public Name getName() {
		return name;
	}

	public int getGender() {
		return GENDER_UNKNOWN;
	}
}
