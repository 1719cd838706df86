/*
 * Parses the server's handshake reply into a SessionInfo. The constructor checks that the
 * already-read header has type 2. readOptions then consumes tag-prefixed options from the stream
 * until the tag-9 pad option, handing each tag to a reader that stores its value in a field.
 * Fields start at defaults, so options the server omits keep them, and SessionInfo is built from
 * the fields only after the loop ends. Every IOException from the stream becomes the error built
 * from code 7578 with the stream's message, and a wrong tag or size byte becomes a coded error
 * rather than being skipped.
 */
package com.talbemex.openaccess.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uses the PacketReader2 constructor that takes an already parsed header, so the stream must be
 * positioned just after that header when this reader is created.
 */
public class HandshakeReader extends PacketReader2
{
        /**
         * Kept when no tag-3 option arrives; readKeyLength overwrites it with a signed 16-bit
         * value.
         */
        private int keyLength = 53;
        /**
         * Kept when no tag-2 option arrives; readBlockSize replaces it with one signed byte, so
         * values run from -128 to 127.
         */
        private int blockSize = 14;
        /**
         * Stays null unless a tag-7 option arrives with a nonzero length, and SessionInfo receives
         * whatever is here, null included.
         */
        private byte[] keyBytes;
        /**
         * Same rule as keyBytes but for the tag-8 option: null unless a nonzero length was read.
         */
        private byte[] ivBytes;
        /**
         * Filled together with sessionSequence by the tag-4 option; both stay 0 if that option
         * never arrives.
         */
        private int sessionId;
        private int sessionSequence;
        private int pad;
        private SessionInfo settings;

        HandshakeReader( CommandMessage header,  InputStream stream) throws DriverException {
                super(header, stream);
                // Any header type other than 2 fails before a single byte is read from the stream.
                if(header.getType() != 2) {
                        throw CommandMessage.createError(7571);
                } else {
                        this.readOptions();
                        // Built after the loop, so options may arrive in any order; a repeated tag
                        // overwrites the earlier value.
                        this.settings = new SessionInfo(this.keyLength, this.blockSize, this.keyBytes, this.ivBytes, this.sessionId, this.sessionSequence, this.pad);
                }
        }

        /**
         * Never null on a constructed reader, because the constructor either assigns settings or
         * throws.
         */
        public SessionInfo getSessionInfo() {
                return this.settings;
        }

        // Reads tagged options until the pad option (tag 9) ends the handshake.
        private final void readOptions() throws DriverException {
                // There is no byte limit: the loop ends only on tag 9 or on an exception, so a
                // stream that ends early surfaces as the 7578 error wrapping readByte's
                // EOFException.
                boolean done = false;

                while(!done) {
                        byte tag;
                        try {
                                tag = super.input.readByte();
                        } catch (IOException e) {
                                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
                        }

                        // Each option reader consumes its own size byte (except pad) and then the
                        // value; for example, bytes 4, 8 followed by two 4-byte ints set the
                        // session ID and sequence.
                        switch(tag) {
                                case 2:
                                        this.readBlockSize();
                                        break;
                                case 3:
                                        this.readKeyLength();
                                        break;
                                // Tag 6 and every unlisted tag fail with 7574, so a valid reply
                                // may contain only tags 2, 3, 4, 5, 7, 8 and 9.
                                case 6:
                                default:
                                        throw CommandMessage.createError(7574);
                                case 4:
                                        this.readSession();
                                        break;
                                case 5:
                                        this.readMarker();
                                        break;
                                case 7:
                                        this.readKeyBytes();
                                        break;
                                case 8:
                                        this.readIvBytes();
                                        break;
                                // After the pad, readOptions returns and nothing further in the
                                // stream is consumed.
                                case 9:
                                        this.readPad();
                                        done = true;
                        }
                }

            }

        /**
         * Tag-5 option: requires a size byte of 1 and then a value byte of 1; a wrong size raises
         * 7575, a wrong value 7577, and nothing is stored either way.
         */
        private final void readMarker() throws DriverException {
             byte value;
            try {
                value = super.input.readByte();
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }

            if(value != 1) {
                throw CommandMessage.createError(7575);
            } else {
                try {
                    value = super.input.readByte();
                } catch (IOException e) {
                    throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
                }

                if(value != 1) {
                    throw CommandMessage.createError(7577);
                }
            }
        }

        /**
         * Tag-2 option: a size byte that must be 1, then the block size as one signed byte, so a
         * byte of 0xF0 yields -16.
         */
        private final void readBlockSize() throws DriverException {
              byte size;
            try {
                size = super.input.readByte();
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }

            if(size != 1) {
                throw CommandMessage.createError(7575);
            } else {
                try {
                    this.blockSize = super.input.readByte();
                } catch (IOException e) {
                    throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
                }

            }
        }

        /**
         * Tag-3 option: a size byte that must be 2, then a big-endian signed short; the bytes 0x01
         * 0x00 give a key length of 256.
         */
        private final void readKeyLength() throws DriverException {
            byte size;
            try {
                size = super.input.readByte();
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }

            if(size != 2) {
                throw CommandMessage.createError(7575);
            } else {
                int value;
                try {
                    value = super.input.readShort();
                } catch (IOException e) {
                    throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
                }

                this.keyLength = value;
            }
        }

        /**
         * Tag-4 option: the size byte must be 8, matching the two big-endian ints read next; the
         * first becomes the session ID, the second the sequence.
         */
        private final void readSession() throws DriverException {
            byte size;
            try {
                size = super.input.readByte();
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }

            if(size != 8) {
                throw CommandMessage.createError(7575);
            } else {
                try {
                    this.sessionId = super.input.readInt();
                    this.sessionSequence = super.input.readInt();
                } catch (IOException e) {
                    throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
                }

            }
        }

        /**
         * Tag-7 option: one length byte, then that many key bytes. readFully blocks until all of
         * them arrive or throws EOFException, and a length of 0 reads nothing and leaves keyBytes
         * as it was.
         */
        private final void readKeyBytes() throws DriverException {
            try {
                byte length = super.input.readByte();
                if(length != 0) {
                    this.keyBytes = new byte[length];
                    super.input.readFully(this.keyBytes);
                }

            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }

        /**
         * Tag-8 option, read like the key: a length byte, then readFully into a new array, with 0
         * leaving ivBytes unchanged.
         */
        private final void readIvBytes() throws DriverException {
            try {
                byte length = super.input.readByte();
                if(length != 0) {
                    this.ivBytes = new byte[length];
                    super.input.readFully(this.ivBytes);
                }

            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }
        }

        /**
         * The tag-9 option has no size byte: the next two bytes are read directly as a signed
         * short.
         */
        private final void readPad() throws DriverException {
            try {
                this.pad = super.input.readShort();
            } catch (IOException e) {
                throw CommandMessage.createErrorWithMessage(7578, e.getMessage());
            }

            this.pad = this.pad;
        }
}
