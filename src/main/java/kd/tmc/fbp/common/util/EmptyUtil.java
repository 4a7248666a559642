/*
 * Emptiness checks that treat null as empty.
 */
package kd.tmc.fbp.common.util;

import java.util.Collection;

public class EmptyUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    /**
     * Only a null Integer fails; zero counts as present.
     */
    public static boolean isNoEmpty(Integer value) {
        return value != null;
    }
}
