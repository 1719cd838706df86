/*
 * Enforces a CPU-count license for a driver, keeping a license file and a .dat state file in the
 * directory where base.properties is found. The constructor derives both paths; checkLicense reads
 * the driver's key from the license file or the classpath ddjdbc.lic, turns it into a licensed CPU
 * count and compares that with the processors available. When more processors are present than
 * licensed it runs a grace period whose start and last-warning times live in the .dat file,
 * warning through the connection's message log and throwing error 6114 once the period has passed.
 * File access runs under doPrivileged, and the load and store helpers swallow IOExceptions.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilJDKVersionChecker;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

public class LicenseManager {
    /**
     * Divisor and modulus that checkLicense applies to the numeric key to get licensedCpus.
     */
    long licenseTimeSalt = 270815413524L;
    long licenseModulus = 2708154135240077L;
    int cpuCount = 0;
    long licensedCpus = 0;

    /**
     * A day is 86,400,000 ms and an hour 3,600,000 ms; they size the grace period and the warning
     * intervals.
     */
    long dayMillis = 24 * 60 * 60 * 1000; 
    long hourMillis = 60 * 60 * 1000;

    public String licensePath = null; 
    public String datPath = null;
    
    /**
     * Time this manager was built; it serves as now for every grace comparison and is the value
     * stored as grace start and last warning.
     */
    Date creationDate = null;
    BaseConnection connection = null;
    String productName = null;
    Date expirationDate = null;

    protected Properties licProps = null;
    protected Properties datProps = null;

    public LicenseManager(BaseConnection conn) throws SQLException {
        URL fullClassPath = null;
        
        try {
        	// getResource on the anonymous class resolves base.properties relative to this
        	// package; a null result raises UtilException 1028 with SQLState 08000.
        	fullClassPath = (URL) AccessController.doPrivileged( new PrivilegedExceptionAction() {
        		public Object run() {
        			return getClass().getResource("base.properties");
        		}
        	}); 
        }
        catch (PrivilegedActionException pe) {
        	throw conn.exceptionFactory.fromException(pe.getException());
        } 
        
        if (fullClassPath == null) {
            throw conn.exceptionFactory.wrapException(new UtilException(1028, "base.properties"), "08000");
        }

        //determine license file path based on os and run location
        if (fullClassPath.getPath().indexOf("!") != -1) {
            if (getOsName().indexOf("windows") != -1) {
                licensePath = fullClassPath.getPath().substring(6,fullClassPath.getPath().lastIndexOf("oajc.jar!")) + "ddjdbc.lic";
                datPath = fullClassPath.getPath().substring(6,fullClassPath.getPath().lastIndexOf("oajc.jar!")) + "ddjdbc.dat";
            }
            else {
                licensePath = fullClassPath.getPath().substring(5,fullClassPath.getPath().lastIndexOf("oajc.jar!")) + "ddjdbc.lic";
                datPath = fullClassPath.getPath().substring(5,fullClassPath.getPath().lastIndexOf("oajc.jar!")) + "ddjdbc.dat";
            }
        }
        else {
            // Outside a jar the files sit beside base.properties; on Windows the leading slash of
            // a path like /C:/classes/.../base.properties is dropped, giving C:/classes/.../.
            if (getOsName().indexOf("windows") != -1) {
                licensePath = fullClassPath.getPath().substring(1,fullClassPath.getPath().lastIndexOf("/") + 1) + "ddjdbc.lic";
                datPath = fullClassPath.getPath().substring(1,fullClassPath.getPath().lastIndexOf("/") + 1) + "ddjdbc.dat";
            }
            else {
                licensePath = fullClassPath.getPath().substring(0,fullClassPath.getPath().lastIndexOf("/") + 1) + "ddjdbc.lic";
                datPath = fullClassPath.getPath().substring(0,fullClassPath.getPath().lastIndexOf("/") + 1) + "ddjdbc.dat";
            }
        }

        creationDate = new java.util.Date();
        connection = conn;

        licProps = new Properties();
        datProps = new Properties();
    }

    private final String getOsName() throws SQLException {
        String osName = "";
        try {
        	osName = (String) AccessController.doPrivileged( new PrivilegedExceptionAction() {
        		public Object run() {
        			return System.getProperty("os.name").toLowerCase();
                }
        	});
            
		} catch (PrivilegedActionException pe) {
			throw connection.exceptionFactory.fromException(pe.getException());
		}

        return osName;
    }

    /**
     * Loads into the existing licProps and returns that same instance, so a missing or unreadable
     * file leaves earlier contents in place.
     */
    public Properties loadLicenseProps() throws SQLException {
        try {
        	licProps = (Properties) AccessController.doPrivileged( new PrivilegedExceptionAction() {
        		public Object run() {
        			try {
        				licProps.load(new FileInputStream(licensePath));
        			} catch (IOException ex) {
        			}
			        return licProps;
        		}
        	}); 
        } catch (PrivilegedActionException pe) {
        	throw connection.exceptionFactory.fromException(pe.getException());
        }
        return licProps;
    }

    public Properties loadDatProps() throws SQLException {
        try {
        	datProps = (Properties) AccessController.doPrivileged( new PrivilegedExceptionAction() {
        		public Object run() {
        			try {
        				datProps.load(new FileInputStream(datPath));
        			} catch (IOException ex) {
        			}
			        return datProps;
        		}
        	}); 
        } catch (PrivilegedActionException pe) {
        	throw connection.exceptionFactory.fromException(pe.getException());
        }
        return datProps;
    }

    /**
     * Writes all of datProps to datPath, replacing the file's contents.
     */
    public void storeDatProps() throws SQLException {
        try {
        	datProps = (Properties) AccessController.doPrivileged( new PrivilegedExceptionAction() {
        		public Object run() {
        			try {
        				datProps.store(new FileOutputStream(datPath), null);
        			} catch (IOException ex) {
        			}
			        return datProps;
        		}
        	});
        } catch (PrivilegedActionException pe) {
        	throw connection.exceptionFactory.fromException(pe.getException());
        }
    }

    public String getLicensePath() {
        return licensePath;
    }

    public String getDatPath() {
        return datPath;
    }

    /**
     * True only when this call created the file; an existing file or any exception gives false.
     */
    public boolean tryCreateFile(String fileName) {
        java.io.File testFile = new java.io.File(fileName);
        try {
            return testFile.createNewFile();
        }
        catch(Exception e) { 
            return false; 
        }
    }

    public void checkLicense() throws SQLException {

        // availableProcessors needs Java 1.4 or later; older runtimes count as one CPU.
        if (UtilJDKVersionChecker.getSpecVersion() >= 1.4f) { 
            cpuCount = java.lang.Runtime.getRuntime().availableProcessors();
        }
        else {
            // Default setting since we could not determine multiple cpus in older JDK.
            cpuCount = 1; 
        }

        productName = connection.driverName.toLowerCase();
        String licKey = null;
       
        licProps = loadLicenseProps();    
        
        licKey = licProps.getProperty(productName);
        
		// With no key under the lower-cased driver name in the license file, the classpath
		// ddjdbc.lic is tried through PropertyReader, ignoring its failures.
		if (licProps == null || licKey == null) {
			try {
				licKey = (new PropertyReader()).readProperty("ddjdbc.lic", productName);
			}
			catch (Exception e) {
			}
			
			if (licKey == null) {
				//create a new version of the properties file if on first use
				if (!tryCreateFile(licensePath)) {
					if (!(new java.io.File(licensePath)).exists()) {
						String[] args = new String[1];
						args[0] = getLicensePath();
						connection.messageLog.addWarningArgs(6116, args);
					    
					    /* Print the most recent error. */
					    System.out.println(connection.messageLog.getLastWarnings().getMessage());
					    System.err.println(connection.messageLog.getLastWarnings().getMessage());
						return;
					}
				}

				// The reload follows creation of an empty file, and licKey stays null, so
				// licensedCpus ends up 0.
				licProps = loadLicenseProps();	// attempt to load license properties again
			}
        }

        //calculate and prepare
        licensedCpus = 0;
        long computedDate = 0;
        
        if (licKey != null) {
            computedDate = (new Long(licKey)).longValue();
            // The key, parsed as a decimal long, is reduced modulo licenseModulus and divided by
            // licenseTimeSalt; any remainder from that division sets the count to 0. A non-numeric
            // key throws NumberFormatException.
            licensedCpus = (computedDate % licenseModulus) / licenseTimeSalt;

            if (!((computedDate %licenseModulus) % licenseTimeSalt == 0)){
                licensedCpus = 0;
            }
        }
        else {
            licensedCpus = 0;
        }
		
        //check for eval if we are trying to go over the licensed cpu count
        if (cpuCount > licensedCpus) {
            datProps = loadDatProps();
    
            if (datProps == null) { 
                //create a new version of the properties file if on first use
                if (!tryCreateFile(datPath)) {
                    String[] args = new String[1];
                    args[0] = getDatPath();
                    connection.messageLog.addWarningArgs(6116, args);
                    
                    /* Print the most recent error. */
                    System.out.println(connection.messageLog.getLastWarnings().getMessage());
                    System.err.println(connection.messageLog.getLastWarnings().getMessage());
                    return;
                }
    
                datProps = loadLicenseProps();
            }
    
            // Per-driver keys in the .dat file: .wdbgn is the grace start and .dlw the last
            // warning, both in epoch milliseconds, and .wdur an optional grace length in
            // milliseconds.
            String beginGraceDate = (productName).toLowerCase() + ".wdbgn";
            String lastWarnDate   = (productName).toLowerCase() + ".dlw";
            String graceDuration  = (productName).toLowerCase() + ".wdur";

            String beginGraceDateProp  = datProps.getProperty(beginGraceDate);
            String lastWarnDateProp    = datProps.getProperty(lastWarnDate);
            String graceDurationProp   = datProps.getProperty(graceDuration);
            
            //check to see if the given data properties are there, else, set them
            long durationInMillis = 15 * dayMillis;
    
            if (graceDurationProp != null) {
                durationInMillis = Long.parseLong(graceDurationProp);
            }

            String durationStr = String.valueOf((durationInMillis/1000/60/60/24));        
    
            // If either time is missing, the grace period starts now and a warning is issued,
            // which also records the warning time and writes the file.
            if (beginGraceDateProp == null || lastWarnDateProp == null) {
                datProps.setProperty((productName) + ".wdbgn", String.valueOf(creationDate.getTime()));
                expirationDate = new java.util.Date(creationDate.getTime() + durationInMillis);
                reportEvaluation();                    
            }
            else {
                expirationDate = new Date(Long.parseLong(beginGraceDateProp) + durationInMillis);
            
                // Once the grace period is over the connection is refused with error 6114,
                // carrying licensed CPUs, actual CPUs and grace days.
                if (creationDate.after(expirationDate)) {
                    String[] args = new String[3];
                    args[0] = String.valueOf(licensedCpus);
                    args[1] = String.valueOf(cpuCount);
                    args[2] = durationStr;                  
                    throw connection.exceptionFactory.createException(6114, args);
                }
                else {
                    // In the last five days, or with no valid key, warnings repeat at most hourly,
                    // otherwise at most daily; with a 15-day grace begun on day 0, from day 10 a
                    // warning follows if an hour has passed since the last.
                    java.util.Date lastWarnAgain = new java.util.Date(expirationDate.getTime() - 5 * dayMillis);
    
                    if (creationDate.after(lastWarnAgain) || licensedCpus == 0) {
                        java.util.Date lastWarnDateDate = new java.util.Date(Long.parseLong(lastWarnDateProp) + hourMillis);
                        
                        if (creationDate.after(lastWarnDateDate)) {
                            reportEvaluation();  
                        }
                    }
                    else {
                        java.util.Date lastWarnDateDate = new java.util.Date(Long.parseLong(lastWarnDateProp) + dayMillis);
                        
                        if (creationDate.after(lastWarnDateDate)) {
                            reportEvaluation();   
                        }				
                    }
                }
            }
        }
    }
	    
    /**
     * Records now as the last warning time, saves the .dat file, then logs warning 6115 with
     * licensed CPUs, actual CPUs and whole days left, and prints it to stdout and stderr. Days are
     * truncated, so 36 hours left reports 1.
     */
    private final void reportEvaluation() throws SQLException {
        datProps.setProperty((productName) + ".dlw", String.valueOf(creationDate.getTime()));
        storeDatProps();        
        String durationStr = String.valueOf((((expirationDate.getTime() - creationDate.getTime()))/1000/60/60/24));
        String[] args = new String[3];
        args[0] = String.valueOf(licensedCpus);
        args[1] = String.valueOf(cpuCount);
        args[2] = durationStr;            
        connection.messageLog.addWarningArgs(6115, args);
        
        /* Print the most recent error. */
        System.out.println(connection.messageLog.getLastWarnings().getMessage());
        System.err.println(connection.messageLog.getLastWarnings().getMessage());
    }
}
