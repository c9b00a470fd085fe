// Stand-in for the Play licensing library, which is not available here.
package com.google.android.vending.licensing;

/** Receives the answer of a licence check. */
public interface LicenseCheckerCallback {

	void allow(int policyReason);

	void dontAllow(int policyReason);

	void applicationError(int errorCode);
}
