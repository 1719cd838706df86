/*
 * Checks the framing without a socket: an OutboundMessage header is written to memory and read
 * back by the two-stage PacketReader, once open and once closed. A corrupted first byte must be
 * refused. PaddedBytes and TerminatedBytes must survive an encode and decode round trip for
 * lengths 0 to 8 in both wire orders.
 */
package com.talbemex.openaccess.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

class PacketHeaderTest
{
	private static final byte[] DATA = { 9, 8, 7, 6, 5 };

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void packetWriterHeaderReadsBackInBothByteOrders(boolean open) throws Exception {
		byte[] prefix = { 1, 2, 3, 4, 5 };      // 4 + 5 + 3 filler bytes
		byte[] suffix = { 'a', 'b', 'c' };      // 4 + 3 + terminator
		OutboundMessage msg = new OutboundMessage(32000, DATA.length, prefix, suffix);
		// A closed message reads back with flags 1 and isOpen false, an open one with flags 0 and
		// isOpen true.
		if (!open)
			msg.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size = msg.writeTo(out);
		out.write(DATA);
		assertEquals(PacketHeader.headerSize(prefix, suffix), size);
		// A 12-byte fixed head, 12 for the padded prefix, 8 for the terminated suffix and 21
		// further header bytes: 53 in all.
		assertEquals(12 + 12 + 8 + 21, size);

		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		PacketReader first = new PacketReader(in);
		PacketHeader header = first.getHeader();
		assertEquals(open ? 0 : 1, header.getFlags());
		assertEquals(0, header.getProtocolType());
		// The payload length counts everything after the 12-byte fixed head, data included: 53 -
		// 12 + 5 = 46.
		assertEquals(size - 12 + DATA.length, header.getPayloadLength());
		assertEquals(open, first.getContext().isOpen());

		ProtocolSettings settings = new PacketReader(in, first.getContext()).getContext();
		assertEquals(32000, settings.getBufferSize());
		assertEquals(DATA.length, settings.getTimeout());
		assertArrayEquals(prefix, settings.getPrefix());
		assertArrayEquals(suffix, settings.getSuffix());
		assertArrayEquals(DATA, in.readAllBytes());
	}

	@Test
	void wrongMagicIsRejected() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new OutboundMessage(0, 0, null, null).writeTo(out);
		byte[] packet = out.toByteArray();
		// Flipping one bit of the first byte is enough for the reader to refuse the packet with
		// error 7529.
		packet[0] ^= 1;
		DriverException e = assertThrows(DriverException.class,
			() -> new PacketReader(new ByteArrayInputStream(packet)));
		assertEquals(7529, e.getErrorCode());
	}

	@Test
	void paddedAndTerminatedBytesRoundTrip() throws Exception {
		for (int n = 0; n <= 8; n++) {
			byte[] data = new byte[n];
			for (int i = 0; i < n; i++)
				data[i] = (byte) (i + 1);
			for (boolean open : new boolean[] { true, false }) {
				byte[] padded = new PaddedBytes(data, open).getEncoded();
				// Padding always rounds to a multiple of 4; for n = 5 that is 4 + 5 + 3 = 12
				// bytes.
				assertEquals(0, padded.length % 4);
				assertEquals(PaddedBytes.encodedLength(data), padded.length);
				assertArrayEquals(data, new PaddedBytes(stream(padded), open).getPayload());

				byte[] terminated = new TerminatedBytes(data, open).getEncoded();
				// A 4-byte length, the data, then one zero terminator; n = 0 still gives 5 bytes.
				assertEquals(4 + n + 1, terminated.length);
				assertEquals(0, terminated[terminated.length - 1]);
				TerminatedBytes back = new TerminatedBytes(stream(terminated), open);
				assertArrayEquals(data, back.getData());
				// Re-encoding the decoded value must reproduce the exact bytes that were read.
				assertArrayEquals(terminated, back.getEncoded());
			}
		}
		// lengths are written in the wire order asked for: 5 is 00 00 00 05 or 05 00 00 00
		assertEquals(5, new PaddedBytes(new byte[5], true).getEncoded()[3]);
		assertEquals(5, new PaddedBytes(new byte[5], false).getEncoded()[0]);
	}

	private static DataInputStream stream(byte[] bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}
}
