// Stand-in for the app store's billing service, which is not rebuilt here: every purchase
// answers unpaid. Only a test's own call to setPaidForTest makes it answer paid.
package com.jallevo.stubs;

public class BillingHelper {

	private static boolean paid;

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public boolean purchase(int level) {
		return paid;
	}
}
