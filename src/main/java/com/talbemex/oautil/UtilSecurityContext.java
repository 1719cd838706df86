/*
 * Base class for objects that turn one byte array into another, encrypting or decrypting socket
 * traffic under a named protocol. Subclasses implement transform and read the protocol string set
 * at construction; the base class holds no other state.
 */
package com.talbemex.oautil;

//***********************************************************************
//   Class: UtilSecurityContext
//   Purpose: Abstract superclass for API to encrypt/decrypt messages
//			  flowing over a socket. Lower level API to services provided
//			  by the security layer.
//
//***********************************************************************
public abstract class UtilSecurityContext
{
	/***********************************************************************
	 * Protocol used for the encryption.
	 ***********************************************************************/
	protected String protocol;

	/***********************************************************************
	 * Stores the protocol type.
	 ***********************************************************************/
	public UtilSecurityContext(String protocolType)
		throws UtilException
	{
		// Stored as given, with no check, for subclasses to read.
		protocol = protocolType;
	}

	/***********************************************************************
	 * Generic (abstract) method to either decrypt or encrypt a byte array
	 * and return a new byte array with the result.
	 * 
	 ***********************************************************************/
	public abstract byte[] transform(byte[] data) throws UtilException;
}
