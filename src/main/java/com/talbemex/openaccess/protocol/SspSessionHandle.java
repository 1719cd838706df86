package com.talbemex.openaccess.protocol;

import com.talbemex.openaccess.net.ConnectionProperties;

/**
 * Connection settings handed to the network session when an SSP connection is created
 *
 */
public interface SspSessionHandle extends ConnectionProperties {
}
