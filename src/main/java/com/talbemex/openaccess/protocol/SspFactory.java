/*
 * Negotiates the start of a protocol session and returns the CodecFactory for the version the
 * server accepts. createSsp opens a network session whose kind comes from the networkSessionType
 * entry of openaccess.properties. It writes a startup packet through an ASCII-only writer, sends
 * it, and passes the reply to processReply, which checks the answers and builds SspVersion7, 8 or
 * 9. The detected session type is kept in a static field shared by all callers.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilResource;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.net.ByteArrayInput;
import com.talbemex.openaccess.net.DriverException;
import com.talbemex.openaccess.net.GrowableBuffer;
import com.talbemex.openaccess.net.NetSession;
import com.talbemex.openaccess.net.SecureSession;
import com.talbemex.openaccess.net.Session_CStack;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

public class SspFactory {

	// Network session type from openaccess.properties: 1 sequelink, 2 client/server, 3 local; 0 until detected

	private static int sessionType;

	/**
	 * Maps networkSessionType to 1, 2 or 3. A missing file, a missing key (default "??") or any
	 * other value ends in the catch, which throws one SQLException and caches nothing.
	 */
	private static int detectSessionType() throws SQLException {
		if (SspFactory.sessionType == 0)
			try {
				Class driverClass = Class.forName("com.talbemex.jdbc.openaccess.OpenAccessDriver");
				UtilResource resource = new UtilResource(driverClass, "openaccess.properties");
				Properties properties = resource.loadProperties();
				// This local name shadows the static field, which is why the assignments below
				// qualify the field with the class name.
				String sessionType = properties.getProperty("networkSessionType", "??");
				if (sessionType.equals("sequelink"))
					SspFactory.sessionType = 1;
				else if (sessionType.equals("openaccess_clientserver"))
					SspFactory.sessionType = 2;
				else if (sessionType.equals("openaccess_local"))
					SspFactory.sessionType = 3;
				else
					throw new Exception();
			}
			catch (Exception e) {
				throw new SQLException("openaccess.properties could not be located, or invalid networkSessionType in openaccess.properties");
			}
		return SspFactory.sessionType;
	}

	/**
	 * Type 3 gets a Session_CStack, and types 1 and 2 share NetSession. The default branch is not
	 * reached, because detectSessionType either returns 1 to 3 or throws.
	 */
	private static SecureSession createSession() throws SQLException {
		switch (detectSessionType()) {
		case 3:
			return new Session_CStack();
		case 2:
		case 1:
		default:
			return new NetSession();
		}
	}

	public static boolean isSequelink() throws SQLException {
		return detectSessionType() == 3;
	}

	public static boolean isClientServer() throws SQLException {
		return detectSessionType() == 2;
	}

	public static boolean isRemote() throws SQLException {
		return isSequelink() || isClientServer();
	}

	// Static factory method
	public static final CodecFactory createSsp(SspSessionHandle handle, com.talbemex.jdbc.oabase.ErrorMessages jdbcConnection)
		throws SQLException {
		SecureSession netSession = null;
		// Declared outside the try so the finally block can close the reply stream on every path.
		ByteArrayInput r = null;

		try {
			// Create a connection to the database server.
			netSession = createSession();
			netSession.setConfig(handle);
			// set up the initial connection request
			GrowableBuffer s = netSession.newRequest();

			// Create a minimal ASCII transliterator, used until the
			// database character set is known

			UtilTransliterator ascii = null;
			ascii = UtilTransliterator.createDefault("ASCII");

			// Create a minimal protocol Writer since a transliterator is required

			ValueWriter writer = PacketFactory.newWriter();
			writer.setTransliterator(ascii);
			// Items are written into the buffer s, which connect sends next, so sendStartup must
			// run before connect.
			writer.setStream(s);

			// Write the SSP startup packet stream

			sendStartup(writer, jdbcConnection);

			// Get the logon stream reply

			r = netSession.connect(s);

			// Create a minimal Reader for the response

			ValueReader reader = PacketFactory.newReader();
			reader.setTransliterator(ascii);
			reader.setStatement(r);

			// The ASCII transliterator passed here ends up cached under "ASCII" in the factory
			// that is built.
			return processReply(reader, netSession, ascii, jdbcConnection);
		}
		catch (DriverException e) {
			throw ErrorMessages.toSqlException(e, jdbcConnection);
		}
		catch (UtilException e) {
			// Failures such as creating the ASCII transliterator become error 7452, with the
			// message chained.
			SQLException ee = ErrorMessages.INSTANCE.createException(7452, jdbcConnection);
			ErrorMessages.INSTANCE.chainExceptionFrom(ee, e.getMessage(), jdbcConnection);
			throw ee;
		}
		finally {
			// release stream
			if (null != r)
				r.close();
		}
	}

	/**
	 * Writes a marker chosen by isRemote, the revision number 7, and then typed items. Item 1
	 * requires backend 7, item 2 offers 9, and item 8 asks for all eleven low compatibility bits
	 * (2047 is 0x7ff).
	 */
	private static final void sendStartup(ValueWriter name, com.talbemex.jdbc.oabase.ErrorMessages jdbcConnection)
		throws SQLException {
		try {
			if (isRemote())
				name.writeTrailerMarker();
			else
				name.writeHeaderMarker();

			// Declare protocol revision
			name.writeInt(7);

			// Protocol Negotiation
			// Require V7 backend
			(new IntValue(1, 7)).write(name);
			// Offer preferred V9 backend
			(new IntValue(2, 9)).write(name);

			(new IntValue(4, 2)).write(name);
			(new IntValue(5, 3)).write(name);
			// Any exception is swallowed here, whether an SQLException from buildDriverVersion or
			// an IOException from the write. Startup then goes on without item 15.
			try {
				(new StringItem(15, buildDriverVersion())).write(name);
			}
			catch (Exception e) {
				// The driver version is optional
			}

			// Negotiate datatype compatibility flags
			(new IntValue(8, 2047)).write(name);
			// Locale.toString gives a form such as "en_US". A failure leaves item 14 out.
			try {
				(new StringItem(14, Locale.getDefault().toString())).write(name);
			}
			catch (Exception e) {
				// The locale is optional
			}
		}
		catch (IOException e) {
			throw ErrorMessages.INSTANCE.createException(7398, jdbcConnection);
		}
	}

	/**
	 * Reads a count and that many items, and stores each non-null item by type. A repeated type
	 * keeps the last one read. Items 6, 7, 3 and 9 are required: a missing one throws
	 * NullPointerException, which the catch turns into error 7429. Items 10 and 11 are optional.
	 */
	private static final CodecFactory processReply(ValueReader protocolReader, SecureSession netSession, UtilTransliterator ascii, com.talbemex.jdbc.oabase.ErrorMessages jdbcConnection)
		throws SQLException {

		int sspVersion;
		int clientId = 0;
		int compatibilityFlags = 0;
		String databaseCharsetName = "ASCII";

		try {

			// Uses the same isRemote test as the marker choice in sendStartup.
			if (isRemote())
				protocolReader.skipReplyChecked();
			else
				protocolReader.skipReply();

			Hashtable values = new Hashtable();

			int count = protocolReader.readInt();
			for (int i = 0; i < count; i++) {
				Value v = Value.parse(protocolReader, jdbcConnection);
				if (null != v)
					values.put(new Integer(v.type), v);
			}

			// Sever for incompatible protocol revision
			IntValue ssp_revision = (IntValue)values.get(new Integer(6));
			if (ssp_revision.value != 1)
				throw ErrorMessages.INSTANCE.createException(7429, jdbcConnection);

			// Enforce minimal backend capabilities...
			IntValue ssp_capabilities = (IntValue)values.get(new Integer(7));
			// The accepted value is kept as clientId, which the factory later returns from
			// getServerVersion.
			if (ssp_capabilities.value < 83886080)
				throw ErrorMessages.INSTANCE.createException(7429, jdbcConnection);
			clientId = ssp_capabilities.value;

			IntValue active_ssp_version = (IntValue)values.get(new Integer(3));
			// Only 7, 8 and 9 pass this check, and these are exactly the values the dispatch at
			// the end handles.
			if (active_ssp_version.value < 7 || active_ssp_version.value > 9)
				throw ErrorMessages.INSTANCE.createException(7429, jdbcConnection);
			sspVersion = active_ssp_version.value;

			// The server must accept exactly the requested compatibility flags
			IntValue active_compatibility_flags = (IntValue)values.get(new Integer(9));
			compatibilityFlags = active_compatibility_flags.value;
			// Together the two tests require exactly 2047. The AND test needs all eleven low bits
			// set, and the OR test rejects any higher bit. For example, 4095 passes the first test
			// and fails the second, and 2046 fails the first.
			if ((compatibilityFlags & 0x7ff) != 2047)
				throw ErrorMessages.INSTANCE.createException(7429, jdbcConnection);
			if ((compatibilityFlags | 0x7ff) != 2047)
				throw ErrorMessages.INSTANCE.createException(7429, jdbcConnection);

			StringItem dbCharsetValue = (StringItem)values.get(new Integer(10));
			if (null != dbCharsetValue)
				databaseCharsetName = dbCharsetValue.text;

			// Item 11, when present, must be 0; any other value gives error 7449.
			IntValue fixupSuccess = (IntValue)values.get(new Integer(11));
			if (null != fixupSuccess) {
				int converted = fixupSuccess.value;
				switch (converted) {
					case 0:
						break;
					default:
						throw ErrorMessages.INSTANCE.createException(7449, jdbcConnection);
				}
			}
		}
		catch (IOException e) {
			SQLException ee = ErrorMessages.INSTANCE.createException(7428, jdbcConnection);
			throw ErrorMessages.INSTANCE.chainExceptionFrom(ee, e.getMessage(), jdbcConnection);
		}
		catch (NullPointerException e) {
			throw ErrorMessages.INSTANCE.createException(7429, jdbcConnection);
		}

		if (sspVersion == 7)
			return new SspVersion7(netSession, databaseCharsetName, clientId, ascii, jdbcConnection);
		if (sspVersion == 8)
			return new SspVersion8(netSession, databaseCharsetName, clientId, ascii, jdbcConnection);
		if (sspVersion == 9)
			return new SspVersion9(netSession, databaseCharsetName, clientId, ascii, jdbcConnection);
		else
			throw new InternalError("SspFactory.ProcessReply - invalid sspVersion");
	}

	/**
	 * Builds "major.minor.build.platform". The first four characters of buildid form the platform
	 * stamp and the rest form the build. With buildid "ABCD123", major "5" and minor "1", the
	 * result is "5.1.123.ABCD". A buildid of four characters or fewer gives build "00", so empty
	 * properties yield "?.?.00.????".
	 */
	private static String buildDriverVersion() throws SQLException {

		try {

			Class driverClass = Class.forName("com.talbemex.jdbc.openaccess.OpenAccessDriver");
			UtilResource resource = new UtilResource(driverClass, "openaccess.properties");
			Properties properties = resource.loadProperties();
			String platformStamp = properties.getProperty("buildid", "????");
			String buildId;

			if (platformStamp.length() > 4) {
				buildId = platformStamp.substring(4);
				platformStamp = platformStamp.substring(0, 4);
			}
			else
				buildId = "00";

			String driverMajorVersion = properties.getProperty("driverMajorVersion", "?");
			String driverMinorVersion = properties.getProperty("driverMinorVersion", "?");

			return driverMajorVersion + "." + driverMinorVersion + "." + buildId + "." + platformStamp;

		}
		catch (Exception e) {
			// sendStartup swallows this, so a missing or broken file only drops the version item.
			throw new SQLException("openaccess.properties could not be located, or invalid buildid/driverMajorVersion/driverMinorVersion in openaccess.properties");
		}
	}

}
