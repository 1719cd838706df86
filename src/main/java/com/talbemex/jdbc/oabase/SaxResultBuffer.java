/*
 * Acts as a SAX destination: events given to this SAXResult go to an identity TransformerHandler,
 * which serializes them as XML into an in-memory byte buffer. The same handler takes content and
 * lexical events, so comments and CDATA sections reach the output too. getInputStream takes a
 * snapshot, so it is called after the events end to get the whole document.
 */
package com.talbemex.jdbc.oabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

/**
 * A SAXResult that serializes the events it receives into a buffer, from which the XML is read
 * back as bytes. Characters outside ASCII are written as character references, so the bytes read
 * as ASCII text.
 */
public class SaxResultBuffer extends SAXResult {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public SaxResultBuffer() {
        try {
            // The cast holds only when the platform's TransformerFactory supports SAX; otherwise a
            // ClassCastException leaves the constructor.
            SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
            TransformerHandler handler = factory.newTransformerHandler();
            handler.getTransformer().setOutputProperty(OutputKeys.ENCODING, "US-ASCII");
            handler.setResult(new StreamResult(buffer));
            setHandler(handler);
            setLexicalHandler(handler);
        } catch (TransformerConfigurationException e) {
            // A configuration failure becomes an unchecked exception, so callers of the
            // constructor need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The XML written so far.
     */
    public InputStream getInputStream() {
        // Each call copies the bytes written so far into a new stream; events arriving later are
        // not seen by a stream already returned.
        return new ByteArrayInputStream(buffer.toByteArray());
    }
}
