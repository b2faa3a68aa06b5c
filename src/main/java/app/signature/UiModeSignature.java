package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import util.options.Digestible;
import support.HashCodes;

/**
 * Signature implementation for UI mode changes.
 * 
 * Generates a signature based on UI mode (day/night) and app version.
 */

public final class UiModeSignature implements Digestible {

	/** Current UI mode (day/night) */

	private final int uiMode;

	/** Base signature from app version */

	private final Digestible signature;


	private UiModeSignature(int uiMode, Digestible signature) {

		this.uiMode = uiMode;

		this.signature = signature;

	}

	/**
	 * Creates a signature from the given context.
	 * 
	 * @param context Application context
	 * @return Signature based on UI mode and app version
	 */

	public static Digestible forContext(Context context) {

		Digestible appVersionSignature = AppVersionSignature.getVersionSignature(context);

		// The mask keeps only the night bits, so other uiMode changes, such as the mode type,
		// leave the key unchanged.
		int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

		return new UiModeSignature(uiMode, appVersionSignature);

	}

	/**
	 * Updates the given digest with UI mode information.
	 * 
	 * @param messageDigest Digest to update
	 */

	@Override
	public void updateDigest(MessageDigest messageDigest) {

		// Order matters: version bytes come first, then the mode. Swapping them changes the
		// digest.
		signature.updateDigest(messageDigest);

		// Four big-endian bytes; for example, UI_MODE_NIGHT_YES (0x20) adds 00 00 00 20.
		messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());

	}

	/**
	 * Checks equality with another object.
	 * 
	 * @param o Object to compare
	 * @return true if equal, false otherwise
	 */

	public boolean equals(Object o) {

		if (o instanceof UiModeSignature) {

			UiModeSignature other = (UiModeSignature) o;

			// Both equals and hashCode use the mode and the version signature, so they stay
			// consistent.
			return uiMode == other.uiMode && signature.equals(other.signature);

		}

		return false;

	}

	/**
	 * Returns hash code for this signature.
	 * 
	 * @return Hash code
	 */

	public int hashCode() {

		return HashCodes.hash(signature, uiMode);

	}

}
