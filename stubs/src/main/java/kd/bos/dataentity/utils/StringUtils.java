// Stand-in for the host platform.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isBlank(String text) {
        return null == text || text.trim().isEmpty();
    }
}
