/*
 * Protocol settings for version 1 that copy buffer size, timeout, flags, message type, prefix and
 * suffix from another settings object and add a start index, end index, kind and text.
 */
package com.talbemex.openaccess.net;

/**
 * The header for the results of a command.
 */
public class NamedHeader extends ProtocolSettings {
	private String text;
	private int kind;
	private int startIndex;
	private int endIndex;
	
	NamedHeader(ProtocolSettings head, int startIndex,
				int endIndex, int kind, String text)
		throws DriverException {
		super(1, head.getBufferSize(),
			  head.getTimeout(), head.getFlags());
		setMessageType(head.getMessageType());
		setPrefix(head.getPrefix());
		setSuffix(head.getSuffix());
		boolean open = head.isOpen();
		
		// Carries over the closed state of the source settings.
		if (!open)
			close();
		
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.kind = kind;
		this.text = new String(text);
	}
	
	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int getKind() {
		return kind;
	}
	
	public String getText() {
		return text;
	}
}
