/*
 * Wraps a non-null object as a Digestible key. The digest receives the bytes of the object's
 * toString in CHARSET, while equals and hashCode delegate to the wrapped object.
 */
package app.signature;

import java.security.MessageDigest;

import util.options.Digestible;
import support.Checks;

public final class ObjectKey implements Digestible {

	private final Object object;


	public ObjectKey(Object object) {

		this.object = Checks.checkNotNull(object);

	}

	@Override
	public void updateDigest(MessageDigest messageDigest) {

		// The digest depends only on the string form, so two objects that are unequal but print
		// alike feed identical bytes.
		messageDigest.update(object.toString().getBytes(CHARSET));

	}

	public boolean equals(Object object) {

		if (object instanceof ObjectKey) {

			ObjectKey other = (ObjectKey) object;

			return this.object.equals(other.object);

		}

		return false;

	}

	public int hashCode() {

		return object.hashCode();

	}

	public String toString() {

		return "ObjectKey{object=" + object + "}";

	}

}
