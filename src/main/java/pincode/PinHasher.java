/*
 * Turns the entered digits into a lowercase hex SHA-256 digest of their joined text, so PINs are
 * compared by hash.
 */
package pincode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * One-way form of a PIN: the stored copy and every later entry go through the same hash.
 */
public class PinHasher {

    public static String hash(List<String> digits) {
        StringBuilder joined = new StringBuilder();
        // Digits are joined with no separator, so ["1","23"] and ["12","3"] hash the same.
        for (String digit : digits) {
            joined.append(digit);
        }
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Two zero-padded hex characters per byte, so the result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
