package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import util.options.Digestible;

/**
 * Signatures are cached per package name. Nothing here removes entries, so each entry lasts for
 * the process.
 */
public final class AppVersionSignature {

	/** Cache of signatures per package name */

	private static final ConcurrentMap<String, Digestible> signatureCache = new ConcurrentHashMap<>();


	/**
	 * Loads package information for the application.
	 * 
	 * @param context Application context
	 * @return PackageInfo for the app, or null if not found
	 */

	private static PackageInfo loadPackageInfo(Context context) {

		try {

			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {

			// The failure is logged and turned into null rather than thrown.
			Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);

			return null;

		}

	}

	/**
	 * Gets version string from package info.
	 * 
	 * @param packageInfo Package information
	 * @return Version code as string, or UUID if package info is null
	 */

	private static String getVersionString(PackageInfo packageInfo) {

		// Without package info, a random UUID makes each created key unique. The cache then holds
		// that one key per package.
		String versionString = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();

		return versionString;

	}

	/**
	 * Gets or creates a signature based on the app's version.
	 * 
	 * @param context Application context
	 * @return Signature based on app version
	 */

	public static Digestible getVersionSignature(Context context) {

		String packageName = context.getPackageName();

		ConcurrentMap<String, Digestible> cache = signatureCache;

		Digestible signature = cache.get(packageName);

		// Check, then putIfAbsent: two threads may both create a signature, but every caller gets
		// the one stored first.
		if (signature == null) {

			signature = createSignature(context);

			Digestible existing = cache.putIfAbsent(packageName, signature);

			if (existing != null) {

				signature = existing;

			}

		}

		return signature;

	}

	/**
	 * Creates a new signature based on the app's version.
	 * 
	 * @param context Application context
	 * @return New app version-based signature
	 */

	private static Digestible createSignature(Context context) {

		PackageInfo packageInfo = loadPackageInfo(context);

		String versionString = getVersionString(packageInfo);

		return new ObjectKey(versionString);

	}

}
