/*
 * Opens and drives one server session: construction logs on, caches a block of server settings,
 * then registers column-describe layouts, and later calls cover logoff, transactions, savepoints,
 * batches, large objects and XA branches. Nearly every operation asks the planner for a request
 * object, queues it on the executor, calls run to send it and read the reply, and then reads the
 * outcome from that same object. The settings cache must be filled before the describe layouts are
 * built. The XA methods turn an SQLException from sending into an ErrorCodeException without a
 * code, and a non-zero reply code into one that carries it.
 */
package com.talbemex.openaccess.context.conn;

import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.ctxt.ContextBase;
import com.talbemex.openaccess.ctxt.ContextSettings;
import com.talbemex.openaccess.ctxt.ResultCache;
import com.talbemex.openaccess.protocol.AttributeSet;
import com.talbemex.openaccess.protocol.BlobWriter;
import com.talbemex.openaccess.protocol.ColumnRequest;
import com.talbemex.openaccess.protocol.DescribeArrayMessage;
import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.ExecRequest;
import com.talbemex.openaccess.protocol.GetSettingsCodec;
import com.talbemex.openaccess.protocol.HandleRequest;
import com.talbemex.openaccess.protocol.IdRequest;
import com.talbemex.openaccess.protocol.IntegerValue;
import com.talbemex.openaccess.protocol.LobFlagsMessage;
import com.talbemex.openaccess.protocol.LobWriteMessage;
import com.talbemex.openaccess.protocol.Message;
import com.talbemex.openaccess.protocol.NamedRequest;
import com.talbemex.openaccess.protocol.ParamRequest;
import com.talbemex.openaccess.protocol.ParamsRequest;
import com.talbemex.openaccess.protocol.OpenAccessXid;
import com.talbemex.openaccess.protocol.ResultRequest;
import com.talbemex.openaccess.protocol.SspFactory;
import com.talbemex.openaccess.protocol.StatementRequest;
import com.talbemex.openaccess.protocol.StringValue;
import com.talbemex.openaccess.protocol.ValueCodec;
import com.talbemex.openaccess.protocol.ValueSource;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.describe.DescribeParam;
import com.talbemex.openaccess.describe.IntParam;
import com.talbemex.openaccess.describe.TransliteratedParam;
import com.talbemex.openaccess.util.ErrorCodeException;
import com.talbemex.openaccess.util.ObjectVector;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

/**
 * Session state shared by all methods lives in the inherited planner and executor fields plus the
 * fields below; the inherited closed flag is set true at the end of logon and false in logoff.
 */
class ConnectionSession extends ContextBase {

    /**
     * Owner of this session; its getOwner result is the error context given to the executor and to
     * every error built here from ErrorMessages.
     */
    SessionConnection connection;

    /**
     * Source of the logon credentials, the optional driver name, the version string and the minor
     * level that logon sends.
     */
    ContextSettings settings;

    /**
     * Settings read from the server, keyed by Integer property id; filled by loadProperties and
     * read by initDescribe, so it is null until the constructor's second step finishes.
     */
    ResultCache attributes;

    /**
     * Column layout registered for cursors: 17 entries when the server version reaches the first
     * threshold used in loadProperties, otherwise 16 without catalog_name.
     */
    DescribeParam[] columnDescs;

    /**
     * Second layout, registered only when featureFlag is non-zero; it stays null otherwise.
     */
    DescribeParam[] extraColumnDescs;

    /**
     * Copied from cached property 11216, which is 0 on servers below the first version threshold
     * because loadProperties stores that default.
     */
    int featureFlag;

    ConnectionSession(SessionConnection conn, boolean sspLogon, ContextSettings settings, AttributeSet attributes,
            WarningHolder warnings) throws SQLException {
        this.connection = conn;
        this.settings = settings;
        // The planner must be taken from the connection first because the executor is created from
        // it and then bound to the connection owner for errors.
        this.planner = conn.getSsp();
        this.executor = planner.createFetchHandler();
        this.executor.setErrorContext(conn.getOwner());
        super.statementType = 2;

        // Order matters: logon opens the session the later requests run in, and initDescribe reads
        // field sizes and the feature flag from the cache that loadProperties fills.
        logon(sspLogon,attributes,warnings);
        loadProperties(warnings);
        initDescribe(warnings);
    }

    private final void logon(boolean sspBatchSupport, AttributeSet connectAttribs, WarningHolder warnings) throws SQLException {
        AttributeSet attrs = new AttributeSet();

        // Credentials are added for at most one of the two DBMSLogon methods, checked in this
        // order; if property 77 holds neither, no credential attributes are sent at all.
        if (connectAttribs.contains(77, "DBMSLogon(UID,PWD)")) {
            // DBMSLogon(UID,PWD) logon method
            String user = settings.getDatabase();
            String password = settings.getServer();
            // Both values are checked before failing so error 7401 names every missing one: both
            // null gives "USER PASSWORD", only the user null gives "USER " with a trailing space,
            // only the password null gives "PASSWORD".
            if (user == null || password == null) {
                StringBuffer reason = new StringBuffer();
                if (user == null) {
                    reason.append("USER");
                    reason.append(" ");
                }
                if (password == null) {
                    reason.append("PASSWORD");
                }
                throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7401,
                        reason.toString(), connection.getOwner());
            }
            attrs.putEncryptedString(3000,user);
            attrs.putEncryptedString(3001,password);
        } else if (connectAttribs.contains(77, "DBMSLogon(DBUID,DBPWD)")) {
            // DBMSLogon(DBUID,DBPWD) logon method
            String user = settings.getSchema();
            String password = settings.getCharset();
            // Same missing-value report as the branch above with the DB names, for example "DBUSER
            // DBPASSWORD" when both are null.
            if (user == null || password == null) {
                StringBuffer reason = new StringBuffer();
                if (user == null) {
                    reason.append("DBUSER");
                    reason.append(" ");
                }
                if (password == null) {
                    reason.append("DBPASSWORD");
                }
                throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7401,
                        reason.toString(), connection.getOwner());
            }
            attrs.putEncryptedString(3005,user);
            attrs.putEncryptedString(3006,password);
        }
        // The driver name is sent only when set and the version string only for a remote planner,
        // while property 176 with the minor level is always sent.
        String dbmsDriver = settings.getDriverName();
        if (dbmsDriver != null) {
            attrs.putString(36, dbmsDriver);
        }
        if (SspFactory.isRemote()) {
            attrs.putString(291, settings.getVersion());
        }
        int versionLevel = settings.getMinorLevel();
        attrs.putInteger(176,versionLevel);

        // The XA-capable logon is used only when the caller asks for it and the planner version is
        // 8 or more; its reply's update count is an error code, and any non-zero value becomes
        // error 7439 carrying that number. The plain logon checks no reply code here.
        if (sspBatchSupport && planner.getVersion() >= 8) {
            StatementRequest stmt = planner.getCodecLogonForXa(attrs, this);
            executor.addMessage(stmt);
            executor.run(warnings);
            int errorCode = stmt.getUpdateCount();
            if (errorCode != 0) {
                throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7439,
                        String.valueOf(errorCode),connection.getOwner());
            }
        }else{
            HandleRequest req = planner.getCodecLogon(attrs, this);
            executor.addMessage(req);
            executor.run(warnings);
        }
        // A version level of 0 ends TLS on the session after logon.
        if (versionLevel == 0) {
            executor.flush();
        }
        // Reached only after the logon request and the optional flush have finished without
        // throwing.
        super.closed = true;
    }

    /**
     * The flag is cleared before the logoff request is sent, so it is already false if that
     * request throws.
     */
    public void logoff(WarningHolder warnings) throws SQLException {
        executor.execute(warnings);
        super.closed = false;
        Message msg = planner.getCodecLogoff(this);
        executor.addMessage(msg);
        executor.run(warnings);
    }

    private final void loadProperties(WarningHolder warnings) throws SQLException {

        // Each group decides the codec type: groups 1, 3a and 3b are requested as integer values,
        // groups 2 and 3c as string values.
        int[] propsGroup1 = new int[] {
            11014, 11100, 11101, 11102, 11103, 11104, 11105, 11106, 11107, 11108, 11109, 11110, 11111, 11112,
            11113, 11114, 11115, 11116, 11117, 11118, 11119, 11120, 11121, 11122, 11123, 11124, 11125, 11126, 11127,
            11131, 11132, 11144, 11146, 11147, 11148, 11149, 11150, 11151, 11152, 11153, 11154, 11157, 11162, 11163,
            11165, 11166, 11167, 11168, 11201, 11205, 11206, 11207, 11226, 11229, 11230, 11231, 11232, 11233, 11234,
            11236, 11237, 11238, 11239, 11240, 11241, 11244, 11246, 11249, 11275, 11276, 11026, 11029, 11251
        };


        int[] propsGroup2 = new int[] {
            11129, 11130, 11133, 11156, 11158, 11159, 11160, 11161, 11169, 11228, 11245, 11027
        };

        int[] propsGroup3a = new int[] {
            11216, 11400, 11401, 11402, 11403, 11404, 11405, 11406
        };

        int[] propsGroup3b = new int[] {
            11280, 11278, 11279
        };

        int[] propsGroup3c = new int[] {
            11277
        };

        // Request size depends on server version: 73 + 12 = 85 codecs below both thresholds, 93
        // with the 8 of group 3a at the first threshold, 97 with 3 + 1 more at the second. The
        // second threshold is the larger number, so a server past it also gets group 3a.
        int elementCount = propsGroup1.length + propsGroup2.length;
        if (planner.getServerVersion() >= 84082688) {
            elementCount += propsGroup3a.length;
        }
        if (planner.getServerVersion() >= 84148224) {
            elementCount += propsGroup3b.length + propsGroup3c.length;
        }
        ValueCodec[] getSettingsAttributes = new ValueCodec[elementCount];
        int index = 0;
        // Codecs are filled in group order so the read-back loops below can walk the same array
        // with one running index.
        for (int i = 0; i < propsGroup1.length; i++) {
            getSettingsAttributes[index++] = new IntegerValue(propsGroup1[i]);
        }
        for (int i = 0; i < propsGroup2.length; i++) {
            getSettingsAttributes[index++] = new StringValue(propsGroup2[i]);
        }
        if (planner.getServerVersion() >= 84082688) {
            for (int i = 0; i < propsGroup3a.length; i++) {
                getSettingsAttributes[index++] = new IntegerValue(propsGroup3a[i]);
            }
        }
        if (planner.getServerVersion() >= 84148224) {
            for (int i = 0; i < propsGroup3b.length; i++) {
                getSettingsAttributes[index++] = new IntegerValue(propsGroup3b[i]);
            }
            for (int i = 0; i < propsGroup3c.length; i++) {
                getSettingsAttributes[index++] = new StringValue(propsGroup3c[i]);
            }
        }
        // One run sends the whole request and fills each codec's value from the reply.
        GetSettingsCodec req = planner.getCodecGetSettings(getSettingsAttributes, this);
        executor.addMessage(req);
        executor.run(warnings);
        // Entries are keyed by each codec's getLength result rather than by the id lists, and
        // index is reset so the reads line up with the array again.
        attributes = new ResultCache(100,this);
        index = 0;
        for (int i = 0; i < propsGroup1.length; i++) {
            ValueCodec val = getSettingsAttributes[index++];
            attributes.put(new Integer(val.getLength()), val.getValue());
        }
        // fixed value that is not requested from the server
        attributes.put(new Integer(11145), new Integer(18));
        for (int i = 0; i < propsGroup2.length; i++) {
            ValueCodec val = getSettingsAttributes[index++];
            attributes.put(new Integer(val.getLength()), val.getValue());
        }
        // These version checks must match the ones used when building the array, or index would
        // read the wrong codecs.
        if (planner.getServerVersion() >= 84082688) {
            for (int i = 0; i < propsGroup3a.length; i++) {
                ValueCodec val = getSettingsAttributes[index++];
                attributes.put(new Integer(val.getLength()), val.getValue());
            }
        } else {
            // set default value
            Integer value = new Integer(0);
            // Older servers get Integer 0 for every group 3a id, including 11216, which
            // initDescribe later casts to Integer.
            for (int i = 0; i < propsGroup3a.length; i++) {
                attributes.put(new Integer(propsGroup3a[i]), value);
            }
        }
        if (planner.getServerVersion() >= 84148224) {
            for (int i = 0; i < propsGroup3b.length; i++) {
                ValueCodec val = getSettingsAttributes[index++];
                attributes.put(new Integer(val.getLength()), val.getValue());
            }
            for (int i = 0; i < propsGroup3c.length; i++) {
                ValueCodec val = getSettingsAttributes[index++];
                attributes.put(new Integer(val.getLength()), val.getValue());
            }
        } else {
            // set default value
            Integer value = new Integer(0);
            for (int i = 0; i < propsGroup3b.length; i++) {
                attributes.put(new Integer(propsGroup3b[i]), value);
            }
            for (int i = 0; i < propsGroup3c.length; i++) {
                attributes.put(new Integer(propsGroup3c[i]), "");
            }
            // This overrides the 0 stored for 11280 by the loop above, so on older servers 11280
            // ends as 1, 11278 and 11279 stay 0 and 11277 is an empty string.
            attributes.put(new Integer(11280), new Integer(1));
        }
    }

    /**
     * Builds the describe parameters for cursor columns, queues the optional extra layout and then
     * the cursor layout, and sends both with a single run.
     */
    private final void initDescribe(WarningHolder warnings) throws SQLException {
        IntParam column_position = new IntParam(1);
        IntParam column_type = new IntParam(2);
        // The second argument of each transliterated field comes from the settings cache: type
        // name from 11148, name and label both from 11144, database name from 11146, file name
        // from 11149; display and catalog names use a fixed 40.
        TransliteratedParam type_name = new TransliteratedParam(3,
                attributes.getInt(11148, warnings));
        IntParam data_size = new IntParam(4);
        TransliteratedParam name = new TransliteratedParam(5, attributes.getInt(
                11144, warnings));
        IntParam decimal_digits = new IntParam(6);
        TransliteratedParam label = new TransliteratedParam(7, attributes
                .getInt(11144, warnings));
        IntParam radix = new IntParam(8);
        IntParam nullable = new IntParam(9);
        TransliteratedParam db_name = new TransliteratedParam(10, attributes
                .getInt(11146, warnings));
        IntParam key_flags = new IntParam(11);
        TransliteratedParam file_name = new TransliteratedParam(12, attributes
                .getInt(11149, warnings));
        IntParam privileges_mask = new IntParam(13);
        TransliteratedParam display_name = new TransliteratedParam(14, 40);
        IntParam digits_precision = new IntParam(15);
        IntParam system_type_code  = new IntParam(16);
        UtilTransliterator transliterator;
        // Below the second version threshold the catalog name uses the planner's ASCII
        // transliterator, otherwise its current one.
        if (planner.getServerVersion() < 84148224) {
            transliterator = planner.getAsciiTransliterator();
        }else{
            transliterator = planner.getCurrentTransliterator();
        }
        TransliteratedParam catalog_name = new TransliteratedParam(19, 40, transliterator);
        IntParam catalog_seq = new IntParam(20);

        if (planner.getServerVersion() >= 84082688) {
            columnDescs = new DescribeParam[] { column_position, column_type,
                    type_name, data_size, name, decimal_digits, label, radix,
                    nullable, db_name, key_flags, file_name, privileges_mask,
                    display_name, digits_precision, system_type_code, catalog_name };
        } else {
            columnDescs = new DescribeParam[] { column_position, column_type,
                    type_name, data_size, name, decimal_digits, label, radix,
                    nullable, db_name, key_flags, file_name, privileges_mask,
                    display_name, digits_precision, system_type_code };
        }
        // On older servers loadProperties stored Integer 0 under 11216, so the flag is 0 and no
        // extra layout is sent.
        featureFlag = ((Integer) attributes
                .get(new Integer(11216)))
                .intValue();
        // The extra layout reuses several column parameter objects in a different order and adds
        // catalog_seq, which appears only here; it is queued ahead of the cursor layout.
        if (featureFlag != 0) {
            extraColumnDescs = new DescribeParam[] { privileges_mask, display_name,
                    digits_precision, radix, decimal_digits, nullable, catalog_seq,
                    catalog_name };
            DescribeArrayMessage msg = planner.getCodecDefineDescribeParam(extraColumnDescs, this);
            executor.addMessage(msg);
        }
        DescribeArrayMessage msg = planner.getCodecDefineDescribeCursor(columnDescs, this);
        executor.addMessage(msg);
        executor.run(warnings);
    }

    /**
     * The commit is sent and its reply read only when autocommit is set. Otherwise it stays queued
     * on the executor, and the next run sends it and reads its reply with the request after it.
     */
    final void commit(boolean autocommit, WarningHolder warnings) throws SQLException {
        Message msg = planner.getCodecCommit(this);
        executor.addMessage(msg);
        if (autocommit) {
            executor.run(warnings);
        }
    }

    final void rollback(WarningHolder warnings) throws SQLException {
        Message msg = planner.getCodecRollback(this);
        executor.addMessage(msg);
        executor.run(warnings);
    }

    /**
     * Sends every statement of the batch in one request and returns the counts the reply leaves in
     * its column indexes; a null or empty batch returns an empty array without contacting the
     * server.
     */
    final int[] executeBatch(ObjectVector batch, WarningHolder warnings) throws BatchUpdateException {
        int[] results;
        ColumnRequest columnRequest = null;
        if (batch != null && !batch.isEmpty()) {
            try {
                columnRequest = planner.getCodecNImmediate(batch, this);
                executor.addMessage(columnRequest);
                executor.run(warnings);
                results = columnRequest.getColumnIndexes();
            } catch (SQLException ex) {
                int updateCounts[];
                if (columnRequest != null) {
                    updateCounts = columnRequest.getColumnIndexes();
                } else {
                    updateCounts = new int[0];
                }
                BatchUpdateException bex = new BatchUpdateException(ex.getMessage(),
                        ex.getSQLState(), ex.getErrorCode(), updateCounts);
                bex.setNextException(ex.getNextException());
                throw bex;
            }
        } else {
            results = new int[0];
        }
        return results;
    }

    final void setSavepoint(String savepointName, WarningHolder warnings) throws SQLException {
        NamedRequest req = planner.getCodecSetSavepoint(this, savepointName);
        executor.addMessage(req);
        executor.run(warnings);
    }

    final void releaseSavepoint(String savepointName, WarningHolder warnings) throws SQLException {
        NamedRequest req = planner.getCodecReleaseSavepoint(this, savepointName);
        executor.addMessage(req);
        executor.run(warnings);
    }

    final void rollbackToSavepoint(String savepointName, WarningHolder warnings) throws SQLException {
        NamedRequest req = planner.getCodecRollbackToSavepoint(this, savepointName);
        executor.addMessage(req);
        executor.run(warnings);
    }

    final void getLobLength(ValueSource obj, WarningHolder warnings) throws SQLException {
        LobFlagsMessage lobFlagsMsg = planner.getCodecGetLobLength(this, obj);
        executor.addMessage(lobFlagsMsg);
        executor.run(warnings);
    }

    final int getLobData(ValueSource obj, byte[] value, int valueType, long fileOffset,
            int length, WarningHolder warnings) throws SQLException {
        // The buffer, type, offset and length go into the request, and the reply's getWritten
        // value is returned after one run.
        LobWriteMessage msg = planner.getCodecGetLobData(this, obj, value, valueType, fileOffset,
                length);
        executor.addMessage(msg);
        executor.run(warnings);

        return msg.getWritten();
    }

    final int setLobData(ValueSource obj, byte[] value, int valueType, long fileOffset,
            int length, WarningHolder warnings) throws SQLException {
        // Same parameter flow as getLobData, but the value returned is the request's
        // getExecResult.
        ExecRequest msg = planner.getCodecSetLobData(this, obj, value, valueType, fileOffset,
                length);
        executor.addMessage(msg);
        executor.run(warnings);

        return msg.getExecResult();
    }

    public void truncateLob(ValueSource obj, long size, WarningHolder warnings) throws SQLException {
        ParamsRequest msg = planner.getCodecLobTruncate(this, obj, size);
        executor.addMessage(msg);
        executor.run(warnings);
    }

    final long positionLob(ValueSource destination, byte[] source, long originalSize, WarningHolder warnings)
            throws SQLException {
        // Returns the getLobId value the reply leaves in the writer after one run.
        BlobWriter msg = planner.getCodecGetLobPosition(this, destination, source, originalSize);
        executor.addMessage(msg);
        executor.run(warnings);

        return msg.getLobId();
    }

    public int getServerVersion() {
        return planner.getServerVersion();
    }

    /**
     * Skipped entirely when the planner version is 8 or more, the same bound that selects the
     * XA-capable logon; below it a non-zero id in the reply becomes error 7439.
     */
    final void xaOpen(WarningHolder warnings) throws SQLException {
        if (planner.getVersion() >= 8) {
            return;
        }
        IdRequest idReq = planner.getCodecXaOpen(this);
        executor.addMessage(idReq);
        executor.run(warnings);
        int errorCode = idReq.getId();
        if (errorCode != 0) {
            throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7439,
                    String.valueOf(errorCode), connection.getOwner());
        }
    }

    /**
     * Unlike xaOpen this always sends its request; a non-zero reply id becomes error 7440.
     */
    final void xaClose(WarningHolder warnings) throws SQLException {
        IdRequest idReq = planner.getCodecXaClose(this);
        executor.addMessage(idReq);
        executor.run(warnings);
        int errorCode = idReq.getId();
        if (errorCode != 0) {
            throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7440,
                    String.valueOf(errorCode), connection.getOwner());
        }
    }

    /**
     * Reply code 0 means success and any other value is thrown inside an ErrorCodeException; a
     * failure to send or read throws one with no code and drops the SQLException. Warnings go to
     * WarningHolder.getInstance() rather than a caller's holder, as in the other XA branch calls.
     */
    final void xaStart(OpenAccessXid paramHandle, int index) throws ErrorCodeException {
        ParamRequest req;
        try {
            req = planner.getCodecXaStart(this, paramHandle, index);
            executor.addMessage(req);
            executor.run(WarningHolder.getInstance());
        } catch (SQLException ex) {
            throw new ErrorCodeException();
        }
        int errorCode = req.getParamValue();
        if (errorCode != 0) {
            throw new ErrorCodeException(errorCode);
        }
    }

    /**
     * Same error mapping as xaStart, applied to the end request.
     */
    final void xaEnd(OpenAccessXid paramHandle, int index) throws ErrorCodeException {
        ParamRequest req;
        try {
            req = planner.getCodecXaEnd(this, paramHandle, index);
            executor.addMessage(req);
            executor.run(WarningHolder.getInstance());
        } catch (SQLException ex) {
            throw new ErrorCodeException();
        }
        int errorCode = req.getParamValue();
        if (errorCode != 0) {
            throw new ErrorCodeException(errorCode);
        }
    }

    /**
     * Returns the reply code itself, which can only be 0 or 3 at that point; every other value is
     * thrown.
     */
    final int xaPrepare(OpenAccessXid parameterHandle) throws ErrorCodeException {
        ParamRequest req;
        try {
            req = planner.getCodecXaPrepare(this, parameterHandle);
            executor.addMessage(req);
            executor.run(WarningHolder.getInstance());
        } catch(SQLException ex) {
            throw new ErrorCodeException();
        }
        int errorCode = req.getParamValue();
        // 3 is accepted as a result besides 0
        if(errorCode != 0 && errorCode != 3) {
            throw new ErrorCodeException(errorCode);
        }
        return errorCode;
    }

    final void xaCommit(OpenAccessXid parameterHandle, boolean isFinal) throws ErrorCodeException {
        ParamRequest req;
        try {
            // isFinal selects 1<<30 (1073741824) as the access argument of the commit request,
            // otherwise 0.
            int access = isFinal ? 1<<30 : 0;
            req = planner.getCodecXaCommit(this, parameterHandle, access);
            executor.addMessage(req);
            executor.run(WarningHolder.getInstance());
        } catch(SQLException ex) {
            throw new ErrorCodeException();
        }
        int errorCode = req.getParamValue();
        if (errorCode != 0) {
            throw new ErrorCodeException(errorCode);
        }
    }

    /**
     * Same mapping as xaStart: 0 passes and any other reply code is thrown.
     */
    final void xaRollback(OpenAccessXid parameterHandle) throws ErrorCodeException {
        ParamRequest req;
        try {
            req = planner.getCodecXaRollback(this, parameterHandle);
            executor.addMessage(req);
            executor.run(WarningHolder.getInstance());
        } catch(SQLException ex) {
            throw new ErrorCodeException();
        }
        int errorCode = req.getParamValue();
        if (errorCode != 0) {
            throw new ErrorCodeException(errorCode);
        }
    }

    /**
     * Same mapping as xaStart, applied to the forget request.
     */
    final void xaForget(OpenAccessXid parameterHandle) throws ErrorCodeException {
        ParamRequest req;
        try {
            req = planner.getCodecXaForget(this, parameterHandle);
            executor.addMessage(req);
            executor.run(WarningHolder.getInstance());
        } catch(SQLException ex) {
            throw new ErrorCodeException();
        }
        int errorCode = req.getParamValue();
        if (errorCode != 0) {
            throw new ErrorCodeException(errorCode);
        }
    }

    final OpenAccessXid[] xaRecover(int flags) throws ErrorCodeException {
        try {
            // The first request is sent with 16777216 and each follow-up with 0; the flags
            // argument does not reach either.
            ResultRequest req = planner.getCodecXaRecover(this,16777216);
            executor.addMessage(req);
            executor.run(WarningHolder.getInstance());
            int errorCode = req.getResultCount();
            // A negative result count is thrown as the error code; zero or positive counts go on
            // to read the results.
            if (errorCode < 0) {
                throw new ErrorCodeException(errorCode);
            }
            OpenAccessXid[] retValues = req.getResults();
            OpenAccessXid[] values = retValues;
            // A batch exactly as long as the fetch size may have more behind it. With a fetch size
            // of 10 and replies of 10, 10 and 4 ids, the loop runs twice and returns 24 ids; a
            // first reply of 7 returns at once.
            while(retValues.length == req.getFetchSize()) {
                // keep fetching while the previous batch came back full
                req = planner.getCodecXaRecover(this,0);
                executor.addMessage(req);
                executor.run(WarningHolder.getInstance());
                errorCode = req.getResultCount();
                if (errorCode < 0) {
                    throw new ErrorCodeException(errorCode);
                }
                retValues = req.getResults();
                // Each non-empty follow-up batch is appended by copying into a new array, so
                // earlier ids stay ahead of later ones.
                if (retValues.length > 0) {
                    OpenAccessXid hold[] = values;
                    values = new OpenAccessXid[hold.length + retValues.length];
                    System.arraycopy(hold,0,values,0,hold.length);
                    System.arraycopy(retValues,0,values,hold.length,retValues.length);
                }
            }
            return values;
        } catch (SQLException ex) {
            // Failures to send or read give an ErrorCodeException with no code, and the
            // SQLException is not kept.
            throw new ErrorCodeException();
        }
    }
}
