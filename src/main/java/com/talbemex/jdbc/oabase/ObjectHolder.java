/*
 * Gives the driver's factory a concrete ParameterMetaData type; both constructors only reach
 * ParameterMetaDataImpl, and the no-argument one leaves the source to initialize.
 */
package com.talbemex.jdbc.oabase;

/**
 * The parameter metadata object the driver's factory hands out for a parameter set.
 */
public class ObjectHolder extends ParameterMetaDataImpl {

    public ObjectHolder() {
    }

    public ObjectHolder(ObjectSource source) {
        super(source);
    }
}
