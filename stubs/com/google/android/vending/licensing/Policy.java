// Stand-in for the Play licensing library, which is not available here.
package com.google.android.vending.licensing;

/** Reasons passed to the callback. */
public final class Policy {

	public static final int NOT_LICENSED = 0x0231;
}
