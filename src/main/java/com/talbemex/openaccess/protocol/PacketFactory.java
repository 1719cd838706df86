package com.talbemex.openaccess.protocol;

class PacketFactory {

	static ValueReader newReader() {
		return new BinaryProtocolReader();
	}
	
	static PacketWriter newWriter() {
		return new PacketWriterImpl();
	}
}
