/*
 * Both methods answer through Class.isInstance, so a null object is never accepted: isInstance
 * returns false and castOrNull returns null.
 */
package com.talbemex.jdbc.oabase;

/**
 * The type checks behind the JDBC 4 Wrapper methods of the driver's objects.
 */
public class WrapperHelper {

    public static boolean isInstance(Class<?> iface, Object object) {
        return iface.isInstance(object);
    }

    /**
     * Returns object when it can stand in for iface, otherwise null.
     */
    public static Object castOrNull(Class<?> iface, Object object) {
        return iface.isInstance(object) ? object : null;
    }
}
