// Stand-in for the Play Store's in-app billing service. No store is here: every product reads as
// not owned and every purchase request is answered "unavailable". Only a test's own markOwned
// call makes a product owned; reset forgets those marks.
package com.android.vending.billing;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PlayStoreStandIn {

	private static final Set<String> owned = Collections.synchronizedSet(new HashSet<String>());

	private PlayStoreStandIn() {
	}

	public static boolean isOwned(String strProductId) {
		return owned.contains(strProductId);
	}

	/** True when the store takes the purchase request; here billing is always unavailable. */
	public static boolean requestPurchase(String strProductId) {
		return false;
	}

	/** For tests only. */
	public static void markOwned(String strProductId) {
		owned.add(strProductId);
	}

	/** For tests only. */
	public static void reset() {
		owned.clear();
	}
}
