/*
 * Walks the text once and maps each character through two index-aligned strings; other characters
 * pass through unchanged, and null stays null.
 */
package app.weather;

/**
 * Replaces Turkish letters with their plain Latin counterparts (ç->c, ğ->g, ı->i, ö->o, ş->s, ü->u,
 * and the capitals), so a place name can be sent as a plain query.
 */
public class TurkishText {
    /**
     * Each letter maps to the one at the same index in LATIN, so both strings must keep equal
     * length and order.
     */
    private static final String TURKISH = "çğıöşüÇĞİÖŞÜ";
    private static final String LATIN = "cgiosuCGIOSU";

    public static String replaceTurkishChars(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // -1 for a character not in TURKISH, which is then kept, e.g. "Çanakkale" becomes
            // "Canakkale".
            int index = TURKISH.indexOf(c);
            result.append(index >= 0 ? LATIN.charAt(index) : c);
        }
        return result.toString();
    }
}
