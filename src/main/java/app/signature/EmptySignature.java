package app.signature;

import java.security.MessageDigest;

import util.options.Digestible;

/**
 * Singleton signature implementation with no data.
 * 
 * Useful when no signature data is needed but a Digestible is required.
 */

public final class EmptySignature implements Digestible {

	/** Singleton instance */

	private static final EmptySignature instance = new EmptySignature();


	/**
	 * The private constructor keeps the shared instance the only one. updateDigest adds no bytes,
	 * leaving the digest unchanged.
	 */
	private EmptySignature() { }

	/**
	 * Gets the singleton instance of EmptySignature.
	 * 
	 * @return The singleton instance
	 */

	public static EmptySignature getInstance() {

		return instance;

	}

	/**
	 * Updates the given digest with no data (empty implementation).
	 * 
	 * @param messageDigest Digest to update
	 */

	@Override
	public void updateDigest(MessageDigest messageDigest) {

	}

	/**
	 * Returns a string representation of this signature.
	 * 
	 * @return String representation
	 */

	public String toString() {

		return "EmptySignature";

	}

}
