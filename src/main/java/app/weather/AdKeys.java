/*
 * Converts text to and from Base64 over UTF-8 with two static methods that are inverses of each
 * other, so decoding the output of encodeKey gives back the original text.
 */
package app.weather;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The encoding in which keys, ad unit ids and redeem codes travel between the app and its backend:
 * Base64 of the UTF-8 text. The backend sends keys encoded; the app decodes a key where it is used
 * and encodes a redeem code before sending it.
 */
public class AdKeys {

    /**
     * Returns null for null input.
     */
    public static String encodeKey(String text) {
        if (text == null) {
            return null;
        }
        // The standard Base64 alphabet with padding is used, so the output can contain '+', '/'
        // and '='.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns null for null input or text that is not Base64.
     */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed first; the basic decoder still rejects any other
            // character outside the alphabet with IllegalArgumentException, which is caught below.
            return new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
