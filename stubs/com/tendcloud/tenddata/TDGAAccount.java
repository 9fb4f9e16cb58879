// Stand-in for the analytics SDK's (TalkingData) TDGAAccount: records the account it is given in the
// log; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

	public enum AccountType {
		ANONYMOUS
	}

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	/** Sets the account: returns it for the account type to be set on. */
	public static TDGAAccount a(String accountId) {
		Log.d("TDGA", "account " + accountId);
		return new TDGAAccount(accountId);
	}

	/** Sets the account type. */
	public void a(AccountType type) {
		Log.d("TDGA", "account " + accountId + " type " + type);
	}
}
