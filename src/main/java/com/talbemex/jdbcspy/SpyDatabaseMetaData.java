/*
 * Wraps a driver's DatabaseMetaData so every call is traced to a SpyLogger: a header line with the
 * instance name and arguments, the delegate call bracketed by enter and leave, then an OK line
 * with the result. The object is usable only after initialize has set the delegate, the logger and
 * the owning spy connection, either through the three-argument constructor or by an explicit call.
 * Result sets from catalog queries are replaced through SpyClassUtility.classCreator with the same
 * logger and connection, and getConnection hands back the spy connection. Each instance takes a
 * sequence number from a static counter for its log name.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Logging proxy for a DatabaseMetaData. Every call writes the method name and each argument, runs
 * the delegate call between logger.enter() and logger.leave(), then writes "OK" with any result.
 * Any Throwable from the delegate is passed through logger.sqlException and rethrown from that
 * call. The result sets of the catalog calls are handed out wrapped.
 */
public class SpyDatabaseMetaData implements DatabaseMetaData {

    /**
     * The driver's metadata that every method delegates to; this class keeps no copy of its
     * answers, and initialize replaces it wholesale.
     */
    protected DatabaseMetaData metaData;
    /**
     * Receives every header, argument and OK line and brackets each driver call with enter and
     * leave; it is also handed on with every result set that is replaced, together with the spy
     * connection.
     */
    protected SpyLogger logger;
    /**
     * The spy connection that created the metadata; getConnection() returns it.
     */
    protected SpyConnection connection;
    /**
     * Set from instanceCount in initialize and shown by toString; since initialize may run again
     * on the same object, one object can change its number during its life.
     */
    private int instanceNumber;
    /**
     * Shared by all instances and only ever incremented.
     */
    private static int instanceCount = 0;

    /**
     * Leaves every field null. initialize() must run before any other method.
     */
    public SpyDatabaseMetaData() {
    }

    /**
     * Equivalent to the no-argument constructor followed by initialize with the same three values.
     */
    public SpyDatabaseMetaData(DatabaseMetaData metaData, SpyLogger spyLogger, SpyConnection spyConnection) {
        initialize(metaData, spyLogger, spyConnection);
    }

    /**
     * Replaces all three references at once and checks none of them, so null arguments are stored
     * as given and only take effect when a method later uses that field.
     */
    public void initialize(DatabaseMetaData md, SpyLogger spy, SpyConnection conn) {
        metaData = md;
        logger = spy;
        connection = conn;
        // Pre-increment starts numbering at 1: the first initialized instance prints as
        // DatabaseMetaData[1], the second as DatabaseMetaData[2].
        instanceNumber = ++instanceCount;
    }

    public final boolean allProceduresAreCallable() throws SQLException {
        // The header is written before the driver is touched, so it appears even when the call
        // fails; the leading newline sets each call apart in the log.
        logger.println("\n" + this + ".allProceduresAreCallable()");
        boolean retVal;
        // enter and leave bracket only the driver call; every path out of the try calls leave
        // exactly once, so the logger's bracket stays balanced on success and failure alike.
        logger.enter();
        try {
            retVal = metaData.allProceduresAreCallable();
        } catch (Throwable t) {
            // leave must come before sqlException so the bracket is closed before the failure is
            // reported; retVal stays unassigned on this path, which is why the catch has to end in
            // a throw.
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // Reached only on success; the result shows as OK (true) or OK (false), and the value is
        // returned unchanged.
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Follows the same sequence as allProceduresAreCallable; a failure leaves the header in the
     * log with no OK line after it, which is how a failed call can be told apart.
     */
    public final boolean allTablesAreSelectable() throws SQLException {
        logger.println("\n" + this + ".allTablesAreSelectable()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.allTablesAreSelectable();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The URL is returned exactly as the driver gives it and echoed in the OK line; a null URL is
     * logged as OK (null), because string concatenation renders null that way.
     */
    public final String getURL() throws SQLException {
        logger.println("\n" + this + ".getURL()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getURL();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The name passes straight through; OK (null) in the log means the driver returned null,
     * whereas an empty name would appear as OK ().
     */
    public final String getUserName() throws SQLException {
        logger.println("\n" + this + ".getUserName()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getUserName();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The answer is reported and returned, never acted on; nothing in this class restricts what
     * callers do with a read-only database.
     */
    public final boolean isReadOnly() throws SQLException {
        logger.println("\n" + this + ".isReadOnly()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.isReadOnly();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of four null-ordering probes; nothing here caches answers, so each call reaches the
     * driver and adds its own header and OK line.
     */
    public final boolean nullsAreSortedHigh() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedHigh()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.nullsAreSortedHigh();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * As in its siblings, the result is read once into retVal so that one delegate call supplies
     * both the logged and the returned value.
     */
    public final boolean nullsAreSortedLow() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedLow()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.nullsAreSortedLow();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The method name in the header is a hard-coded string, so it must be kept in step with the
     * signature if either changes.
     */
    public final boolean nullsAreSortedAtStart() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedAtStart()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.nullsAreSortedAtStart();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * A Throwable from the driver, checked or not, is caught and routed through sqlException, so
     * even runtime failures reach the caller as the result of that call.
     */
    public final boolean nullsAreSortedAtEnd() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedAtEnd()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.nullsAreSortedAtEnd();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The real product name is logged and returned; the proxy never substitutes its own, so
     * callers that branch on the database product behave as they would without the spy.
     */
    public final String getDatabaseProductName() throws SQLException {
        logger.println("\n" + this + ".getDatabaseProductName()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getDatabaseProductName();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Version text passes through unparsed; any driver-specific format appears in the log exactly
     * as returned to the caller.
     */
    public final String getDatabaseProductVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseProductVersion()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getDatabaseProductVersion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Reports the wrapped driver's name, not the spy's, so code that identifies the driver by name
     * sees the underlying one.
     */
    public final String getDriverName() throws SQLException {
        logger.println("\n" + this + ".getDriverName()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getDriverName();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The textual driver version; the numeric parts come from getDriverMajorVersion and
     * getDriverMinorVersion, which use a different failure path.
     */
    public final String getDriverVersion() throws SQLException {
        logger.println("\n" + this + ".getDriverVersion()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getDriverVersion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The interface declares no SQLException here, so try/finally stands in for the catch: leave
     * still runs on any Throwable, but the Throwable propagates as thrown and never goes through
     * sqlException.
     */
    public final int getDriverMajorVersion() {
        logger.println("\n" + this + ".getDriverMajorVersion()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getDriverMajorVersion();
        } finally {
            logger.leave();
        }
        // Reached only after a normal return; a driver reporting major version 4 yields the line
        // OK (4).
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Same finally form as getDriverMajorVersion, because no checked SQLException may be thrown;
     * an unchecked failure leaves no OK line and is not converted.
     */
    public final int getDriverMinorVersion() {
        logger.println("\n" + this + ".getDriverMinorVersion()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getDriverMinorVersion();
        } finally {
            logger.leave();
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * A plain pass-through: the driver's boolean is written in the OK line and returned unchanged.
     */
    public final boolean usesLocalFiles() throws SQLException {
        logger.println("\n" + this + ".usesLocalFiles()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.usesLocalFiles();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * A separate driver round-trip from usesLocalFiles with its own bracket, so a caller asking
     * both leaves two header-and-OK pairs in the log.
     */
    public final boolean usesLocalFilePerTable() throws SQLException {
        logger.println("\n" + this + ".usesLocalFilePerTable()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.usesLocalFilePerTable();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of the unquoted-identifier case probes; as with every boolean probe here, the proxy
     * adds logging only and never alters the answer.
     */
    public final boolean supportsMixedCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".supportsMixedCaseIdentifiers()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsMixedCaseIdentifiers();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Callers use this to fold names before catalog lookups; the proxy reports it but forwards the
     * names given to getTables and the like with their case unchanged.
     */
    public final boolean storesUpperCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesUpperCaseIdentifiers()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.storesUpperCaseIdentifiers();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Lower-case counterpart of storesUpperCaseIdentifiers; the two are independent driver calls
     * and are logged separately.
     */
    public final boolean storesLowerCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesLowerCaseIdentifiers()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.storesLowerCaseIdentifiers();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Completes the unquoted-identifier group; each of the four answers is logged under its own
     * header.
     */
    public final boolean storesMixedCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesMixedCaseIdentifiers()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.storesMixedCaseIdentifiers();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Quoted-identifier counterpart of supportsMixedCaseIdentifiers; the quoted and unquoted
     * probes are separate methods and separate log entries.
     */
    public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".supportsMixedCaseQuotedIdentifiers()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsMixedCaseQuotedIdentifiers();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * As in every method with a catch, leave runs before sqlException, so a failure here leaves no
     * unmatched enter behind in the logger.
     */
    public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.storesUpperCaseQuotedIdentifiers();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Lower-case quoted probe; its answer is returned unchanged and is obtained independently of
     * storesLowerCaseIdentifiers.
     */
    public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.storesLowerCaseQuotedIdentifiers();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Last of the quoted-identifier group; like the others it adds one header and, on success, one
     * OK line.
     */
    public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.storesMixedCaseQuotedIdentifiers();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The quote string is printed between the OK parentheses, so a single space from the driver
     * appears as OK ( ) and is easy to misread as empty.
     */
    public final String getIdentifierQuoteString() throws SQLException {
        logger.println("\n" + this + ".getIdentifierQuoteString()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getIdentifierQuoteString();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The keyword list is written on a single OK line however long it is; this method does not
     * shorten or split it.
     */
    public final String getSQLKeywords() throws SQLException {
        logger.println("\n" + this + ".getSQLKeywords()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getSQLKeywords();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Function-list probes return comma-separated strings that are logged whole; this one and the
     * three that follow differ only in the delegate method called.
     */
    public final String getNumericFunctions() throws SQLException {
        logger.println("\n" + this + ".getNumericFunctions()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getNumericFunctions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * String-function list; logged and returned verbatim, a null result included.
     */
    public final String getStringFunctions() throws SQLException {
        logger.println("\n" + this + ".getStringFunctions()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getStringFunctions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * System-function list; same sequence as getNumericFunctions, with the same single OK line.
     */
    public final String getSystemFunctions() throws SQLException {
        logger.println("\n" + this + ".getSystemFunctions()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getSystemFunctions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Time and date function list; the delegate's string is both logged and returned, so the log
     * shows exactly what the caller received.
     */
    public final String getTimeDateFunctions() throws SQLException {
        logger.println("\n" + this + ".getTimeDateFunctions()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getTimeDateFunctions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The escape string applies to the pattern arguments of the catalog methods below, which the
     * proxy logs and forwards without escaping anything itself.
     */
    public final String getSearchStringEscape() throws SQLException {
        logger.println("\n" + this + ".getSearchStringEscape()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getSearchStringEscape();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Extra name characters come back as a string and are logged raw inside the OK parentheses,
     * with no quoting added.
     */
    public final String getExtraNameCharacters() throws SQLException {
        logger.println("\n" + this + ".getExtraNameCharacters()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getExtraNameCharacters();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * ALTER TABLE capability probe; a pass-through only, since this class never issues statements
     * of its own.
     */
    public final boolean supportsAlterTableWithAddColumn() throws SQLException {
        logger.println("\n" + this + ".supportsAlterTableWithAddColumn()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsAlterTableWithAddColumn();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Counterpart of supportsAlterTableWithAddColumn, logged and returned the same way.
     */
    public final boolean supportsAlterTableWithDropColumn() throws SQLException {
        logger.println("\n" + this + ".supportsAlterTableWithDropColumn()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsAlterTableWithDropColumn();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Boolean probe with no arguments, so the header consists of the instance name and the method
     * name only, with no argument lines.
     */
    public final boolean supportsColumnAliasing() throws SQLException {
        logger.println("\n" + this + ".supportsColumnAliasing()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsColumnAliasing();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The driver's answer is logged as OK (true) or OK (false); nothing here evaluates any SQL to
     * check it.
     */
    public final boolean nullPlusNonNullIsNull() throws SQLException {
        logger.println("\n" + this + ".nullPlusNonNullIsNull()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.nullPlusNonNullIsNull();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The no-argument overload; the two-argument overload below additionally logs both type codes
     * before the call.
     */
    public final boolean supportsConvert() throws SQLException {
        logger.println("\n" + this + ".supportsConvert()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsConvert();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Both type codes are logged as raw ints before the call, so a failing call still leaves its
     * arguments in the log; the codes are not translated to names.
     */
    public final boolean supportsConvert(int fromType, int toType) throws SQLException {
        logger.println("\n" + this + ".supportsConvert(int fromType, int toType)");
        logger.println("fromType = " + fromType);
        logger.println("toType = " + toType);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsConvert(fromType, toType);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Table correlation name support; a pass-through with the usual enter and leave bracket.
     */
    public final boolean supportsTableCorrelationNames() throws SQLException {
        logger.println("\n" + this + ".supportsTableCorrelationNames()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsTableCorrelationNames();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Narrower probe than supportsTableCorrelationNames; the driver answers the two independently
     * and each gets its own log entry.
     */
    public final boolean supportsDifferentTableCorrelationNames() throws SQLException {
        logger.println("\n" + this + ".supportsDifferentTableCorrelationNames()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsDifferentTableCorrelationNames();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * ORDER BY and GROUP BY capability probes follow; each is a separate driver call with
     * identical logging.
     */
    public final boolean supportsExpressionsInOrderBy() throws SQLException {
        logger.println("\n" + this + ".supportsExpressionsInOrderBy()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsExpressionsInOrderBy();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Answer returned unchanged; the proxy does not look at any query a caller later builds from
     * it.
     */
    public final boolean supportsOrderByUnrelated() throws SQLException {
        logger.println("\n" + this + ".supportsOrderByUnrelated()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsOrderByUnrelated();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * GROUP BY support; retVal holds the single delegate answer that is both logged and returned.
     */
    public final boolean supportsGroupBy() throws SQLException {
        logger.println("\n" + this + ".supportsGroupBy()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsGroupBy();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Like supportsGroupBy, a failure is rethrown through sqlException after leave, and no OK line
     * follows the header.
     */
    public final boolean supportsGroupByUnrelated() throws SQLException {
        logger.println("\n" + this + ".supportsGroupByUnrelated()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsGroupByUnrelated();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Last of the GROUP BY probes; logged and returned like the others.
     */
    public final boolean supportsGroupByBeyondSelect() throws SQLException {
        logger.println("\n" + this + ".supportsGroupByBeyondSelect()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsGroupByBeyondSelect();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * LIKE escape support; relevant to the pattern arguments that the catalog methods of this
     * class pass through unchanged.
     */
    public final boolean supportsLikeEscapeClause() throws SQLException {
        logger.println("\n" + this + ".supportsLikeEscapeClause()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsLikeEscapeClause();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Multiple result set support is only reported; this class never executes statements itself.
     */
    public final boolean supportsMultipleResultSets() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleResultSets()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsMultipleResultSets();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The driver's answer is logged as is, with no reference to the state of the spy connection.
     */
    public final boolean supportsMultipleTransactions() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleTransactions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsMultipleTransactions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Non-nullable column support; plain pass-through with the standard bracket.
     */
    public final boolean supportsNonNullableColumns() throws SQLException {
        logger.println("\n" + this + ".supportsNonNullableColumns()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsNonNullableColumns();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of three SQL grammar level probes; each answer comes from a separate driver call and
     * is logged on its own.
     */
    public final boolean supportsMinimumSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsMinimumSQLGrammar()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsMinimumSQLGrammar();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Core grammar level; independent of the minimum and extended probes beside it.
     */
    public final boolean supportsCoreSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsCoreSQLGrammar()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsCoreSQLGrammar();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Extended grammar level; same header, bracket and OK sequence as the other two grammar
     * probes.
     */
    public final boolean supportsExtendedSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsExtendedSQLGrammar()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsExtendedSQLGrammar();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of three ANSI-92 level probes; the proxy does not derive one level's answer from
     * another, each is asked of the driver.
     */
    public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsANSI92EntryLevelSQL();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Intermediate level, answered by the driver and logged unchanged.
     */
    public final boolean supportsANSI92IntermediateSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92IntermediateSQL()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsANSI92IntermediateSQL();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Full level; a failure here is converted by sqlException like every other checked-exception
     * method.
     */
    public final boolean supportsANSI92FullSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92FullSQL()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsANSI92FullSQL();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Integrity enhancement support; plain pass-through.
     */
    public final boolean supportsIntegrityEnhancementFacility() throws SQLException {
        logger.println("\n" + this + ".supportsIntegrityEnhancementFacility()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsIntegrityEnhancementFacility();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of three outer-join probes; each is answered directly by the driver and logged on its
     * own.
     */
    public final boolean supportsOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsOuterJoins()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsOuterJoins();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Full outer join support; independent of supportsOuterJoins, so both can be logged with
     * different answers.
     */
    public final boolean supportsFullOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsFullOuterJoins()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsFullOuterJoins();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Limited outer join support; last of the join group and logged the same way.
     */
    public final boolean supportsLimitedOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsLimitedOuterJoins()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsLimitedOuterJoins();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The vendor's term is logged and returned verbatim; an empty string shows as OK () and a null
     * as OK (null).
     */
    public final String getSchemaTerm() throws SQLException {
        logger.println("\n" + this + ".getSchemaTerm()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getSchemaTerm();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Procedure term; same string handling as getSchemaTerm.
     */
    public final String getProcedureTerm() throws SQLException {
        logger.println("\n" + this + ".getProcedureTerm()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getProcedureTerm();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Catalog term; same string handling as getSchemaTerm, with no default substituted.
     */
    public final String getCatalogTerm() throws SQLException {
        logger.println("\n" + this + ".getCatalogTerm()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getCatalogTerm();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Whether the catalog name leads a qualified name; the proxy reports it but builds no names
     * itself.
     */
    public final boolean isCatalogAtStart() throws SQLException {
        logger.println("\n" + this + ".isCatalogAtStart()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.isCatalogAtStart();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The separator is printed inside the OK parentheses, so a one-character answer such as a
     * period reads OK (.).
     */
    public final String getCatalogSeparator() throws SQLException {
        logger.println("\n" + this + ".getCatalogSeparator()");
        String retVal;
        logger.enter();
        try {
            retVal = metaData.getCatalogSeparator();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of five schema-usage probes, one per kind of statement; each is a separate driver call
     * and log entry.
     */
    public final boolean supportsSchemasInDataManipulation() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInDataManipulation()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSchemasInDataManipulation();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Schema names in procedure calls; pass-through.
     */
    public final boolean supportsSchemasInProcedureCalls() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInProcedureCalls()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSchemasInProcedureCalls();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Schema names in table definitions; pass-through.
     */
    public final boolean supportsSchemasInTableDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInTableDefinitions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSchemasInTableDefinitions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Schema names in index definitions; pass-through.
     */
    public final boolean supportsSchemasInIndexDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInIndexDefinitions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSchemasInIndexDefinitions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Schema names in privilege definitions; last of the schema group.
     */
    public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInPrivilegeDefinitions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSchemasInPrivilegeDefinitions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of five catalog-usage probes that mirror the schema group above, each logged
     * separately.
     */
    public final boolean supportsCatalogsInDataManipulation() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInDataManipulation()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsCatalogsInDataManipulation();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Catalog names in procedure calls; pass-through.
     */
    public final boolean supportsCatalogsInProcedureCalls() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInProcedureCalls()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsCatalogsInProcedureCalls();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Catalog names in table definitions; pass-through.
     */
    public final boolean supportsCatalogsInTableDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInTableDefinitions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsCatalogsInTableDefinitions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Catalog names in index definitions; pass-through.
     */
    public final boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInIndexDefinitions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsCatalogsInIndexDefinitions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Catalog names in privilege definitions; last of the catalog group.
     */
    public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInPrivilegeDefinitions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsCatalogsInPrivilegeDefinitions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Positioned delete support; the proxy only reports it and never issues positioned statements.
     */
    public final boolean supportsPositionedDelete() throws SQLException {
        logger.println("\n" + this + ".supportsPositionedDelete()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsPositionedDelete();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Positioned update support, logged and returned like supportsPositionedDelete.
     */
    public final boolean supportsPositionedUpdate() throws SQLException {
        logger.println("\n" + this + ".supportsPositionedUpdate()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsPositionedUpdate();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * SELECT FOR UPDATE support; plain pass-through.
     */
    public final boolean supportsSelectForUpdate() throws SQLException {
        logger.println("\n" + this + ".supportsSelectForUpdate()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSelectForUpdate();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Stored procedure support; callers asking this before getProcedures leave both calls in the
     * log in the order they were made.
     */
    public final boolean supportsStoredProcedures() throws SQLException {
        logger.println("\n" + this + ".supportsStoredProcedures()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsStoredProcedures();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of five subquery probes; each is answered by its own driver call.
     */
    public final boolean supportsSubqueriesInComparisons() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInComparisons()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSubqueriesInComparisons();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Subqueries in EXISTS; pass-through.
     */
    public final boolean supportsSubqueriesInExists() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInExists()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSubqueriesInExists();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Subqueries in IN; pass-through.
     */
    public final boolean supportsSubqueriesInIns() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInIns()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSubqueriesInIns();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Subqueries in quantified expressions; pass-through.
     */
    public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInQuantifieds()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSubqueriesInQuantifieds();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Correlated subquery support; last of the subquery group.
     */
    public final boolean supportsCorrelatedSubqueries() throws SQLException {
        logger.println("\n" + this + ".supportsCorrelatedSubqueries()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsCorrelatedSubqueries();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * UNION support; independent of supportsUnionAll below.
     */
    public final boolean supportsUnion() throws SQLException {
        logger.println("\n" + this + ".supportsUnion()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsUnion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * UNION ALL support; logged and returned unchanged.
     */
    public final boolean supportsUnionAll() throws SQLException {
        logger.println("\n" + this + ".supportsUnionAll()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsUnionAll();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * First of four probes about what survives commit and rollback; each is asked of the driver
     * separately.
     */
    public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        logger.println("\n" + this + ".supportsOpenCursorsAcrossCommit()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsOpenCursorsAcrossCommit();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Cursors across rollback; pass-through.
     */
    public final boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        logger.println("\n" + this + ".supportsOpenCursorsAcrossRollback()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsOpenCursorsAcrossRollback();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Statements across commit; pass-through.
     */
    public final boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        logger.println("\n" + this + ".supportsOpenStatementsAcrossCommit()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsOpenStatementsAcrossCommit();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Statements across rollback; last of the group.
     */
    public final boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        logger.println("\n" + this + ".supportsOpenStatementsAcrossRollback()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsOpenStatementsAcrossRollback();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * In JDBC a 0 from the getMax methods means no limit or not known; the proxy logs OK (0) and
     * returns 0 without interpreting it.
     */
    public final int getMaxBinaryLiteralLength() throws SQLException {
        logger.println("\n" + this + ".getMaxBinaryLiteralLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxBinaryLiteralLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Character literal limit; the int is logged as given, 0 included.
     */
    public final int getMaxCharLiteralLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCharLiteralLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxCharLiteralLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Column name length limit; the value is not checked against any names passed to the catalog
     * methods.
     */
    public final int getMaxColumnNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnNameLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxColumnNameLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * GROUP BY column limit; pass-through of the driver's int.
     */
    public final int getMaxColumnsInGroupBy() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInGroupBy()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxColumnsInGroupBy();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Index column limit; pass-through of the driver's int.
     */
    public final int getMaxColumnsInIndex() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInIndex()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxColumnsInIndex();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * ORDER BY column limit; pass-through of the driver's int.
     */
    public final int getMaxColumnsInOrderBy() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInOrderBy()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxColumnsInOrderBy();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Select list column limit; pass-through of the driver's int.
     */
    public final int getMaxColumnsInSelect() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInSelect()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxColumnsInSelect();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Table column limit; pass-through of the driver's int.
     */
    public final int getMaxColumnsInTable() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInTable()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxColumnsInTable();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Connection limit as reported by the driver; the spy keeps no count of its own connections to
     * compare it with.
     */
    public final int getMaxConnections() throws SQLException {
        logger.println("\n" + this + ".getMaxConnections()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxConnections();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Cursor name length limit; pass-through.
     */
    public final int getMaxCursorNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCursorNameLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxCursorNameLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Index length limit in bytes as reported; logged unchanged.
     */
    public final int getMaxIndexLength() throws SQLException {
        logger.println("\n" + this + ".getMaxIndexLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxIndexLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Schema name length limit; pass-through.
     */
    public final int getMaxSchemaNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxSchemaNameLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxSchemaNameLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Procedure name length limit; pass-through.
     */
    public final int getMaxProcedureNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxProcedureNameLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxProcedureNameLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Catalog name length limit; pass-through.
     */
    public final int getMaxCatalogNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCatalogNameLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxCatalogNameLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Row size limit; read together with doesMaxRowSizeIncludeBlobs, but the two are separate
     * calls here.
     */
    public final int getMaxRowSize() throws SQLException {
        logger.println("\n" + this + ".getMaxRowSize()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxRowSize();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Qualifies getMaxRowSize; the proxy does not combine the two answers.
     */
    public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        logger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.doesMaxRowSizeIncludeBlobs();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Statement length limit; the proxy does not measure any SQL against it.
     */
    public final int getMaxStatementLength() throws SQLException {
        logger.println("\n" + this + ".getMaxStatementLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxStatementLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Open statement limit; pass-through of the driver's int.
     */
    public final int getMaxStatements() throws SQLException {
        logger.println("\n" + this + ".getMaxStatements()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxStatements();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Table name length limit; pass-through.
     */
    public final int getMaxTableNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxTableNameLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxTableNameLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Limit on tables in a SELECT; pass-through.
     */
    public final int getMaxTablesInSelect() throws SQLException {
        logger.println("\n" + this + ".getMaxTablesInSelect()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxTablesInSelect();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * User name length limit; last of the getMax group.
     */
    public final int getMaxUserNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxUserNameLength()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getMaxUserNameLength();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logged as the raw int the driver returns, not as a constant name, so the log shows a number
     * rather than an isolation name.
     */
    public final int getDefaultTransactionIsolation() throws SQLException {
        logger.println("\n" + this + ".getDefaultTransactionIsolation()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getDefaultTransactionIsolation();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Transaction support; plain pass-through.
     */
    public final boolean supportsTransactions() throws SQLException {
        logger.println("\n" + this + ".supportsTransactions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsTransactions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The level is logged as given before the call, so a level the driver rejects still appears in
     * the log ahead of the failure.
     */
    public final boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        logger.println("\n" + this + ".supportsTransactionIsolationLevel(int level)");
        logger.println("level = " + level);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsTransactionIsolationLevel(level);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * DDL and DML in one transaction; pass-through.
     */
    public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        logger.println("\n" + this + ".supportsDataDefinitionAndDataManipulationTransactions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsDataDefinitionAndDataManipulationTransactions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * DML-only transactions; pass-through.
     */
    public final boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        logger.println("\n" + this + ".supportsDataManipulationTransactionsOnly()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsDataManipulationTransactionsOnly();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Whether DDL commits the transaction; the proxy only reports this and commits nothing.
     */
    public final boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        logger.println("\n" + this + ".dataDefinitionCausesTransactionCommit()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.dataDefinitionCausesTransactionCommit();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Whether DDL is ignored in transactions; last of the transaction probes.
     */
    public final boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        logger.println("\n" + this + ".dataDefinitionIgnoredInTransactions()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.dataDefinitionIgnoredInTransactions();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        logger.println("\n" + this + ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
        // Each argument goes on its own line before the call; a null pattern prints as catalog =
        // null, which tells it apart from an empty string.
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("procedureNamePattern = " + procedureNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getProcedures(catalog, schemaPattern, procedureNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // A null from the driver skips the replacement and is logged as OK (null); the replacement
        // happens after leave, outside the bracketed driver call, and before the OK line, so that
        // line prints the replacement.
        if (retVal != null) {
            // The driver's result set, this logger and the spy connection go to
            // SpyClassUtility.classCreator, and what it builds is returned instead; an exception
            // from it is not caught here and skips sqlException.
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Four arguments are logged one per line, then the result set is replaced the same way as in
     * getProcedures.
     */
    public final ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        logger.println("\n" + this + ".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("procedureNamePattern = " + procedureNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        logger.println("\n" + this + ".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        // The array goes through stringArrayToString because concatenating an array directly would
        // print only its type and hash code, not its elements.
        logger.println("types = " + logger.stringArrayToString(types));
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getTables(catalog, schemaPattern, tableNamePattern, types);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * No arguments to log; otherwise the same null check and replacement as the other catalog
     * calls.
     */
    public final ResultSet getSchemas() throws SQLException {
        logger.println("\n" + this + ".getSchemas()");
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getSchemas();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Catalog list; same sequence as getSchemas.
     */
    public final ResultSet getCatalogs() throws SQLException {
        logger.println("\n" + this + ".getCatalogs()");
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getCatalogs();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Table types; the result set is replaced unless the driver returns null.
     */
    public final ResultSet getTableTypes() throws SQLException {
        logger.println("\n" + this + ".getTableTypes()");
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getTableTypes();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Column lookup, one of the most frequent catalog calls; all four patterns are logged before
     * the driver sees them.
     */
    public final ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        logger.println("\n" + this + ".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * schema and table are exact names here rather than patterns, but the proxy logs and forwards
     * them the same way.
     */
    public final ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        logger.println("\n" + this + ".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("columnNamePattern = " + columnNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getColumnPrivileges(catalog, schema, table, columnNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Table privileges; three arguments logged, result set replaced as in getProcedures.
     */
    public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        logger.println("\n" + this + ".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * scope and nullable are logged raw; scope stays the driver's int code and is not translated
     * to a name.
     */
    public final ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        logger.println("\n" + this + ".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("scope = " + scope);
        logger.println("nullable = " + nullable);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getBestRowIdentifier(catalog, schema, table, scope, nullable);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Version columns of one table; same argument logging and replacement as getPrimaryKeys.
     */
    public final ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        logger.println("\n" + this + ".getVersionColumns(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getVersionColumns(catalog, schema, table);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Primary keys of one table; a null result stays null, anything else is replaced.
     */
    public final ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        logger.println("\n" + this + ".getPrimaryKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getPrimaryKeys(catalog, schema, table);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Imported keys; same shape as getPrimaryKeys.
     */
    public final ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        logger.println("\n" + this + ".getImportedKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getImportedKeys(catalog, schema, table);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Exported keys; same shape as getPrimaryKeys.
     */
    public final ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        logger.println("\n" + this + ".getExportedKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getExportedKeys(catalog, schema, table);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The six arguments are logged in parameter order, parent side first, then foreign side, one
     * line each.
     */
    public final ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        logger.println("\n" + this + ".getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable)");
        logger.println("parentCatalog = " + parentCatalog);
        logger.println("parentSchema = " + parentSchema);
        logger.println("parentTable = " + parentTable);
        logger.println("foreignCatalog = " + foreignCatalog);
        logger.println("foreignSchema = " + foreignSchema);
        logger.println("foreignTable = " + foreignTable);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Type information with no arguments; the returned rows are not inspected here, only the
     * result set object is replaced.
     */
    public final ResultSet getTypeInfo() throws SQLException {
        logger.println("\n" + this + ".getTypeInfo()");
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getTypeInfo();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * unique and approximate are logged as true or false before the call and passed on unchanged.
     */
    public final ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        logger.println("\n" + this + ".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("unique = " + unique);
        logger.println("approximate = " + approximate);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getIndexInfo(catalog, schema, table, unique, approximate);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The result set type code is logged as a raw int; the eleven probes that follow take the same
     * kind of code.
     */
    public final boolean supportsResultSetType(int type) throws SQLException {
        logger.println("\n" + this + ".supportsResultSetType(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsResultSetType(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Both type and concurrency codes are logged before the call, as raw ints.
     */
    public final boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        logger.println("\n" + this + ".supportsResultSetConcurrency(int type, int concurrency)");
        logger.println("type = " + type);
        logger.println("concurrency = " + concurrency);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsResultSetConcurrency(type, concurrency);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Visibility of own updates for the given type; pass-through.
     */
    public final boolean ownUpdatesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.ownUpdatesAreVisible(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Visibility of own deletes; pass-through.
     */
    public final boolean ownDeletesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownDeletesAreVisible(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.ownDeletesAreVisible(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Visibility of own inserts; pass-through.
     */
    public final boolean ownInsertsAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownInsertsAreVisible(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.ownInsertsAreVisible(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Visibility of others' updates; pass-through.
     */
    public final boolean othersUpdatesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.othersUpdatesAreVisible(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Visibility of others' deletes; pass-through.
     */
    public final boolean othersDeletesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersDeletesAreVisible(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.othersDeletesAreVisible(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Visibility of others' inserts; pass-through.
     */
    public final boolean othersInsertsAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersInsertsAreVisible(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.othersInsertsAreVisible(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Update detection for the given type; pass-through.
     */
    public final boolean updatesAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".updatesAreDetected(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.updatesAreDetected(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Delete detection; pass-through.
     */
    public final boolean deletesAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".deletesAreDetected(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.deletesAreDetected(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Insert detection; last of the type-parameter probes.
     */
    public final boolean insertsAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".insertsAreDetected(int type)");
        logger.println("type = " + type);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.insertsAreDetected(type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Batch update support; the proxy only reports it.
     */
    public final boolean supportsBatchUpdates() throws SQLException {
        logger.println("\n" + this + ".supportsBatchUpdates()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsBatchUpdates();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        logger.println("\n" + this + ".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        // intArrayToString is used for the same reason as stringArrayToString in getTables: plain
        // concatenation of an int array would not show its elements.
        logger.println("types = " + logger.intArrayToString(types));
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getUDTs(catalog, schemaPattern, typeNamePattern, types);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Savepoint support; pass-through.
     */
    public final boolean supportsSavepoints() throws SQLException {
        logger.println("\n" + this + ".supportsSavepoints()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsSavepoints();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Named parameter support; pass-through.
     */
    public final boolean supportsNamedParameters() throws SQLException {
        logger.println("\n" + this + ".supportsNamedParameters()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsNamedParameters();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Multiple open results support; pass-through.
     */
    public final boolean supportsMultipleOpenResults() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleOpenResults()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsMultipleOpenResults();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Generated key support; pass-through.
     */
    public final boolean supportsGetGeneratedKeys() throws SQLException {
        logger.println("\n" + this + ".supportsGetGeneratedKeys()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsGetGeneratedKeys();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Super types; three arguments logged, result set replaced unless null.
     */
    public final ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        logger.println("\n" + this + ".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getSuperTypes(catalog, schemaPattern, typeNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Super tables; same shape as getSuperTypes.
     */
    public final ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        logger.println("\n" + this + ".getSuperTables(String catalog, String schemaPattern, String tableNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getSuperTables(catalog, schemaPattern, tableNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Attributes of user-defined types; four patterns logged, result replaced as elsewhere.
     */
    public final ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        logger.println("\n" + this + ".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        logger.println("attributeNamePattern = " + attributeNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The holdability code is logged raw before the call.
     */
    public final boolean supportsResultSetHoldability(int holdability) throws SQLException {
        logger.println("\n" + this + ".supportsResultSetHoldability(int holdability)");
        logger.println("holdability = " + holdability);
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsResultSetHoldability(holdability);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Default holdability, logged as the raw int the driver returns.
     */
    public final int getResultSetHoldability() throws SQLException {
        logger.println("\n" + this + ".getResultSetHoldability()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getResultSetHoldability();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Unlike getDriverMajorVersion, this method declares SQLException, so it uses the catch form
     * and failures go through sqlException.
     */
    public final int getDatabaseMajorVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseMajorVersion()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getDatabaseMajorVersion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Database minor version; catch form, as in getDatabaseMajorVersion.
     */
    public final int getDatabaseMinorVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseMinorVersion()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getDatabaseMinorVersion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * JDBC major version the driver claims; logged and returned unchanged.
     */
    public final int getJDBCMajorVersion() throws SQLException {
        logger.println("\n" + this + ".getJDBCMajorVersion()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getJDBCMajorVersion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * JDBC minor version; logged and returned unchanged.
     */
    public final int getJDBCMinorVersion() throws SQLException {
        logger.println("\n" + this + ".getJDBCMinorVersion()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getJDBCMinorVersion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * SQLSTATE type code, logged as the raw int.
     */
    public final int getSQLStateType() throws SQLException {
        logger.println("\n" + this + ".getSQLStateType()");
        int retVal;
        logger.enter();
        try {
            retVal = metaData.getSQLStateType();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Whether LOB updates go to a copy; pass-through.
     */
    public final boolean locatorsUpdateCopy() throws SQLException {
        logger.println("\n" + this + ".locatorsUpdateCopy()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.locatorsUpdateCopy();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Statement pooling support; pass-through.
     */
    public final boolean supportsStatementPooling() throws SQLException {
        logger.println("\n" + this + ".supportsStatementPooling()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsStatementPooling();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The enum value is logged through its toString, which for this enum gives its constant name;
     * it is returned as is, not replaced.
     */
    public final RowIdLifetime getRowIdLifetime() throws SQLException {
        logger.println("\n" + this + ".getRowIdLifetime()");
        RowIdLifetime retVal;
        logger.enter();
        try {
            retVal = metaData.getRowIdLifetime();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Filtered overload of getSchemas; its two arguments are logged and the result replaced as in
     * the no-argument form.
     */
    public final ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        logger.println("\n" + this + ".getSchemas(String catalog, String schemaPattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getSchemas(catalog, schemaPattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Stored function call syntax support; pass-through.
     */
    public final boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        logger.println("\n" + this + ".supportsStoredFunctionsUsingCallSyntax()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.supportsStoredFunctionsUsingCallSyntax();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Whether an auto-commit failure closes result sets; pass-through.
     */
    public final boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        logger.println("\n" + this + ".autoCommitFailureClosesAllResultSets()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.autoCommitFailureClosesAllResultSets();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Client info properties; no arguments, result set replaced unless null.
     */
    public final ResultSet getClientInfoProperties() throws SQLException {
        logger.println("\n" + this + ".getClientInfoProperties()");
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getClientInfoProperties();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Functions; three arguments logged, result replaced like getProcedures.
     */
    public final ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        logger.println("\n" + this + ".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("functionNamePattern = " + functionNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getFunctions(catalog, schemaPattern, functionNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Function columns; four patterns logged, same replacement.
     */
    public final ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        logger.println("\n" + this + ".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("functionNamePattern = " + functionNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Pseudo columns; four patterns logged, same replacement.
     */
    public final ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        logger.println("\n" + this + ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        ResultSet retVal;
        logger.enter();
        try {
            retVal = metaData.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Whether generated keys are always returned; last of the boolean probes, logged like the
     * rest.
     */
    public final boolean generatedKeyAlwaysReturned() throws SQLException {
        logger.println("\n" + this + ".generatedKeyAlwaysReturned()");
        boolean retVal;
        logger.enter();
        try {
            retVal = metaData.generatedKeyAlwaysReturned();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The spy connection is returned, not the driver's, so calls made through it are logged too.
     */
    public final Connection getConnection() throws SQLException {
        logger.println("\n" + this + ".getConnection()");
        logger.enter();
        try {
            // The driver is still asked, so a failure there is logged and rethrown, but its result
            // is discarded.
            metaData.getConnection();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The OK line shows the spy connection's own name, matching the object actually returned.
        logger.println("OK (" + connection + ")");
        return connection;
    }

    /**
     * Answers for this wrapper's own types, not for the delegate's.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // This wrapper is passed, not the driver's metadata, so the delegate's own interfaces are
        // not consulted.
        return WrapperHelper.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // This object, not the delegate, is handed to castOrNull, so unwrap never reaches the
        // driver's metadata.
        Object obj = WrapperHelper.castOrNull(iface, this);
        // A null from castOrNull becomes an SQLException naming the requested class, so unwrap
        // never returns null.
        if (obj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) obj;
    }

    @Override
    public String toString() {
        // Used in every header line, so all calls on one instance share a prefix such as
        // DatabaseMetaData[3] and can be picked out of an interleaved log.
        return "DatabaseMetaData[" + instanceNumber + "]";
    }
}
