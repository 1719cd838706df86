package com.talbemex.openaccess.admin;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.AttributeSet;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;

/**
 * A class representing the driver administration information.
 */
public class AdminInfo {

    int tokenVersion;
    int tokenFlags;
    AttributeSet firstSection;
    AttributeSet secondSection;

    /**
     * Set only by readFrom; writeTo does not use it.
     */
    int sectionCount;
    int entryCount;

    /**
     * Creates AdminInfo object.
     * @param tokenVersion the token version.
     * @param tokenFlags the token flags.
     * @param firstSection the first section.
     * @param secondSection the second section.
     */
    public AdminInfo(int tokenVersion, int tokenFlags, AttributeSet firstSection,
            AttributeSet secondSection) {
        this.tokenVersion = tokenVersion;
        this.tokenFlags = tokenFlags;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
    }

    /**
     * Writes the contents of the AdminInfo data structure to the specified
     * ValueWriter.
     * @param vw the ValueWriter to write to.
     * @throws IOException thrown if the data could not be written.
     * @throws UtilException thrown if the data could not be written.
     */
    public void writeTo(ValueWriter vw) throws IOException, UtilException {
        // Write order is version (signed compact), flags (unsigned compact), then the first and
        // second sections. A null section is written as int 0 in its place.
        vw.writeCompactSigned(tokenVersion);
        vw.writeCompactUnsigned(tokenFlags);
        if (firstSection != null) {
            firstSection.write(vw);
        } else {
            vw.writeInt(0);
        }
        if (secondSection != null) {
            secondSection.write(vw);
        } else {
            vw.writeInt(0);
        }
    }

    /**
     * Reads from the specified data stream.
     * @param vr the ValueReader.
     * @throws IOException thrown if the data could not be read.
     * @throws UtilException thrown if the data could not be read.
     */
    public void readFrom(ValueReader vr) throws IOException, UtilException {
        // Reads a 24-bit count, then the entry list, then the second section. The reads must stay
        // in this order to keep the stream aligned.
        sectionCount = vr.readInt24();
        readEntries(vr);
        secondSection = new AttributeSet();
        secondSection.read(vr);
    }

    /**
     * Return the second section data.
     * @return the second section data.
     */
    public AttributeSet getSecondSection() {
        return secondSection;
    }

    private final void readEntries(ValueReader vr)
            throws IOException, UtilException {
        // Each entry is an unsigned int followed by an attribute set. Both are read only to
        // advance the stream and are then discarded. A zero or negative count reads no entries.
        entryCount = vr.readInt();
        AttributeSet attrib;
        for (int i = 0; i < entryCount; i++) {
            attrib = null;
            vr.readUnsignedInt();
            attrib = new AttributeSet();
            attrib.read(vr);
        }
    }
}
