/*
 * Reads one named header from a stream: a terminated name, an index word and a flags word, both
 * words converted with the settings' open flag, then wraps them with the settings in a
 * NamedHeader.
 */
package com.talbemex.openaccess.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The class implementing header messages construction.
 */
public class HeaderReader {
	DataInputStream input;
	NamedHeader result;
	
	HeaderReader(InputStream in, ProtocolSettings header) throws DriverException {
		input = new DataInputStream(in);
		readResult(header);
	}
	
	final NamedHeader getResult() {
		return result;
	}
	
	private final void readResult(ProtocolSettings head) throws DriverException {
		boolean open = head.isOpen();
		TerminatedBytes name =  new TerminatedBytes(input, open);
		
		int startIndex;
		try {
			startIndex = input.readInt();
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
				7531, ioe.getMessage());
		}
		
		int indexes = EndianUtil.toHostOrder(startIndex, open);
		int cmask = 0x00000FFF;
		// The low 12 bits and the high 20 bits stay unshifted: 0x00003005 gives cid 0x005 and rid
		// 0x3000; rid becomes the start index and cid the end index.
		int cid = indexes & cmask;
		int rmask = 0xFFFFF000;
		int rid = indexes & rmask;
		
		int length;
		
		try {
			length = input.readInt();
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
				7531, ioe.getMessage());
		}
		
		int flags = EndianUtil.toHostOrder(length, open);
		String nameString = new String(name.getData());
		result = new NamedHeader(head, rid, cid, flags, nameString);
	}
}
