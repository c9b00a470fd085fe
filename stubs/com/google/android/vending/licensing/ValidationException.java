// Stand-in for the Play licensing library, which is not available here.
package com.google.android.vending.licensing;

/** Thrown for data that does not unobfuscate. */
public class ValidationException extends Exception {

	public ValidationException(String message) {
		super(message);
	}
}
