/*
 * Passes bytes, the stored handle and a fixed value to nativeGetSecurityToken2, and wraps any
 * exception in UtilException 1035.
 */
package com.talbemex.oautil;

public class UtilType2SecurityContext
    extends UtilSecurityContext
{

	UtilType2DLLInterface04 dllInterface;
	private long handle;

    @Override
    public byte[] transform(byte[] bytes) 
    throws UtilException {
      try {
        return dllInterface.nativeGetSecurityToken2(handle, bytes, 2079);
      }
      catch (Exception e) {
        throw new UtilException(1035, e.getMessage());
      }
    }

}
