/*
 * Holds one XML value for JDBC's SQLXML interface, either loaded by the driver through setValue (a
 * String, Clob, Blob or InputStream) or written by the application through a setter or a Result
 * object. The kind of object held in value is recorded as a number in valueType, and every reader
 * method switches on it to convert the stored object into the requested form. The public getters
 * run checkReadable and then hand off to an open or read helper, which clears readable so the
 * value is read once. The setters run checkWritable and clear writable, so one write is allowed.
 * DOM and StAX conversions share the paged tempBuffer, which free releases.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilASCIIInputStreamToCharacterReader;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;
import com.talbemex.oautil.UtilTransliteratorForUCS2;
import com.talbemex.oautil.UtilTransliteratorForUTF8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLXML;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stax.StAXResult;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

public class SqlXmlValue implements SQLXML {

	/**
	 * The object starts with valueType 0 and hasValue false, so every getter fails in
	 * checkReadable until setValue or a setter stores something.
	 */
	protected SqlXmlValue(ErrorMessages connection) {
		this.connection = connection;
		this.valueType = 0;
		this.value = null;
		this.readable = true;
		this.writable = true;
		this.freed = false;
		this.hasValue = false;
	}

	/**
	 * Used to load a value from the driver side. The mapping is String to 4, Clob to 1, Blob to 2
	 * and InputStream to 3. Any other type throws before value or any flag is changed.
	 */
	protected void setValue(Object v) throws SQLException {
		if (v instanceof String) {
			valueType = 4;
		} else if (v instanceof Clob) {
			valueType = 1;
		} else if (v instanceof Blob) {
			valueType = 2;
		} else if (v instanceof InputStream) {
			valueType = 3;
		} else {
			throw connection.createException(6008);
		}
		value = v;
		// Once hasValue is set, checkWritable rejects every setter, and checkReadable then tests
		// only the readable flag.
		hasValue = true;
		writable = false;
	}

	/**
	 * Checks run in a fixed order: no value (type 0), then freed, then the state flags. Without a
	 * driver-loaded value, both readable and writable must still be true. For example, after
	 * setString, writable is false, so this throws 6148.
	 */
	private final void checkReadable() throws SQLException {
		if (valueType == 0)
			throw connection.createException(6147);
		if (freed)
			throw connection.createException(6149);
		if (!hasValue) {
			if (!readable || !writable) {
				throw connection.createException(6148);
			}
		} else {
			if (!readable) {
				throw connection.createException(6148);
			}
		}
	}

	/**
	 * The state checks come before the freed check. A freed object that had a driver-loaded value
	 * therefore reports 6148, not 6149.
	 */
	private final void checkWritable() throws SQLException {
		if (hasValue)
			throw connection.createException(6148);
		if (!readable || !writable) {
			throw connection.createException(6148);
		}
		if (freed)
			throw connection.createException(6149);
	}

	/*
	 * -------------------- JDBC 4.0 methods ---------------------
	 */

	// JDBC 4.0
	public void free() throws SQLException {
		if (freed) {
			return;
		} else {
			// All of the closing and resetting is inside one try. If a close throws, the exception
			// is swallowed and value, valueType and freed are not reset, so a later free call
			// tries again.
			try {
				switch (valueType) {
				// Types 0, 4, 8 and 9 hold nothing that needs closing here. The tempBuffer used by
				// types 8 and 10 is released after the switch.
				case 0:
				case 4:
				case 8:
				case 9:
					break;
				case 1:
					((Clob) value).free();
					break;
				case 2:
					((Blob) value).free();
					break;
				case 3:
					((InputStream) value).close();
					break;
				case 5:
					((OutputStream) value).close();
					break;
				case 6:
					((Writer) value).close();
					break;
				// Type 7 wraps the ByteArrayOutputStream created in createStreamResult, so closing
				// it means closing that stream.
				case 7:
					StreamResult r = (StreamResult) value;
					r.getOutputStream().close();
					break;
				case 10:
					break;
				}
				value = null;
				valueType = 0;
				freed = true;
				if (tempBuffer != null) {
					tempBuffer.release();
				}
			} catch (Exception e) {
				// ignore exceptions
			}
		}
	}

	final InputStream openBinaryStream() throws SQLException {
		InputStream rdr = null;
		// No readable check happens here. The helper is also reached through readString and the
		// Source builders, which have already run checkReadable.
		if (freed)
			throw connection.createException(6149);
		switch (valueType) {
		case 0:
			// this really isn't possible as readable check in
			// getBinaryStream already caught this.
			break;
		case 1:
			try {
				// Clob characters are transliterated to UTF-8 into an in-memory buffer, so the
				// whole Clob is materialised before the stream is returned.
				UtilTransliteratorForUTF8 tl = new UtilTransliteratorForUTF8();
				Reader r = ((Clob) value).getCharacterStream();
				long len = ((Clob) value).length();
				ByteArrayOutputStream bo = new ByteArrayOutputStream();

				tl.writeLongFromReader(r, len, bo);
				rdr = new ByteArrayInputStream(bo.toByteArray());
			} catch (UtilException e1) {
				throw connection.wrapException(e1);
			}
			break;
		case 2:
			Blob blob = (Blob) value;
			rdr = blob.getBinaryStream();
			break;
		case 3:
			rdr = ((InputStream) value);
			break;
		case 4:
			// getBytes with no argument encodes with the platform default charset, so the bytes
			// depend on the JVM's settings.
			byte[] strBytes = ((String) value).getBytes();
			rdr = new ByteArrayInputStream(strBytes);
			break;
		case 5:
			// ByteArrayOutputStream.toString decodes the written bytes with the default charset,
			// and getBytes encodes them back, so the two steps round-trip through the same
			// charset.
			byte[] osBytes = ((OutputStream) value).toString().getBytes();
			rdr = new ByteArrayInputStream(osBytes);
			break;
		case 6:
			byte[] wrBytes = ((CharArrayWriter) value).toString().getBytes();
			rdr = new ByteArrayInputStream(wrBytes);
			break;
		case 7:
			StreamResult sr = (StreamResult) value;
			byte[] srBytes = ((ByteArrayOutputStream) sr.getOutputStream())
					.toByteArray();
			rdr = new ByteArrayInputStream(srBytes);
			break;
		case 8:
			try {
				// The paged buffer is created on first use. On later use, release is called on it
				// before the DOM is written into it again.
				if (this.tempBuffer == null) {
					tempBuffer = new UtilPagedTempBuffer();
				} else {
					try {
						tempBuffer.release();
					} catch (UtilException e) {
						// ignore
					}
				}

				// An identity Transformer serialises the DOMResult's node as XML text into
				// tempBuffer. The returned stream then reads that buffer back.
				DOMSource src = new DOMSource(((DOMResult) value).getNode());
				Transformer tf = TransformerFactory.newInstance()
						.newTransformer();
				tf.transform(src, new StreamResult(new OutputStreamWriter(
						tempBuffer.getOutputStream())));

				rdr = tempBuffer.getInputStream();

			} catch (Exception e1) {
				throw new SQLException("DOM Transformation error: "
						+ e1.getMessage());
			}
			break;
		case 9:
			rdr = ((SaxResultBuffer) value).getInputStream();
			break;
		case 10:
			// For type 10, the bytes in tempBuffer were written by the XMLStreamWriter made in
			// createStaxResult.
			rdr = tempBuffer.getInputStream();
			break;
		default:
			throw new SQLException("Invalid SQLXML object.  Data type is "
					+ valueType);
		}
		// readable is cleared only when a stream was produced. A thrown exception leaves the
		// object readable.
		readable = false;
		return rdr;
	}

	public InputStream getBinaryStream() throws SQLException {
		checkReadable();

		return openBinaryStream();
	}

	final Reader openCharacterStream() throws SQLException {
		Reader rdr = null;
		if (freed)
			throw connection.createException(6149);
		switch (valueType) {
		case 0:
			// this really isn't possible as readable check in
			// getCharacterStream already caught this.
			break;
		case 1:
			rdr = ((Clob) value).getCharacterStream();
			break;
		case 2:
			// Blob bytes are turned into characters by an ASCII-based reader, while InputStream
			// values (type 3) are decoded as little-endian UCS-2 below.
			rdr = new UtilASCIIInputStreamToCharacterReader(
					((Blob) value).getBinaryStream());
			break;
		case 3:
			try {
				UtilTransliteratorForUCS2 tl = new UtilTransliteratorForUCS2();
				tl.useLittleEndian();
				rdr = tl.openReader(((InputStream) value));
			} catch (UtilException e1) {
				throw connection.wrapException(e1);
			}
			break;
		case 4:
			rdr = new StringReader(((String) value));
			break;
		case 5:
			rdr = new StringReader(((OutputStream) value).toString());
			break;
		case 6:
			rdr = new CharArrayReader(((CharArrayWriter) value).toCharArray());
			break;
		case 7:
			StreamResult sr = (StreamResult) value;
			ByteArrayOutputStream os = (ByteArrayOutputStream) sr
					.getOutputStream();
			rdr = new StringReader(os.toString());
			break;
		case 8:
			try {
				if (this.tempBuffer == null) {
					tempBuffer = new UtilPagedTempBuffer();
				} else {
					try {
						tempBuffer.release();
					} catch (UtilException e) {
						// ignore
					}
				}

				DOMSource src = new DOMSource(((DOMResult) value).getNode());
				Transformer tf = TransformerFactory.newInstance()
						.newTransformer();
				tf.transform(src, new StreamResult(new OutputStreamWriter(
						tempBuffer.getOutputStream())));

				// This follows the same DOM serialisation as openBinaryStream, but the buffered
				// bytes are read back through an ASCII character reader.
				rdr = new UtilASCIIInputStreamToCharacterReader(
						tempBuffer.getInputStream());

			} catch (Exception e1) {
				throw new SQLException("DOM Transformation error: "
						+ e1.getMessage());
			}
			break;
		case 9:
			rdr = new UtilASCIIInputStreamToCharacterReader(
					((SaxResultBuffer) value).getInputStream());
			break;
		case 10:
			rdr = new UtilASCIIInputStreamToCharacterReader(
					tempBuffer.getInputStream());
			break;
		default:
			throw new SQLException("Invalid SQLXML object.  Data type is "
					+ valueType);
		}
		readable = false;
		return rdr;
	}

	public Reader getCharacterStream() throws SQLException {
		checkReadable();

		return openCharacterStream();
	}

	/**
	 * This is the String counterpart of the two open helpers. Types 2 and 3 reuse
	 * openCharacterStream, which clears readable itself.
	 */
	final String readString() throws SQLException {
		String rtnVal = null;
		switch (valueType) {
		case 7:
			StreamResult sr = (StreamResult) value;
			// The StreamResult was created with an output stream. If the caller replaced it with a
			// writer, the writer is read instead, and it is cast to CharArrayWriter.
			if (sr.getWriter() != null) {
				rtnVal = ((CharArrayWriter) sr.getWriter()).toString();
			} else {
				rtnVal = ((ByteArrayOutputStream) sr.getOutputStream()).toString();
			}
			break;
		case 5:
			rtnVal = ((OutputStream) value).toString();
			break;
		case 6:
			rtnVal = ((CharArrayWriter) value).toString();
			break;
		case 4:
			rtnVal = (String) value;
			break;
		case 1:
			rtnVal = readAll(((Clob) value).getCharacterStream());
			break;
		case 2:
		case 3:
			rtnVal = readAll(openCharacterStream());
			break;
		case 8:
			Node n = ((DOMResult) value).getNode();

			// A DOM value is serialised only when its node is a Document whose implementation
			// supports DOM Load and Save. Any other node gives a null result.
			if (n instanceof Document) {
				DOMImplementation dom = ((Document) n).getImplementation();
				if (dom instanceof DOMImplementationLS) {
					DOMImplementationLS disp = (DOMImplementationLS) dom;
					LSSerializer serializer = disp.createLSSerializer();
					rtnVal = serializer.writeToString(n);
				}
			}

			break;
		case 9:
			rtnVal = readAll(new UtilASCIIInputStreamToCharacterReader(
					((SaxResultBuffer) value).getInputStream()));
			break;
		case 10:
			rtnVal = readAll(new UtilASCIIInputStreamToCharacterReader(
					tempBuffer.getInputStream()));
			break;
		default:
			throw new SQLException("Invalid SQLXML object.  Data type is "
					+ valueType);
		}
		readable = false;
		return rtnVal;
	}

	public String getString() throws SQLException {
		checkReadable();

		return readString();
	}

	/**
	 * Reads in 64K chunks until read returns -1. For example, a reader with 100,000 characters
	 * takes two reads of data and one end-of-stream read. An IOException becomes an SQLException
	 * that carries its text.
	 */
	private final String readAll(Reader rdr) throws SQLException {
		char buff[] = new char[BUFF_SIZE];
		StringBuilder sb = new StringBuilder();
		int len = 0;

		try {
			while ((len = rdr.read(buff)) >= 0) {
				sb.append(buff, 0, len);
			}
		} catch (IOException e) {
			throw new SQLException("Error getting string value: " + e);
		}

		return sb.toString();
	}

	public <T extends Source> T getSource(Class<T> sourceClass)
			throws SQLException {
		T rtnVal = null;

		checkReadable();

		// The class is matched by identity, so a subclass of a supported Source is rejected with
		// the exception below.
		if (sourceClass == StreamSource.class) {
			rtnVal = (T) asStreamSource();
		} else if (sourceClass == DOMSource.class) {
			rtnVal = (T) asDomSource();
		} else if (sourceClass == SAXSource.class) {
			rtnVal = (T) asSaxSource();
		} else if (sourceClass == StAXSource.class) {
			rtnVal = (T) asStaxSource();
		} else {
			throw new SQLException("Specified source (" + sourceClass
					+ ") is not supported");
		}

		readable = false;
		return rtnVal;
	}

	/**
	 * Only the stored and character-based types (1 to 6) can become a StreamSource. Values written
	 * through a Result (types 7 to 10) fall to the default branch and throw.
	 */
	private final StreamSource asStreamSource() throws SQLException {
		StreamSource rdr;

		switch (valueType) {
		case 1:
			rdr = new StreamSource(((Clob) value).getCharacterStream());
			break;
		case 2:
		case 3:
			rdr = new StreamSource(openCharacterStream());
			break;
		case 4:
			StringReader sr = new StringReader((String) value);
			rdr = new StreamSource(sr);
			break;
		case 5:
			rdr = new StreamSource(openCharacterStream());
			break;
		case 6:
			rdr = new StreamSource(openCharacterStream());
			break;
		default:
			throw new SQLException("Invalid SQLXML object.  Data type is "
					+ valueType);
		}

		return rdr;
	}

	private final DOMSource asDomSource() throws SQLException {
		DOMSource rslt = null;

		Document doc = null;
		SAXSource src = null;
		InputSource is = null;

		try {
			// The DOM is built by parsing the same InputSource that asSaxSource prepares, so it
			// supports the same value types.
			src = asSaxSource();
			is = src.getInputSource();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(is);

			rslt = new DOMSource(doc);
		} catch (Exception e) {
			throw new SQLException("Error creating DOM Source: " + e);
		}

		return rslt;
	}

	private final SAXSource asSaxSource() throws SQLException {
		SAXSource rslt = null;
		SAXParser saxParser = null;
		InputSource inputSource = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = spf.newSAXParser();

			// The XMLReader comes from a parser configured without external entities. The
			// InputSource only supplies the characters to parse.
			switch (valueType) {
			case 1:
				inputSource = new InputSource(
						((Clob) value).getCharacterStream());
				break;
			case 2:
			case 3:
				inputSource = new InputSource(openCharacterStream());
				break;
			case 4:
				StringReader sr = new StringReader((String) value);
				inputSource = new InputSource(sr);
				break;
			case 5:
				inputSource = new InputSource(openCharacterStream());
				break;
			case 6:
				inputSource = new InputSource(openCharacterStream());
				break;
			default:
				throw new SQLException("Invalid SQLXML object.  Data type is "
						+ valueType);
			}

			rslt = new SAXSource(saxParser.getXMLReader(), inputSource);
		} catch (Exception e) {
			throw new SQLException("Error creating DOM Source: " + e);
		}
		return rslt;
	}

	private final StAXSource asStaxSource() throws SQLException {
		StAXSource rslt = null;

		XMLStreamReader srdr = null;

		try {
			XMLInputFactory xmlif = XMLInputFactory.newInstance();
			// do not resolve external entities
			xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

			// Types 7 to 10 leave srdr null before it is passed to the StAXSource constructor. Any
			// exception from that step is wrapped by the catch below.
			switch (valueType) {
			case 1:
				srdr = xmlif.createXMLStreamReader(((Clob) value)
						.getCharacterStream());
				break;
			case 2:
			case 3:
				srdr = xmlif.createXMLStreamReader(openCharacterStream());
				break;
			case 4:
				srdr = xmlif.createXMLStreamReader(new StringReader(
						(String) value));
				break;
			case 5:
				srdr = xmlif.createXMLStreamReader(openCharacterStream());
				break;
			case 6:
				srdr = xmlif.createXMLStreamReader(openCharacterStream());
				break;
			case 7:
				break;
			case 8:
				break;
			case 9:
				// not supported
				break;
			case 10:
				// not supported
				break;
			default:
				throw new SQLException("Invalid SQLXML object.  Data type is "
						+ valueType);
			}
			rslt = new StAXSource(srdr);
		} catch (Exception e) {
			throw new SQLException("Error creating DOM Source: " + e);
		}
		return rslt;
	}

	/**
	 * The caller writes into an in-memory byte buffer, which the reader methods convert later
	 * under type 5.
	 */
	public OutputStream setBinaryStream() throws SQLException {
		checkWritable();
		value = new ByteArrayOutputStream();
		valueType = 5;
		writable = false;

		return (OutputStream) value;
	}

	/**
	 * Characters go into a CharArrayWriter, read back later as type 6.
	 */
	public Writer setCharacterStream() throws SQLException {
		checkWritable();
		value = new CharArrayWriter();
		valueType = 6;
		writable = false;

		return (Writer) value;
	}

	public void setString(String value) throws SQLException {
		checkWritable();
		this.value = value;
		valueType = 4;
		writable = false;
	}

	/**
	 * The result class is matched by identity. An unsupported class throws before writable is
	 * cleared, so the object can still be written.
	 */
	public <T extends Result> T setResult(Class<T> resultClass)
			throws SQLException {
		checkWritable();
		T rtnVal = null;

		if (resultClass == StreamResult.class) {
			rtnVal = (T) createStreamResult();
		} else if (resultClass == DOMResult.class) {
			rtnVal = (T) createDomResult();
		} else if (resultClass == SAXResult.class) {
			rtnVal = (T) createSaxResult();
		} else if (resultClass == StAXResult.class) {
			rtnVal = (T) createStaxResult();
		} else {
			throw new SQLException("Specified result (" + resultClass
					+ ") is not supported");
		}

		writable = false;
		return rtnVal;
	}

	private final StreamResult createStreamResult() {
		value = new StreamResult(new ByteArrayOutputStream());
		valueType = 7;
		return (StreamResult) value;
	}

	private final DOMResult createDomResult() {
		value = new DOMResult();
		valueType = 8;
		return (DOMResult) value;
	}

	private final SAXResult createSaxResult() {
		value = new SaxResultBuffer();
		valueType = 9;
		// The returned object is cast to SAXResult, so SaxResultBuffer must be a SAXResult that
		// also offers getInputStream for later reads.
		return (SAXResult) value;
	}

	private final StAXResult createStaxResult() throws SQLException {
		// The StAX writer shares tempBuffer with the DOM conversion paths. An existing buffer is
		// released before reuse.
		if (this.tempBuffer == null) {
			tempBuffer = new UtilPagedTempBuffer();
		} else {
			try {
				tempBuffer.release();
			} catch (UtilException e) {
				// ignore
			}
		}

		OutputStream os = tempBuffer.getOutputStream();
		// OutputStreamWriter uses the default charset. Bytes written here are later read back by
		// type-10 readers through an ASCII reader.
		Writer wtr = new OutputStreamWriter(os);
		XMLStreamWriter swtr;
		try {
			swtr = XMLOutputFactory.newInstance().createXMLStreamWriter(wtr);
			value = new StAXResult(swtr);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		valueType = 10;
		return (StAXResult) value;
	}

	public static String revision = "$Revision: #1 $";

	/**
	 * The object held here depends on valueType: 1 Clob, 2 Blob, 3 InputStream, 4 String, 5
	 * ByteArrayOutputStream, 6 CharArrayWriter, 7 StreamResult, 8 DOMResult, 9 SaxResultBuffer, 10
	 * StAXResult.
	 */
	Object value; // hold actual value
	int valueType; // contains the kind of value in value

	ErrorMessages connection; // creates the driver's exceptions

	/**
	 * This is the size of the char chunk that readAll reads at a time.
	 */
	static final int BUFF_SIZE = 64 * 1024;
	/**
	 * This buffer is created lazily by the DOM and StAX paths and released by free.
	 */
	UtilPagedTempBuffer tempBuffer = null;

	// state flags
	boolean readable;
	/**
	 * readable and writable each allow a single use. hasValue marks a value loaded by the driver,
	 * and freed blocks all later use.
	 */
	boolean writable;
	boolean hasValue;
	boolean freed;
}
