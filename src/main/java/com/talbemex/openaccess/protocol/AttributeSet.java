/*
 * Keeps an ordered list of id and value entries, each tagged with a type code, and serializes the
 * list as an int count followed by each entry. The put methods append an Entry whose type selects
 * how Entry.write encodes the value: 3 for int, 12 for boolean, 4 for string, and 0 for a string
 * sent encrypted. read clears the list and rebuilds it from the stream. Ids may repeat: the
 * single-value getters return the first match in insertion order, while getStrings collects every
 * match.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The AttributeSet class contains a set of Attribute objects.
 */

public class AttributeSet {
    /**
     * Entries are appended without checking for an existing id, so putting id 7 twice leaves two
     * entries and getInteger(7) returns the first value.
     */
    public void putInteger (int id, int value) {
        Entry entry = new Entry (id, 3, new Integer (value));
        entries.push (entry);
    }
    public void putBoolean (int id, boolean value) {
        Entry entry = new Entry (id, 12, new Boolean (value));
        entries.push (entry);
    }
    public void putString (int id, String value) {
        Entry entry = new Entry (id, 4, value);
        entries.push (entry);
    }
    /**
     * Stored under internal type 0, which Entry.write sends with the string type code 4 but passes
     * through writeEncryptedString.
     */
    public void putEncryptedString (int id, String value) {
        Entry entry = new Entry (id, 0, value);
        entries.push (entry);
    }
    /**
     * The count is written before the entries, so it must be known up front; an entry with an
     * unknown type aborts the write with an IOException partway through.
     */
    public void write (ValueWriter out) throws IOException, UtilException {
        int count = entries.getSize();
        out.writeInt (count);
        for (int i = 0; i < count; i++) {
            Entry entry = (Entry)entries.get (i);
            entry.write (out);
        }
    }
    public void read (ValueReader in) throws IOException, UtilException {
        int count = in.readInt();
        // Clearing first makes read replace, not merge with, entries put earlier; if an entry
        // fails to parse, the set keeps only the entries read before it.
        entries.clear();
        for (int i = 0; i < count; i++) {
            Entry entry = new Entry();
            entry.read (in);
            entries.push (entry);
        }
    }
    /**
     * Matches on id and on value.equals, so the boxed types must agree: contains(5, new
     * Integer(1)) is false for a boolean entry holding true.
     */
    public boolean contains (int id, Object value) {
        Enumeration elements = entries.enumerate();
        while (elements.hasMoreElements()) {
            Entry entry = (Entry)elements.nextElement();
            if (entry.id == id && entry.value.equals (value))
                return true;
        }
        return false;
    }
    /**
     * Returns the first entry with this id cast to String, or null when none matches; a non-string
     * first match throws ClassCastException.
     */
    public String getString (int id) {
        Enumeration elements = entries.enumerate();
        while (elements.hasMoreElements()) {
            Entry entry = (Entry)elements.nextElement();
            if (entry.id == id)
                return (String)entry.value;
        }
        return null;
    }
    public Integer getInteger (int id) {
        Enumeration elements = entries.enumerate();
        while (elements.hasMoreElements()) {
            Entry entry = (Entry)elements.nextElement();
            if (entry.id == id)
                return (Integer)entry.value;
        }
        return null;
    }
    /**
     * Besides boolean entries, accepts an integer entry and maps 0 to FALSE and any other value to
     * TRUE, so putInteger(9, 2) reads back as TRUE; null means no entry has the id.
     */
    public Boolean getBoolean (int id) {
        Enumeration elements = entries.enumerate();
        while (elements.hasMoreElements()) {
            Entry entry = (Entry)elements.nextElement();
            if (entry.id == id) {
                if (entry.value instanceof Boolean)
                    return (Boolean)entry.value;
                else if (((Integer)entry.value).intValue() == 0)
                    return Boolean.FALSE;
                else
                    return Boolean.TRUE;
            }
        }
        return null;
    }
    /**
     * Returns every value stored under the id in insertion order, or null rather than an empty
     * array when there are none.
     */
    public String[] getStrings (int id) {
        com.talbemex.openaccess.util.ObjectVector values = new com.talbemex.openaccess.util.ObjectVector();
        Enumeration elements = entries.enumerate();
        while (elements.hasMoreElements()) {
            Entry entry = (Entry)elements.nextElement();
            if (entry.id == id)
                values.push (entry.value);
        }
        int count = values.getSize();
        if (count > 0) {
            String[] retval = new String[count];
            values.copyInto (retval);
            return retval;
        }
        else return null;
    }
    /**
     * Backing list in insertion order; the put methods and read append Entry objects, and every
     * lookup scans it linearly.
     */
    com.talbemex.openaccess.util.ObjectVector entries = new com.talbemex.openaccess.util.ObjectVector();

    class Entry {
        Entry () {}
        Entry (int id, int type, Object value) {
            this.id = id;
            this.type = type;
            this.value = value;
        }
        /**
         * Encodes the id and then the type code with writeCompactSigned, followed by the payload:
         * a 4-byte int, a single 1 or 0 byte for booleans, or the string through writeString or
         * writeEncryptedString.
         */
        final void write (ValueWriter out) throws IOException, UtilException {
            out.writeCompactSigned (id);
            switch (type) {
                case 3:
                    out.writeCompactSigned (type);
                    out.writeInt (((Integer)value).intValue());
                    break;
                case 12:
                    out.writeCompactSigned (type);
                    if (((Boolean)value).booleanValue())
                        out.writeByte (1);
                    else
                        out.writeByte (0);
                    break;
                case 4:
                    out.writeCompactSigned (type);
                    out.writeString ((String)value);
                    break;
                case 0:
                    out.writeCompactSigned (4);
                    out.writeEncryptedString ((String)value);
                    break;
                default:
                    throw new IOException (ErrorMessages.INSTANCE.getMessage ("msg.attrib.invalid"));
            }
        }
        /**
         * Reads the id, then the type, and accepts only types 3, 12 and 4; any other code throws
         * an IOException after the header has been consumed, and any nonzero boolean byte reads as
         * true.
         */
        final void read (ValueReader in) throws IOException, UtilException {
            id = in.readUnsignedInt();
            type = in.readUnsignedInt();
            switch (type) {
                case 3:
                    value = new Integer (in.readInt());
                    break;
                case 12:
                    if (in.readByte() != 0)
                        value = new Boolean (true);
                    else
                        value = new Boolean (false);
                    break;
                case 4:
                    value = in.readString();
                    break;
                default:
                    throw new IOException (ErrorMessages.INSTANCE.getMessage ("msg.attrib.invalid"));
            }
        }
        int id;
        int type;
        Object value;
    }
}
