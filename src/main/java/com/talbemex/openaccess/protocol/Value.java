/*
 * Base for typed values framed on the wire as a 4-byte type, a 4-byte length and a payload. parse
 * reads that header, chooses a subclass by type, lets its read consume only the payload and checks
 * the length; write on a subclass emits the whole frame.
 */
package com.talbemex.openaccess.protocol;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The Value class is the base class for all transmitted Value objects
 */
abstract class Value {
    
    int type;
    int length;

    abstract void write (ValueWriter out) throws IOException;
    abstract void read (ValueReader in) throws IOException;

    /**
     * Length 0 is rejected for every type with error 7428, and the same error is thrown whenever a
     * known type's length does not fit.
     */
    static final Value parse (ValueReader in, com.talbemex.jdbc.oabase.ErrorMessages errorMessages) throws IOException, SQLException {
        Value value;
        int type = in.readInt();
        int length = in.readInt ();
        if (length == 0)
            throw ErrorMessages.INSTANCE.createException (7428, errorMessages);
    
        switch (type) {
            case 10:
                if (length < 4)
                    throw ErrorMessages.INSTANCE.createException (7428, errorMessages);
                value = new StringItem (type, "");
                value.read (in);
                // Variable-length payloads are read before this comparison, so on a mismatch the
                // payload has already been consumed.
                if (length != value.length)
                    throw ErrorMessages.INSTANCE.createException (7428, errorMessages);
                break;
    
            case 3:
            case 6:
            case 7:
            case 9:
            case 11:
                // These int types must declare exactly 4 bytes.
                if (length != 4)
                    throw ErrorMessages.INSTANCE.createException (7428, errorMessages);
                value = new IntValue (type, 0);
                value.read (in);
                break;
    
            case 12:
                if (length < 4)
                    throw ErrorMessages.INSTANCE.createException (7428, errorMessages);
                value = new ByteArrayValue (type, new byte [0]);
                value.read (in);
                if (length != value.length)
                    throw ErrorMessages.INSTANCE.createException (7428, errorMessages);
                break;
    
            default:
                // Unknown types are skipped by their declared length and yield null, so callers
                // must accept a null result.
                if (length < 0)
                    throw ErrorMessages.INSTANCE.createException (7428, errorMessages);
                in.skipBytes (length);
                value = null;
                break;
        }
        return value;
    }
}
