/*
 * Base holder for a wire attribute's type code, declared length and value, which subclass
 * constructors fill in.
 */
package com.talbemex.openaccess.protocol;

/**
 * The Attribute class is the base class for Attribute objects passed across the net.
 */
public abstract class Attribute {

    int type;
    int length;
    Object value;

    public int getLength() { return length; }

}
