// Stand-in for Google+ sign-in's Plus: the signed-in person and account name come from the device's first "com.google" account.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Api API = new Api("Plus.API", true);
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
	public static final People PeopleApi = new People();
	public static final Accounts AccountApi = new Accounts();

	private Plus() {
	}

	static Account account(GoogleApiClient client) {
		if (!client.isConnected()) {
			return null;
		}
		Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
		return accounts.length == 0 ? null : accounts[0];
	}

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			Account account = account(client);
			return account == null ? null : Person.fromAccountName(account.name);
		}
	}

	public static final class Accounts {
		public String getAccountName(GoogleApiClient client) {
			Account account = account(client);
			return account == null ? null : account.name;
		}

		/**
		 * Empty here; the real call clears the account chosen for sign-in, so the next connect
		 * asks again.
		 */
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		/**
		 * Only disconnects; the real call also revokes the access the user granted.
		 */
		public void revokeAccessAndDisconnect(GoogleApiClient client) {
			client.disconnect();
		}
	}
}
