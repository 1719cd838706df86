/*
 * Creates a fresh protocol reader or packet writer on each call.
 */
package com.talbemex.openaccess.protocol;

class PacketFactory {

	static ValueReader newReader() {
		return new BinaryProtocolReader();
	}
	
	static ValueWriter newWriter() {
		return new PacketWriterImpl();
	}
}
