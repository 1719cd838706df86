/*
 * Decides whether a connection's driver stays within its licensed usage, using settings read from
 * connectjdbc.properties. checkLicense first tries to load a per-driver BaseLicense class by
 * reflection; when that class is absent, or reports a version other than 3.6, it falls back to
 * checkEvalOrKey, which combines the evaluation expiry from getEvalStatus with the application-key
 * tests isClassKey and isCoreRunning. Accepting paths also mark the connection (evaluationLicense,
 * applicationKeyValid, doUnlock). The returned flag starts true and each accepting path sets it to
 * false.
 */
package com.talbemex.jdbc.oabase;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

public final class LicenseChecker
{
    /** Cached value of the module.core.status system property. */
    protected static String coreStatus = null;
    
    /**
     * 0 means not yet read; within this class only getUnlockState assigns it, and only to -1, so
     * isLocked reports true.
     */
    private static long unlockState = 0;

    /**
     * Check for license validity.
     *
     */
    public static boolean checkLicense(BaseConnection connection)
            throws SQLException
    {
        String drivername = connection.driverName;
        boolean withinUsage = true;

        try {
            // For a driverName such as "Foo", this loads com.talbemex.jdbc.foo.FooLicense.
            BaseLicense license = (BaseLicense) Class.forName("com.talbemex.jdbc."
                    + drivername.toLowerCase() + "." + drivername
                    + "License").newInstance();
            connection.cpuCheckResult = license.doCPUCheck();
            // A BaseLicense reporting version 3.6 is accepted outright, without the evaluation or
            // key settings being read.
            if (license.getMajorVer() == 3 && license.getMinorVer() == 6) {
                withinUsage = false;
            } else {
                withinUsage = checkEvalOrKey(connection, drivername, withinUsage);
            }
        } catch (ClassNotFoundException cnfe) {
            // A driver with no license class of its own goes through the same evaluation and key
            // check as a non-3.6 license.
            withinUsage = checkEvalOrKey(connection, drivername, withinUsage);
        } catch (InstantiationException ie) {
            throw connection.exceptionFactory.fromException(ie);
        } catch (IllegalAccessException iae) {
            throw connection.exceptionFactory.fromException(iae);
        }

        return withinUsage;
    }

    /**
     * Status 0 (evaluation date not yet passed) accepts as an evaluation, 1 (passed) throws error
     * 6044, and 2 (no date) accepts and unlocks only when the applicationKey names a loadable
     * class or matches the core status. Otherwise the incoming flag comes back unchanged.
     */
    private static boolean checkEvalOrKey(BaseConnection connection,
            String drivername, boolean withinUsage) throws SQLException {
        switch (getEvalStatus(drivername)) {
            case 0:
                connection.evaluationLicense = true;
                withinUsage = false;
                break;
            case 1:
                throw connection.exceptionFactory.fromCode(6044);
            case 2:
                if (isClassKey()) {
                    connection.applicationKeyValid = true;
                    withinUsage = false;
                    connection.doUnlock();
                } else if (isCoreRunning()) {
                    connection.applicationKeyValid = true;
                    withinUsage = false;
                    connection.doUnlock();
                }
        }
        return withinUsage;
    }

    /**
     * Check validity of the application key.
     */
    static boolean isKeyMatch(String userKey)
    {
        boolean result = false;
        String key = new PropertyReader().readProperty("connectjdbc.properties",
                "applicationKey");
        if (key != null) {
            // A stored key with the sp: prefix gets the prefix added to the user key, so stored
            // sp:abc matches user key abc; a null user key never matches.
            if (key.startsWith("sp:") && userKey != null) {
                userKey = "sp:" + userKey;
            }
            if (key.equals(userKey))
                result = true;
        }
        return result;
    }

    public static long getUnlockState()
    {
        if (unlockState == 0) {
            unlockState = -1;
        }
        return unlockState;
    }

    public static boolean isLocked()
    {
        return (getUnlockState() == -1);
    }

    /**
     * Return the evaluation status of this driver.
     */
    private static int getEvalStatus(String drivername)
    {
        int evalStatus = 0;

        // The property name is the lower-cased driver name plus .eval.expiration, e.g.
        // foo.eval.expiration for driver Foo, and its value is parsed as epoch milliseconds; a
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        String expire = drivername.toLowerCase() + ".eval.expiration";
        String date = new PropertyReader().readProperty("connectjdbc.properties",
                expire);
        java.util.Date now = new java.util.Date();

        if (date != null) {
            // Status 1 needs the current time strictly after that instant; a missing property
            // gives 2, any other case 0.
            if (now.after(new Date(Long.parseLong(date))))
                evalStatus = 1;
        } else
            evalStatus = 2;
        return evalStatus;
    }

    /**
     * Returns true if the applicationKey names a loadable java class.
     */
    private static boolean isClassKey()
    {
        String key = new PropertyReader().readProperty("connectjdbc.properties",
                "applicationKey");
        // The class: prefix is matched case-insensitively and the rest of the key is the class
        // name; a failed load gives false.
        if (key != null && key.regionMatches(true, 0, "class:", 0, 6)) {
            try {
                Class c = Class.forName(key.substring(6, key.length()));
                if (c == null)
                    return false;
                else
                    return true;
            } catch (ClassNotFoundException cnfe) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true if the "sp:" applicationKey matches the status reported
     * through the module.core.status system property.
     */
    protected static boolean isCoreRunning()
    {
        Boolean result = new Boolean(false);

        final String key = new PropertyReader().readProperty("connectjdbc.properties",
                "applicationKey");
        if (key != null && key.regionMatches(true, 0, "sp:", 0, 3)) {
            PrivilegedAction pa = new PrivilegedAction() {

                public Object run()
                {
                    // The first call caches module.core.status into coreStatus, overwrites the
                    // system property with running and recurses; the recursive call takes the
                    // cached branch and compares sp: plus the cached status with the key. An
                    // absent or empty property gives false.
                    if (coreStatus != null) {
                        // Already have cached status.
                        if (("sp:" + coreStatus).equals(key)) {
                            return new Boolean(true);
                        }
                    } else {
                        Properties sysProp = System.getProperties();
                        String sysPropValue = sysProp.getProperty("module.core.status");
                        if (sysPropValue != null
                                && sysPropValue.length() > 0) {
                            coreStatus = sysPropValue;
                            // Later readers of the system property see running, while coreStatus
                            // keeps the original value.
                            sysProp.setProperty("module.core.status", "running");
                            return new Boolean(isCoreRunning());
                        }
                    }
                    return new Boolean(false);
                }
            };
            // Any throwable from the privileged action leaves the result false.
            try {
                result = (Boolean) AccessController.doPrivileged(pa);
            } catch (Throwable t) {
            }
        }
        return result.booleanValue();
    }

}
