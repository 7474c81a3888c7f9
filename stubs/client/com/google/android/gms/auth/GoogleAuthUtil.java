// Stand-in for Google auth's GoogleAuthUtil: getToken asks the device's AccountManager for the account's token.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope) throws IOException {
		try {
			// All failures become IOException here; the SDK also throws GoogleAuthException types
			// such as UserRecoverableAuthException.
			String token = AccountManager.get(context)
					.blockingGetAuthToken(new Account(accountName, "com.google"), scope, true);
			if (token == null) {
				throw new IOException("No token for " + accountName);
			}
			return token;
		} catch (OperationCanceledException e) {
			throw new IOException(e);
		} catch (AuthenticatorException e) {
			throw new IOException(e);
		}
	}
}
