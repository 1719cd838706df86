/*
 * Wraps an input stream in a DataInputStream and holds the CommandMessage header of an incoming
 * packet, either parsed from the stream or supplied by the caller. When parsing, it reads the
 * header payload first as a length-prefixed byte block, then the message type as a tagged integer
 * through readTypedValue, which subclasses also use. Read failures become the 7578 error carrying
 * the IOException message.
 */
package com.talbemex.openaccess.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PacketReader2 extends MessageTypeTable
{
        /**
         * Protected so that subclasses such as HandshakeReader keep reading the same stream right
         * after the header.
         */
        protected DataInputStream input;
        private CommandMessage header;
        public PacketReader2( InputStream stream) throws DriverException {
                this.input = new DataInputStream(stream);
                byte[] payload = this.readBytes();
                int type = this.readLengthValue();
                this.header = new CommandMessage(type, payload);
        }

        /**
         * Skips header parsing; the caller must already have consumed the header bytes from the
         * stream.
         */
        public PacketReader2( CommandMessage header,  InputStream stream) {
                this.input = new DataInputStream(stream);
                this.header = header;
        }

        public CommandMessage getHeader() {
                return this.header;
        }

        /**
         * The length byte is read unsigned, 0 to 255; zero yields an empty array without reading
         * further.
         */
        private final byte[] readBytes() throws DriverException {
                try {
                        int length = this.input.readUnsignedByte();
                        byte[] bytes = new byte[length];
                        if(length > 0) {
                                this.input.readFully(bytes);
                        }

                        return bytes;
                } catch (IOException e) {
                        throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
                }
        }

        /**
         * Reads one byte and passes it as the expected tag, so readTypedValue then requires the
         * following byte to equal it; the bytes 1, 1, 2, 0, 5 give type 5.
         */
        private final int readLengthValue() throws DriverException {
            byte tag;
            try {
                tag = this.input.readByte();
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }

            return this.readTypedValue(tag);
        }

        // Reads a value tagged with the expected tag; its size byte selects a 1, 2 or 4 byte integer.
        protected int readTypedValue(int tag) throws DriverException {
            try {
                if(tag != this.input.readByte()) {
                    throw CommandMessage.createError(7574);
                } else {
                    // Values are sign-extended into the int, so size 1 with byte 0xFF returns -1;
                    // size 3 is rejected like any other unknown size.
                    switch(this.input.readByte()) {
                            case 1:
                            return this.input.readByte();
                            case 2:
                            return this.input.readShort();
                            case 3:
                            default:
                                throw CommandMessage.createError(7575);
                            case 4:
                            return this.input.readInt();
                    }
                }
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }
}
