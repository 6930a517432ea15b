/*
 * Clamps long sizes into the int range.
 */
package unnamed;

/**
 * Narrows sizes to int, saturating at Integer.MIN_VALUE and Integer.MAX_VALUE.
 */
public final class SizeConverter {
    private SizeConverter() {
    }

    public static int toInt(long value) {
        // Clamps before casting, so 3000000000L becomes 2147483647 instead of wrapping to a
        // negative value.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
