/*
 * Small helpers: a mutable set built from texts, and the concatenation of values into one text.
 */
package kd.scm.pds.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PdsCommonUtils {
    public static Set<String> buildSet(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    public static String buildString(Object... values) {
        StringBuilder text = new StringBuilder();
        // Each value's text is appended with no separator; a null value adds the text null.
        for (Object value : values) {
            text.append(value);
        }
        return text.toString();
    }
}
