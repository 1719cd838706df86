/*
 * Tests or performs a cast through Class.cast, catching ClassCastException so it does not reach
 * the caller.
 */
package com.talbemex.jdbc.oabase;

/**
 * Static Runtime type checks
 */
public class TypeChecks
{
    public static String revision =
        "$Revision: #1 $";

    public static boolean isInstance(Class<?> clazz, Object itm)
    {
        // Class.cast accepts null, so a null item counts as an instance of any class, unlike with
        // instanceof.
        try
        {
            clazz.cast(itm);
        }
        catch (java.lang.ClassCastException exp)
        {
            return false;
        }
        return true;
    }

    public static <T> T castOrNull(java.lang.Class<T> clazz, Object itm)
    {
        try
        {
            // Returns null both for a failed cast and for a null item, so the caller cannot tell
            // the two apart.
            return clazz.cast(itm);
        }
        catch (java.lang.ClassCastException exp)
        {
        }
        return null;
    }

}
