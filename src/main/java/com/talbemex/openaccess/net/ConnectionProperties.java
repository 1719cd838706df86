package com.talbemex.openaccess.net;

/**
 * The connection settings a network session is configured with (SecureSession.setConfig). The
 * protocol layer hands them on as its SspSessionHandle.
 */
public interface ConnectionProperties {
}
