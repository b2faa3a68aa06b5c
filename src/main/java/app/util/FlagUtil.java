/*
 * Bit-mask helpers; hasFlag needs every bit of flag set, so flags 0b0101 with flag 0b0110 gives
 * false.
 */
package app.util;

/**
 * 位标志工具
 */
public class FlagUtil {

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static int addFlags(int flags, int flag) {
        return flags | flag;
    }

    public static int removeFlags(int flags, int flag) {
        return flags & ~flag;
    }
}
