/*
 * Concatenation helpers; join(5, "[", "]") gives "[5]".
 */
package support;

public final class Strings {
    /** prefix + value + suffix. */
    public static String join(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
