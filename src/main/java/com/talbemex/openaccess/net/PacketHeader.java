package com.talbemex.openaccess.net;

/**
 * The main packet header.
 *
 * Each packet starts with a header identifying the packet type.
 * A fixed size of 12 bytes is available in all packet headers to detect
 * the type of packet.
 */
public class PacketHeader {
	protected byte majorVersion;				// 0x01
	protected byte minorVersion;				// 0x00 or 0x01
	protected byte protocolType;
	protected byte flags;				// bit 0x01: swapped byte order, bit 0x02: secure
	protected int payloadLength;			// calculated total packet size
	protected byte mode;						// protocol operation mode
	protected int requestId;
	protected int sessionId;
	
	private ProtocolSettings context;
	
	/**
	 * The default constructor for outgoing packets.
	 *
	 * @param context the connection protocol settings
	 * @throws DriverException
	 */
	PacketHeader(ProtocolSettings context) throws DriverException {
		// The context must be set before initDefaults, which reads the version, timeout, prefix
		// and suffix from it.
		this.context = context;
		initDefaults();
		resetCounters();
	}
	
	/**
	 * The default constructor for incoming packets.
	 *
	 * @param majorVersion an indicator of a protocol implementation
	 * @param minorVersion a subversion indicator of a protocol implementation
	 * @param protocolType the packet protocol type
	 * @param flags the byte order and security flags
	 * @param payloadLength a total packet size in bytes
	 * @throws DriverException
	 */
	PacketHeader(byte majorVersion, byte minorVersion,
		byte protocolType, byte flags, int payloadLength) throws DriverException {
		initFromFields(majorVersion, minorVersion, protocolType, flags, payloadLength);
		resetCounters();
	}

	/**
	 * The version-specific constructor for the simple protocol.
	 *
	 * @param context the connection protocol settings
	 * @param requestId a request id, must be zero
	 * @param bufferSize a buffer size used to fetch responses
	 * @param flags the connection flags
	 * @throws DriverException
	 */
	PacketHeader(ProtocolSettings context, int requestId, int bufferSize, int flags)
		throws DriverException {
		
		if (context.getVersion() != 1)
			throw ProtocolSettings.createError(7524);
		
		this.context = context;
		initDefaults();
		resetCounters();
		boolean open = context.isOpen();
		
		if (requestId != 0)
			throw ProtocolSettings.createError(7530);
		
		// These values arrive in wire order and are stored in host order, so callers such as
		// PacketReader test the flags directly.
		context.setBufferSize(EndianUtil.toHostOrder(bufferSize, open));
		context.setFlags(EndianUtil.toHostOrder(flags, open));
	}
	
	/**
	 * The version-specific constructor for the extended protocol.
	 *
	 * @param context the connection protocol settings
	 * @param requestId a request id, must be zero
	 * @param bufferSize a buffer size used to fetch responses
	 * @param mode connection request mode (0 - logon, 1 - submit)
	 * @param prefix an arbitrary prefix data
	 * @param suffix an arbitrary suffix data
	 * @param sessionId a session id, must be zero
	 * @param timeout seconds to wait for a server response
	 * @param test reserved for future use
	 * @throws DriverException
	 */
	PacketHeader(ProtocolSettings context, int requestId, int bufferSize,
				 byte mode, PaddedBytes prefix, TerminatedBytes suffix,
				 int sessionId, int timeout, byte test) throws DriverException {
		
		boolean open = context.isOpen();
		this.context = context;
		// The mode read from the wire marks the settings active (1, submit) or not (0, logon).
		context.setActive(mode == 1);
		initDefaults();
		resetCounters();
		
		if (requestId != 0)
			throw ProtocolSettings.createError(7530);
		
		if (sessionId != 0)
			throw ProtocolSettings.createError(7536);
		
		// Only modes 0 and 1 are accepted.
		if (mode != 0 &&
			mode != 1)
			throw ProtocolSettings.createError(7537);
		
		context.setBufferSize(EndianUtil.toHostOrder(bufferSize, open));
		// Only the payload is kept. The filler bytes are dropped.
		context.setPrefix(prefix.getPayload());
		context.setSuffix(suffix.getData());
		context.setTimeout(EndianUtil.toHostOrder(timeout, open));
	}
	
	/**
	 * A public method to get the header size.
	 *
	 * @param prefix an opaque binary data
	 * @param suffix an opaque binary data
	 * @return a total size of the packet header
	 */
	public static final int headerSize(byte[] prefix, byte[] suffix) {
		// Uses a zero timeout term. Example: a 5-byte prefix (12 encoded) and a 3-byte suffix (8
		// encoded) give 12 + 12 + 8 + 21 = 53.
		return fixedSize() + computeBodySize(0, prefix, suffix);
	}

	/**
	 * A public method to get a common part of the protocol headers.
	 *
	 * @return a size of the common part of the protocol packet
	 */
	public static final int fixedSize() {
		return 12;
	}
	
	public byte getMajorVersion() {
		return majorVersion;
	}
	
	public byte getMinorVersion() {
		return minorVersion;
	}
	
	public byte getProtocolType() {
		return protocolType;
	}
	
	public int getPayloadLength() {
		return payloadLength;
	}
	
	public byte getFlags() {
		return flags;
	}
	
	public byte getMode() {
		return mode;
	}
	
	public int getRequestId() {
		return requestId;
	}
	
	public int getSessionId() {
		return sessionId;
	}
	
	public ProtocolSettings getContext() {
		return context;
	}
	
	/**
	 * A public method to verify the magic segment in a packet header.
	 *
	 * @param head an array of bytes to be verified
	 * @throws DriverException
	 */
	public static final void verifyMagic(byte[] head) throws DriverException {
		byte[] data = ProtocolSettings.HEADER_ONE;
		
		if ((data[0] != head[0]) ||
			(data[1] != head[1]) ||	
			(data[2] != head[2]) ||
			(data[3] != head[3]))
			throw ProtocolSettings.createError(7529);
	}
	
	/**
	 * A private method to compute a total header size depending on a version of implementation.
	 *
	 * @param protocolVersion a protocol version (0x00 - extended, 0x01 - simple)
	 * @param timeout seconds to wait for a server response
	 * @param prefix an opaque binary data
	 * @param suffix an opaque binary data
	 * @return a total packet length in bytes
	 * @throws DriverException
	 */
	private final int computeLength(int protocolVersion, int timeout,
								   byte[] prefix, byte[] suffix) 
		throws DriverException {
		int len = 0;
		// A negative timeout is rejected for every version before the switch. For version 1 the
		// length is 17 plus the timeout.
		if (timeout < 0)
			throw ProtocolSettings.createError(7527);
			
		switch(protocolVersion) {
		case 0:
			len = computeBodySize(timeout, prefix, suffix);
		break;
		
		case 1:
			len = 17 + timeout;
		break;
		
		case 2:
			len = timeout;
		break;
		
		case 3:
			len = timeout;
		
			// Versions 3 and 4 accept only a zero timeout, so their length is always 0.
			if (timeout > 0)
				throw ProtocolSettings.createError(7527);
		
		break;
		
		case 4:
			len = timeout;
		
			if (timeout > 0)
				throw ProtocolSettings.createError(7527);
		
		break;
		
		default:
			throw ProtocolSettings.createError(7524);
		}
		
		return len;
	}
	
	/**
	 * The major version must be 1 and the minor version 0 or 1.
	 */
	private final void validateVersion() throws DriverException {
		Byte major = new Byte(majorVersion);
		Byte minor = new Byte(minorVersion);
		
		if (1 != major.intValue())
			throw ProtocolSettings.createError(7528);
		
		if (minor.intValue() != 0 &&
			minor.intValue() != 1)
			throw ProtocolSettings.createError(7528);
	}
	
	/**
	 * Versions 3 and 4 map to wire types 5 and 6, not 3 and 4. protocolCode performs the reverse
	 * mapping.
	 */
	private final void mapProtocolType() throws DriverException {
		
		switch(context.getVersion()) {
		case 0:
			protocolType = 0;
			break;
		case 1:
			protocolType = 1;
			break;
		case 2:
			protocolType = 2;
			break;
		case 3:
			protocolType = 5;
			break;
		case 4:
			protocolType = 6;
			break;
		default:
			throw ProtocolSettings.createError(7524);
		}
	}
	
	/**
	 * A private method to detect protocol type from its version.
	 *
	 * @return protocol version index (0 to 4)
	 * @throws DriverException
	 */
	private final int protocolCode() throws DriverException {
		// Masking with 0xFF reads the byte as unsigned. Wire type 7 is also accepted and read as
		// version 1.
		int code = 0;
		
		switch(protocolType & 0xFF) {
		case 0:
			code = 0;
			break;
		case 1:
			code = 1;
			break;
		case 2:
			code = 2;
			break;
		case 5:
			code = 3;
			break;
		case 6:
			code = 4;
			break;
		case 7:
			code = 1;
			break;
		default:
			throw ProtocolSettings.createError(7524);
		}
		
		return code;
	}
	
	private final void computeFlags() {
		boolean open = context.isOpen();
		int mode = context.getMessageType();
		int ext  = 0;
		// bit 0x01 when bytes are swapped, bit 0x02 for message types 1 and 2
		int msgFlags = ((open)? ext : 1) |
			((mode == 1 ||
			  mode == 2)?
			                   2 :
			  ext);
		
		// Example: settings that are not open, with message type 2, give 1 | 2 = 0x03. Open
		// settings with type 0 give 0x00.
		flags = (byte) msgFlags;
	}
	
	/**
	 * A clear bit 0x01 means integers are used as read, without a byte swap.
	 */
	private final boolean isNativeOrder() {
		if ((flags & 1) == 1)
			return false;
		else
			return true;
	}
	
	private final boolean isSecure() {
		if ((flags & 2) == 2)
			return true;
		else
			return false;
	}
	
	/**
	 * Only version 1 can yield a nonzero type. A zero result leaves the message type of the
	 * settings untouched.
	 */
	private final int detectMode(int version, byte flags, boolean open) {
		int type = 0;
		
		if (version == 1) {
			if (flags == 1 &&
				open)
				type = 1;
			else if (flags == 7 &&
					 open)
				type = 2;
			else if (flags == 7 &&
					 !open)
				type = 3;
		}
		
		return type;
	}
	
	/**
	 * Every constructor runs this through resetCounters.
	 */
	private final void updateMode() {
		if (!context.isActive())
			mode = 0;
		else
			mode = 1;
	}
	
	/**
	 * Outgoing headers always claim version 1.1. computeLength throws for a negative timeout or an
	 * unknown version.
	 */
	private final void initDefaults() throws DriverException {
		majorVersion = 1;
		minorVersion = 1;
		computeFlags();
		mapProtocolType();
		payloadLength = computeLength(context.getVersion(), context.getTimeout(),
									  context.getPrefix(), context.getSuffix());
	}
	
	/**
	 * The fields are assigned first because validateVersion, protocolCode, isNativeOrder and
	 * isSecure read them. The length is converted using the flags byte.
	 */
	private final void initFromFields(byte majorVersion, byte minorVersion,
							   byte protocolType, byte flags, int payloadLength)
		throws DriverException {
		
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.protocolType = protocolType;
		this.flags        = flags;

		validateVersion();
		int version  = protocolCode();
		boolean open = isNativeOrder();
		
		boolean secure = isSecure();
		this.payloadLength = EndianUtil.toHostOrder(payloadLength, open);
		this.context = new ProtocolSettings(version);
		int type = detectMode(version, protocolType, secure);

		if (type != 0)
			this.context.setMessageType(type);
		
		// close is called only when the swapped-order bit is set.
		if (!open)
			this.context.close();
	}

	/**
	 * The ids are always zero here. The received-packet constructors reject nonzero ids.
	 */
	private final void resetCounters() {
		updateMode();
		requestId = 0;
		sessionId = 0;
	}
	
	/**
	 * The fixed fields add up to 21 bytes. Example: an empty prefix and suffix with a zero timeout
	 * give 8 + 5 + 21 = 34.
	 */
	private static int computeBodySize(int timeout, byte[] prefix, byte[] suffix) {
		int clen = PaddedBytes.encodedLength(prefix);
		int slen = TerminatedBytes.encodedLength(suffix);
		// request id, buffer size, mode, reserved bytes, session id, timeout, terminator
		return clen + slen + 4 + 4 + 1 + 3 + 4 + 4 + 1 + timeout;
	}
}
