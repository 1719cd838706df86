/*
 * Registers an instance with BaseDriver as soon as the class loads. When run from the command
 * line, it prints a banner and the driver version read from openaccess.properties.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.BaseDriver;
import com.talbemex.jdbc.oabase.BaseMessages;
import com.talbemex.oautil.UtilResource;

public final class OpenAccessDriver 
extends BaseDriver
{
    static {
        // Registering the OpenAccess driver
        BaseDriver.register (new OpenAccessDriver());
    }


    final void dumpDriverInfo() throws Exception {
        Class c = getClass();
        String resourceName = "openaccess.properties";
        String major = new UtilResource(c, resourceName).loadProperties().getProperty("driverMajorVersion", "??");
        String minor = new UtilResource(c, resourceName).loadProperties().getProperty("driverMinorVersion", "??");
        String build;
        String patch;

        String id = new UtilResource(c, resourceName).loadProperties().getProperty("buildid", "??");
        // buildid is split after its fourth character: "12345678" gives patch "1234" and build
        // "5678", so the version reads major.minor.5678.1234. Four characters or fewer become the
        // patch, with build "00". Any missing key shows as "??".
        if (id.length() > 4) {
            build = id.substring(4);
            patch = id.substring(0, 4);
        }
        else {
            build = "00";
            patch = id;
        }

        String[] args = { major + "." + minor + "." + build + "." + patch };

        BaseMessages msgs = new BaseMessages ("OpenAccess");
        System.out.flush();
        System.out.println ("Example SDK Client for JDBC");
        System.out.println ("(c) 1995-2011. Example Vendor Inc. All Rights Reserved.");
        System.out.println (msgs.getMessage(6016, args, false));
    }

    /** For use at the command line. */
    public static void main(String[] args) {

        try { 
            new OpenAccessDriver().dumpDriverInfo(); 
        }
        catch (Exception e) {
            // Any exception is printed to standard error and main then returns normally.
            System.err.println (e);
        }
    }

} /* class OpenAccessDriver */
